/*
 * Holds one body part as its own byte array, together with a MIME type, name, description and
 * encoding. Every constructor sends its bytes through storeData, and the body is exposed either as
 * that array or as a new stream over it.
 */
package com.a.a.bu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MimePart  {
	private byte[] body;
	private String name;
	private String mimeType;
	private String description;
	private String encoding;
	
	/**
	 * Reads the whole stream into a byte array and stores it with the given MimeType, name, description, encoding
	 */
	public MimePart(InputStream xml, String mimeType, String name, String descr, String enc) throws IOException{
		// Reads one byte at a time until read returns -1, so the stream is consumed to its end; it
		// is not closed here.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int c;
		while((c = xml.read()) != -1)
			os.write(c);
		
		os.flush();
		final byte[] bytes = os.toByteArray();
		storeData(bytes, 0, bytes.length);
		this.name = name;
		this.mimeType = mimeType;
		description = descr;
		encoding = enc;
	}
	/**
	 * Stores the data into a byte array and store in a particular MimeType , name , description, encoding
	 */
	public MimePart(byte[] buf, int offset, int len, String mimeType, String name, String descr, String enc) {
		storeData(buf, offset, len);
		this.name = name;
		this.mimeType = mimeType;
		description = descr;
		encoding = enc;
	}
	
	public MimePart(byte[] buf, String mimeType, String name, String descr, String enc) {
		// buf must not be null here, because buf.length is read before storeData runs.
		this(buf, 0, buf.length, mimeType, name, descr, enc);
	}
	
	private void storeData(byte[] buf, int offset, int len) {
		// body always has length len; a null buf leaves it filled with zeros, and an offset plus
		// len past the end of buf makes arraycopy throw.
		body = new byte[len];
		if (buf != null)
			System.arraycopy(buf, offset, body, 0, len);
	}
	
	public String getEncoding() {
		return encoding;
	}
	
	public int getLength() {
		return body.length;
	}
	
	public byte[] getBody() {
		// Returns the internal array, so changes the caller makes alter this part's body.
		return body;
	}
	
	public InputStream getBodyStream() {
		// Each call returns a new stream that starts at the first byte.
		return new ByteArrayInputStream(body);
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getMimeType() {
		return mimeType;
	}
}
