/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: the stat
 * server's proxy; heads[i] and bodies[i] go together.
 */
package com.qq.cloud.taf.support.stat;

import java.util.List;

public interface StatReportPrx {
	int reportProxyStat(List<ProxyStatHead> heads, List<ProxyStatBody> bodies);
}
