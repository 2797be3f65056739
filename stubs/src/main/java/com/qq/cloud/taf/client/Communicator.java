/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: makes proxies whose calls
 * go over standin.Wire to the server a locator names, and holds the stat helper.
 */
package com.qq.cloud.taf.client;

import com.qq.cloud.taf.support.stat.StatHelper;

import java.lang.reflect.Proxy;

public class Communicator {
	private final CommunicatorConfig config;
	private final StatHelper statHelper = new StatHelper(this);

	Communicator(CommunicatorConfig config) {
		this.config = config;
	}

	public CommunicatorConfig getCommunicatorConfig() {
		return config;
	}

	public StatHelper getStatHelper() {
		return statHelper;
	}

	/**
	 * The locator reads obj@tcp -h host -p port.
	 */
	public <T> T stringToProxy(Class<T> api, String locator) {
		return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, new RemoteCall(locator)));
	}
}
