/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: the counts
 * and total times, in ms, of the calls under one ProxyStatHead.
 */
package com.qq.cloud.taf.support.stat;

import com.qq.cloud.taf.common.annotation.JceStruct;

@JceStruct
public class ProxyStatBody {
	public int successCount;
	public int failCount;
	public int timeoutCount;
	public long successTime;
	public long failTime;
	public long timeoutTime;

	@Override
	public String toString() {
		return "success " + successCount + "/" + successTime + "ms, fail " + failCount + "/" + failTime
				+ "ms, timeout " + timeoutCount + "/" + timeoutTime + "ms";
	}
}
