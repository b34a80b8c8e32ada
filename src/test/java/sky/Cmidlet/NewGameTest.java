package sky.Cmidlet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void newGameGoesThroughTheLoadingScreenAndThePrologueToTheFirstMap() {
		KMidlet m = GameDriver.newGameToMap();
		assertEquals(5, m.gameLayer.mapView.mapIndex);
	}
}
