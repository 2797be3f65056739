/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: the base of async_ callbacks.
 */
package com.qq.cloud.taf.protocol.support;

public abstract class JceAbstractCallback {
	public abstract void callback_exception(Throwable exception);

	public abstract void callback_expired();
}
