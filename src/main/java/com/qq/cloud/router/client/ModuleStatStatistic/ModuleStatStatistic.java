/*
 * Accumulates per-node counts and total call times for successful, failed and timed-out calls over
 * a fixed time window. Callers get one instance per node from StatisticMap and pass each call
 * result to StatisticModule, and the getters read the current window's totals.
 */
package com.qq.cloud.router.client.ModuleStatStatistic;

import com.qq.cloud.router.client.CallResponse;

/*
 * 成功失败超时数据统计类
 */
public class ModuleStatStatistic {
	/**
	 * Window start in milliseconds, set at construction and reset only inside StatisticModule.
	 */
	private long cycle_start_time = System.currentTimeMillis();
	private int successCount = 0; // 成功数
	private int failedCount = 0; // 失败数
	private int timeoutCount = 0; // 超时数
	private int totalCount = 0; // 总数
	private long success_costtime = 0; // 成功耗时
	private long failed_costtime = 0; // 失败耗时
	private long timeout_costtime = 0; // 超时耗时

	/*
	 * 单个节点的数据统计,数据存入指定映射的map中
	 * StatisticMap.getModuleStatStatistic(ip,"modname",port);
	 * 
	 * @param int ret 调用返回结果 0.成功 -1.失败 -2.超时
	 * 
	 * @param long costtime 调用耗时
	 * 
	 * @config ModuleStatConfig config 模块配置信息
	 * 
	 * return void
	 */
	public synchronized void StatisticModule(int ret, long cost_time, ModuleStatConfig config) {
		// 达到统计时间
		if (cycle_start_time + config.getStatictisInterval() * 1000 < System.currentTimeMillis()) {
			// The reset happens lazily on the next recorded call: with the default 300 s interval,
			// a call 301 s after the start zeroes every counter before it is counted.
			this.successCount = 0;
			this.failedCount = 0;
			this.timeoutCount = 0;
			this.success_costtime = 0;
			this.failed_costtime = 0;
			this.timeout_costtime = 0;
			this.totalCount = 0;
			this.cycle_start_time = System.currentTimeMillis();
		}
		// 成功
		if (ret == CallResponse.CALL_SUCCESS.getCallResponse()) {
			this.successCount++;
			this.totalCount++;
			this.success_costtime += cost_time;
		}
		// 失败
		else if (ret == CallResponse.CALL_FAIL.getCallResponse()) {
			this.failedCount++;
			this.totalCount++;
			this.failed_costtime += cost_time;
		}
		// 超时
		else if (ret == CallResponse.CALL_TIMEOUT.getCallResponse()) {
			this.timeoutCount++;
			this.totalCount++;
			this.timeout_costtime += cost_time;
		}
	}

	public int getSuccessCount() {
		return successCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public int getTimeoutCount() {
		return timeoutCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public long getSuccess_costtime() {
		return success_costtime;
	}

	public long getFailed_costtime() {
		return failed_costtime;
	}

	public long getTimeout_costtime() {
		return timeout_costtime;
	}
}
