/*
 * Keeps an insertion-ordered map as two parallel MINIVectors, where the key at an index pairs with
 * the value at the same index. Lookups scan the keys linearly with equals, so finding a key costs
 * time in proportion to the count. Every method that changes entries updates both vectors together
 * so their indices stay aligned.
 */
package com.velroZa.CommonDefine;

public class MINIMap {
	public MINIVector keys, values;

	public MINIMap() {
		keys = new MINIVector();
		values = new MINIVector();
	}

	public MINIMap(int initialCapacity) {
		keys = new MINIVector(initialCapacity);
		values = new MINIVector(initialCapacity);
	}

	protected int indexOfKey(Object key) {

		return keys.indexOf(key);
	}

	public Object valueAt(int index) {
		return values.elementAt(index);
	}

	public void dispose() {
		keys.removeAllElements();
		values.removeAllElements();
		keys = null;
		values = null;
	}

	/**
	 * A key already present is refused and false is returned; otherwise index may range from 0 to
	 * getCount(), and the pair goes in at that position.
	 */
	public boolean insertAt(int index, Object key, Object value) {
		boolean ret = false;
		if (indexOfKey(key) >= 0) {

			ret = false;
		} else {
			keys.insertElementAt(key, index);
			values.insertElementAt(value, index);
			ret = true;
		}
		return ret;
	}

	public boolean put(Object key, Object value) {
		boolean ret = false;
		if (indexOfKey(key) < 0) {
			keys.addElement(key);
			values.addElement(value);
			ret = true;
		}
		return ret;
	}

	public void removeAt(int index) {
		keys.removeElementAt(index);
		values.removeElementAt(index);
	}

	public void remove(Object key) {
		int index = indexOfKey(key);
		if (index != -1) {
			keys.removeElementAt(index);
			values.removeElementAt(index);
		}
	}

	public void setValue(Object key, Object value) {
		int index = indexOfKey(key);
		if (index >= 0) {
			values.setElementAt(value, index);
		}
	}

	/**
	 * An existing key is removed and then appended again, so its entry moves to the end of the
	 * order; the old value is returned, or null when the key was new.
	 */
	public Object replace(Object key, Object value) {
		int index = indexOfKey(key);
		Object ret;
		if (index < 0) {
			put(key, value);
			ret = null;
		} else {
			ret = valueAt(index);
			remove(key);
			put(key, value);
		}

		return ret;
	}

	public void clear() {
		keys.removeAllElements();
		values.removeAllElements();
	}

	public Object get(Object key) {

		int index = indexOfKey(key);
		return index < 0 ? null : values.elementAt(index);

	}

	public int getCount() {
		return keys.size();
	}

}
