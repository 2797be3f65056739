package com.qq.cloud.router.client;

/**
 * A return code (0 for success, -1 for failure) with its data.
 */
public class Result<T> {
	/**
	 * AssemblyRouteResponseUtil sets 0 or -1 and always sets data.
	 */
	private int ret;
	private T data;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
