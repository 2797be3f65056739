package com.qq.cloud.router.client.faulttolerant;

/**
 * Liveness of one node: the alive flag, the time of the last retry, and the counts of the
 * current check window. Guarded by its own monitor in RouterNodeAliveChecker.
 */
public class RouterNodeAliveStat {
	/**
	 * volatile because RouterNodeAliveChecker.isAlive reads it without the monitor.
	 */
	private volatile boolean alive = true;
	private volatile long lastRetryTime;
	/**
	 * These three are not volatile; read and write them only inside synchronized (stat).
	 */
	long windowStart = System.currentTimeMillis();
	int callCount;
	int failCount;

	public boolean isAlive() {
		return alive;
	}

	void setAlive(boolean alive) {
		this.alive = alive;
	}

	public long getLastRetryTime() {
		return lastRetryTime;
	}

	public void setLastRetryTime(long lastRetryTime) {
		this.lastRetryTime = lastRetryTime;
	}

	void startWindow(long now) {
		windowStart = now;
		callCount = 0;
		failCount = 0;
	}
}
