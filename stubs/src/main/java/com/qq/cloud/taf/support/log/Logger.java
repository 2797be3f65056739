/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: a named logger writing to the console.
 */
package com.qq.cloud.taf.support.log;

public class Logger {
	private final String name;

	private Logger(String name) {
		this.name = name;
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public void debug(String msg) {
		System.out.println("[DEBUG] " + name + ": " + msg);
	}

	public void info(String msg) {
		System.out.println("[INFO] " + name + ": " + msg);
	}

	public void error(String msg) {
		System.err.println("[ERROR] " + name + ": " + msg);
	}

	public void error(String msg, Throwable throwable) {
		error(msg + ": " + throwable);
	}
}
