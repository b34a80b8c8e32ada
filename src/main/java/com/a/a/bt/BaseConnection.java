/*
 * Keeps a timeout that setTimeout writes and getTimeout returns. The session matching, comparing,
 * response and error methods return 0, getCurrent is final and returns null, and writeBytes and
 * transferSession do nothing.
 */
package com.a.a.bt;

public class BaseConnection {
	private long timeout;
	
	protected BaseConnection() {
	}
	
	public void setTimeout(long timeoutTicks) {
		timeout = timeoutTicks;
	}
	
	public int matchSessions(Session session1,Session session2) {
		return 0;
	}
	
	public int matchSessionsStrict(Session session1, Session session2, boolean nullAllowed, boolean allowNoPushData) {
		return 0;
	}
	
	public int handleResponse(Exchange exchange) {
		return 0;
	}
	
	public void writeBytes(byte[] buf) {
	}
	
	public int handleError(Exchange exchange) {
		return 0;
	}
	
	public final Session getCurrent() { return null; }
	
	public void transferSession(Session session1, Session session2) {
		
	}
	
	public int compareSessions(Session session1, Session session2) {
		return 0;
	}
	
	public long getTimeout() {
		return timeout;
	}
}
