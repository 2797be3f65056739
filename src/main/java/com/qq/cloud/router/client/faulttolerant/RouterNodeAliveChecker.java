package com.qq.cloud.router.client.faulttolerant;

import com.qq.cloud.router.client.CallResponse;
import com.qq.cloud.router.client.ServerNode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one RouterNodeAliveStat per node for the whole process and applies the rule of
 * RouterNodeAliveConfig to each reported call.
 */
public class RouterNodeAliveChecker {
	private static final ConcurrentHashMap<ServerNode, RouterNodeAliveStat> STATS = new ConcurrentHashMap<ServerNode, RouterNodeAliveStat>();

	public static RouterNodeAliveStat get(ServerNode node) {
		RouterNodeAliveStat stat = STATS.get(node);
		// putIfAbsent then get: when two threads race, both end up with the one stat that won.
		if (stat == null) {
			STATS.putIfAbsent(node, new RouterNodeAliveStat());
			stat = STATS.get(node);
		}
		return stat;
	}

	public static boolean isAlive(ServerNode node) {
		RouterNodeAliveStat stat = STATS.get(node);
		// A node that was never reported counts as alive.
		return stat == null || stat.isAlive();
	}

	/**
	 * Records one call's result (as CallResponse) and returns whether the node is alive after it.
	 */
	public static boolean statisticCallResult(int ret, ServerNode node, RouterNodeAliveConfig config) {
		RouterNodeAliveStat stat = get(node);
		synchronized (stat) {
			long now = System.currentTimeMillis();
			// If the window has run out, the counts restart before this call is counted;
			// checkInterval 60 means 60000 ms.
			if (now - stat.windowStart >= config.getCheckInterval() * 1000L) {
				stat.startWindow(now);
			}
			stat.callCount++;
			if (ret == CallResponse.CALL_SUCCESS.getCallResponse()) {
				// One success revives a dead node and clears its counts, so old failures cannot
				// kill it again at once.
				if (!stat.isAlive()) {
					stat.setAlive(true);
					stat.startWindow(now);
				}
			} else {
				stat.failCount++;
				// With the defaults, 5 failures in 8 calls: 5 >= 5 and 5 > 4.0, so the node goes
				// dead; 5 in 10 stays alive because 5 > 5.0 is false.
				if (stat.isAlive() && stat.failCount >= config.getMinFailCount()
						&& stat.failCount > stat.callCount * config.getFailRatio()) {
					stat.setAlive(false);
					// Marks when the node went dead, the start of its tryTimeInterval wait.
					stat.setLastRetryTime(now);
				}
			}
			return stat.isAlive();
		}
	}
}
