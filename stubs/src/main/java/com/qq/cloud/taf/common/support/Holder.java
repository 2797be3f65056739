/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: an out-argument that a call fills.
 */
package com.qq.cloud.taf.common.support;

public class Holder<T> {
	private T value;

	public Holder() {
	}

	public Holder(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
