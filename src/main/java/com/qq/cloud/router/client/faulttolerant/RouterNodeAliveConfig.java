package com.qq.cloud.router.client.faulttolerant;

/**
 * The liveness rule. A live node is judged dead once, within one check window of checkInterval
 * seconds, its failed and timed-out calls reach minFailCount and make up more than failRatio of
 * its calls. A dead node is let through again every tryTimeInterval seconds.
 * Defaults: window 60 s, 5 failures, ratio 0.5, retry every 30 s.
 */
public class RouterNodeAliveConfig {
	private int tryTimeInterval = 30;
	/**
	 * Seconds; the checker multiplies by 1000L, so the product is computed as a long.
	 */
	private int checkInterval = 60;
	/**
	 * A floor, so a couple of failures over very few calls cannot kill a node.
	 */
	private int minFailCount = 5;
	/**
	 * Strict: failures must exceed failRatio times the calls. At 0.5 with 10 calls, 6 are needed.
	 */
	private double failRatio = 0.5;

	public int getTryTimeInterval() {
		return tryTimeInterval;
	}

	public void setTryTimeInterval(int tryTimeInterval) {
		this.tryTimeInterval = tryTimeInterval;
	}

	public int getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(int checkInterval) {
		this.checkInterval = checkInterval;
	}

	public int getMinFailCount() {
		return minFailCount;
	}

	public void setMinFailCount(int minFailCount) {
		this.minFailCount = minFailCount;
	}

	public double getFailRatio() {
		return failRatio;
	}

	public void setFailRatio(double failRatio) {
		this.failRatio = failRatio;
	}
}
