/*
 * An exchange tied to a session that receives bytes, can be aborted and reports a response code.
 */
package com.a.a.bt;

public interface Exchange {
	void receive(Connection connection, Session session, byte[] data);

	void abort();

	void setSession(Session session);

	int getResponseCode();

	Session getSession();
}
