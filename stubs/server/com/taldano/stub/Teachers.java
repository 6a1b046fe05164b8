package com.taldano.stub;

/** Paths of the server replacement (filled by its issue). */
public class Teachers {

	private final StubServer server;

	Teachers(StubServer server) {
		this.server = server;
	}
}
