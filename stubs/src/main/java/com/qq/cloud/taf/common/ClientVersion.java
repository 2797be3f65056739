/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: the client version sent with requests.
 */
package com.qq.cloud.taf.common;

public class ClientVersion {
	public static String getVersion() {
		return "stand-in-1.0";
	}
}
