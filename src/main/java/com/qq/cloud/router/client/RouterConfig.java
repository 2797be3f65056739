/*
 * Carries the three agent object locators and the node liveness rule that a Router receives
 * through intt; RouterFactory fills every locator with the same local agent endpoint.
 */
package com.qq.cloud.router.client;

import com.qq.cloud.router.client.faulttolerant.RouterNodeAliveConfig;

/**
 * Locators, each of the form obj@tcp -h host -p port, and the liveness rule, handed to intt.
 */
public class RouterConfig {
	private String routerLocater;
	private String statObj;
	private String monitorObj;
	/**
	 * Starts with the default rule, so getRouterNodeAliveConfig returns a usable rule unless a
	 * caller sets it to null.
	 */
	private RouterNodeAliveConfig routerNodeAliveConfig = new RouterNodeAliveConfig();

	public String getRouterLocater() {
		return routerLocater;
	}

	public void setRouterLocater(String routerLocater) {
		this.routerLocater = routerLocater;
	}

	public String getStatObj() {
		return statObj;
	}

	public void setStatObj(String statObj) {
		this.statObj = statObj;
	}

	public String getMonitorObj() {
		return monitorObj;
	}

	public void setMonitorObj(String monitorObj) {
		this.monitorObj = monitorObj;
	}

	public RouterNodeAliveConfig getRouterNodeAliveConfig() {
		return routerNodeAliveConfig;
	}

	public void setRouterNodeAliveConfig(RouterNodeAliveConfig routerNodeAliveConfig) {
		this.routerNodeAliveConfig = routerNodeAliveConfig;
	}
}
