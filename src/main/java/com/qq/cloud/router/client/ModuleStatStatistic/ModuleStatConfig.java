/*
 * Holds the statistics window length in seconds; ModuleStatStatistic multiplies it by 1000 before
 * comparing.
 */
package com.qq.cloud.router.client.ModuleStatStatistic;

public class ModuleStatConfig {
    //统计周期
	private long statictisInterval = 300;

	public long getStatictisInterval() {
		return statictisInterval;
	}

	public void setStatictisInterval(long statictisInterval) {
		this.statictisInterval = statictisInterval;
	}
}
