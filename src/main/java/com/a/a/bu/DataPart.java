/*
 * A Part whose raw byte payload can be read and replaced.
 */
package com.a.a.bu;

public interface DataPart extends Part{
	byte[] getData();
	void setData(byte[] data);
}
