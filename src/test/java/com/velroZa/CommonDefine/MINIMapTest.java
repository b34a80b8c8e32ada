package com.velroZa.CommonDefine;

import static org.junit.Assert.*;

import org.junit.Test;

public class MINIMapTest {
	@Test
	public void putKeepsTheFirstValueAndReplaceMovesTheEntryToTheEnd() {
		MINIMap map = new MINIMap();
		assertTrue(map.put("wuti02", "tiles"));
		assertFalse(map.put("wuti02", "other"));
		map.put("shijian", "exits");
		assertEquals("tiles", map.replace("wuti02", "tiles2"));
		assertEquals("exits", map.valueAt(0));
		assertEquals("tiles2", map.valueAt(1));
	}
}
