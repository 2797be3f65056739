/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: struct equality.
 */
package com.qq.cloud.taf.protocol.util;

public class JceUtil {
	/**
	 * Null-safe; lists compare element by element.
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
