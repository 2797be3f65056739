/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: this machine's address.
 */
package com.qq.cloud.taf.support.stat;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ProxyStatUtils {
	public static String getLocalIP() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return "127.0.0.1";
		}
	}
}
