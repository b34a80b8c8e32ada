/*
 * A part with an address, a subject, named headers that can hold several values, and a list of
 * MimePart bodies. Headers can be tested, read, set, cleared or removed, and parts can be added,
 * found by MIME type, removed or cleared.
 */
package com.a.a.bu;

public interface MailMessage extends Part {
	@Override
	String getAddress();
	
	/**
	 * Finds a part with the matching mimetype
	 */
	MimePart findPart(String mimetype);
	
	boolean isHeaderEmpty(String headername);
	
	String[] getHeaders(String headername);
	
	void setSubject(String subject);
	
	MimePart[] getParts();
	
	void removeHeader(String headername);
	
	boolean hasHeader(String headerKey);
	
	void clearHeader(String headerKey);
	
	@Override
	void setAddress(String address);
	
	void clearParts();
	
	void removePart(MimePart part);
	
	String getHeader(String headername);
	
	boolean addPart(MimePart part);
	
	void setHeader(String headername, String value);
	
	String getSubject();
	
	boolean matchesHeader(String value, String headername);
	
	String getBodyText();
	
	boolean containsHeader(String headername, String value);
}
