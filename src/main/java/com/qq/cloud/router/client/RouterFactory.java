/*
 * Hands out one shared factory whose createAgentRoute builds an AgentRouterImpl pointed at the
 * agent on the local host.
 */
package com.qq.cloud.router.client;

import com.qq.cloud.router.client.impl.AgentRouterImpl;

/**
 * Makes routers that ask the local agent, which listens on 127.0.0.1 at AGENT_PORT.
 */
public class RouterFactory {
	public static final int AGENT_PORT = 19386;

	private static final RouterFactory INSTANCE = new RouterFactory();

	public static RouterFactory getInstance() {
		return INSTANCE;
	}

	public Router createAgentRoute() {
		String at = "@tcp -h 127.0.0.1 -p " + AGENT_PORT;
		RouterConfig config = new RouterConfig();
		config.setRouterLocater("Seer.SeerAgent.RouterObj" + at);
		config.setStatObj("Seer.SeerAgent.RouterObj" + at);
		config.setMonitorObj("Seer.SeerAgent.MonitorObj" + at);
		Router router = new AgentRouterImpl();
		router.intt(config);
		return router;
	}
}
