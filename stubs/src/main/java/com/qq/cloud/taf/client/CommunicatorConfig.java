/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: the
 * registry locator and the stat locator, each obj@tcp -h host -p port.
 */
package com.qq.cloud.taf.client;

public class CommunicatorConfig {
	private String locator;
	private String stat;

	public String getLocator() {
		return locator;
	}

	public void setLocator(String locator) {
		this.locator = locator;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}
}
