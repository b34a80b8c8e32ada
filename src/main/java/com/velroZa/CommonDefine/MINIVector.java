/*
 * Implements a growable array of objects: elementData holds the items, elementCount says how many
 * slots are in use, and every slot at or past elementCount is kept null. Adds and inserts first
 * call grow, which reallocates through resize; removals shift the tail left with System.arraycopy
 * and then clear the freed slot. Searches compare with equals, or by identity when looking for
 * null.
 */
package com.velroZa.CommonDefine;

import java.util.NoSuchElementException;

public class MINIVector {

	public MINIVector() {

		elementData = new Object[10];
		this.capacityIncrement = 0;

	}

	public MINIVector(int initialCapacity) {

		elementData = new Object[initialCapacity];

		this.capacityIncrement = 0;

	}

	public MINIVector(int initialCapacity, int capacityIncrement) {

		elementData = new Object[initialCapacity];

		this.capacityIncrement = capacityIncrement;

	}

	/**
	 * When positive, grow adds this many slots at a time; zero or less makes the capacity double
	 * instead.
	 */
	protected int capacityIncrement;

	protected int elementCount;

	protected Object[] elementData;

	private static Object[] resize(Object[] array, int newSize) {

		Object[] newArray = new Object[newSize];

		System.arraycopy(array, 0, newArray, 0, Math.min(array.length,
				newSize));

		return newArray;

	}

	private void grow(int minCapacity) {

		final int oldCapacity = elementData.length;

		if (minCapacity > oldCapacity) {

			// Example: capacity 10 with increment 0 becomes 20 when the 11th element arrives; a
			// capacity of 0 doubles to 0, so the minCapacity check then raises it to 1.
			int newCapacity = (this.capacityIncrement > 0) ? (oldCapacity + capacityIncrement)
					: (oldCapacity * 2);

			if (newCapacity < minCapacity) {

				newCapacity = minCapacity;

			}

			elementData = resize(elementData, newCapacity);

		}

	}

	public void addElement(Object obj) {

		grow(elementCount + 1);

		elementData[elementCount++] = obj;

	}

	public int capacity() {

		return elementData.length;

	}

	public void clear() {

		removeAllElements();

	}

	public boolean contains(Object elem) {

		return indexOf(elem, 0) >= 0;

	}

	public void copyInto(Object[] elems) {

		System.arraycopy(elementData, 0, elems, 0, elementCount);

	}

	public Object elementAt(int index) {

		if (index >= elementCount) {

			throw new ArrayIndexOutOfBoundsException(index + " >= "
					+ elementCount);

		}

		return elementData[index];

	}

	public void ensureCapacity(int minCapacity) {

		grow(minCapacity);

	}

	public Object firstElement() {

		if (elementCount == 0) {

			throw new NoSuchElementException();

		}

		return elementData[0];

	}

	@Override
	public int hashCode() {

		return super.hashCode();

	}

	public int indexOf(Object elem) {

		return indexOf(elem, 0);

	}

	public int indexOf(Object elem, int index) {

		if (elem == null) {

			for (int i = index; i < elementCount; i++) {

				if (elementData[i] == null) {

					return i;

				}

			}

		} else {

			for (int i = index; i < elementCount; i++) {

				if (elem.equals(elementData[i])) {

					return i;

				}

			}

		}

		return -1;

	}

	public void insertElementAt(Object obj, int index) {

		if (index > elementCount) {

			throw new ArrayIndexOutOfBoundsException(index + " > "
					+ elementCount);

		}

		grow(elementCount + 1);

		// Moves the elementCount - index items at and after index one slot right; an index equal
		// to elementCount simply appends.
		System.arraycopy(elementData, index, elementData, index + 1,
				elementCount - index);

		elementData[index] = obj;

		elementCount++;

	}

	public boolean isEmpty() {

		return elementCount == 0;

	}

	public Object lastElement() {

		if (elementCount == 0) {

			throw new NoSuchElementException();

		}

		return elementData[elementCount - 1];

	}

	public int lastIndexOf(Object elem) {

		// On an empty vector this passes -1, which skips both loops and returns -1 without
		// throwing.
		return lastIndexOf(elem, elementCount - 1);

	}

	public int lastIndexOf(Object elem, int index) {

		if (index >= elementCount) {

			throw new IndexOutOfBoundsException(index + " >= " + elementCount);

		}

		if (elem == null) {

			for (int i = index; i >= 0; i--) {

				if (elementData[i] == null) {

					return i;

				}

			}

		} else {

			for (int i = index; i >= 0; i--) {

				if (elem.equals(elementData[i])) {

					return i;

				}

			}

		}

		return -1;

	}

	public void removeAllElements() {

		for (int i = 0; i < elementCount; i++) {

			elementData[i] = null;

		}

		elementCount = 0;

	}

	public boolean removeElement(Object obj) {

		final int i = indexOf(obj);

		if (i >= 0) {

			removeElementAt(i);

			return true;

		}

		return false;

	}

	public void removeElementAt(int index) {

		if (index >= elementCount) {

			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);

		} else if (index < 0) {

			throw new ArrayIndexOutOfBoundsException(index);

		}

		// j counts the items after index; with count 5 and index 1, three items move left by one
		// slot.
		final int j = elementCount - index - 1;

		if (j > 0) {

			System.arraycopy(elementData, index + 1, elementData, index, j);

		}

		elementCount--;

		// Clearing the vacated last slot keeps the null-past-count rule and drops the stale
		// reference.
		elementData[elementCount] = null;

	}

	public void setElementAt(Object obj, int index) {

		if (index >= elementCount) {

			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);

		}

		elementData[index] = obj;

	}

	public void setSize(int newSize) {

		if (newSize > elementCount) {

			// Slots past the old count are already null, so the added entries read as null.
			grow(newSize);

		} else {

			for (int i = newSize, n = elementCount; i < n; i++) {

				elementData[i] = null;

			}

		}

		elementCount = newSize;

	}

	public int size() {

		return elementCount;

	}

	@Override
	public String toString() {

		return super.toString();

	}

	public void trimToSize() {

		final int oldCapacity = elementData.length;

		if (elementCount < oldCapacity) {

			// Capacity becomes exactly elementCount; the next add doubles from there, or goes from
			// 0 to 1.
			elementData = resize(elementData, elementCount);

		}

	}

}
