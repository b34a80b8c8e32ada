/*
 * A component that collects parts, either added directly or created from a type and offset string,
 * and hands them out by MIME type or one after another. A part listener can be registered, the
 * constants name the message kinds, and adding or taking the next part may throw
 * InterruptedIOException.
 */
package com.a.a.bu;

import javax.microedition.io.Connection;

public interface Multipart  extends Connection {
	/* Constants for types of multipart messages */
	String TEXT_MESSAGE="text";
	String BINARY_MESSAGE="binary";
	String MULTIPART_MESSAGE="multipart";
	
	public void addPart(Part part) throws java.io.InterruptedIOException;
	public void setPartListener(PartListener l);
	public int countParts(Part part);
	public Part getPart(String mimeType); 
	public Part nextPart() throws java.io.InterruptedIOException;
	
	public Part createPart(String type, String offset);
}
