/*
 * Declares a connection that opens, clones and resets sessions, sends byte arrays, starts request
 * or connect exchanges, reports to a listener and holds a timeout.
 */
package com.a.a.bt;

public interface Connection {

	void setTimeout(long timeout);

	Session openSession(Session session);

	Session openSessionWith(Session session, boolean firstFlag, boolean secondFlag);

	void setListener(Listener listener);

	void send(Connection connection, Session session, byte[] arr);

	Session cloneSession(Session session);

	Session resetSession(Session session);

	Exchange request(Session session);

	Exchange connect(Session session);

	Session getCurrent();

	long getTimeout();
}
