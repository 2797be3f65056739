/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: makes
 * communicators.
 */
package com.qq.cloud.taf.client;

public class CommunicatorFactory {
	private static final CommunicatorFactory INSTANCE = new CommunicatorFactory();

	public static CommunicatorFactory getInstance() {
		return INSTANCE;
	}

	public Communicator getCommunicator(CommunicatorConfig config) {
		return new Communicator(config);
	}
}
