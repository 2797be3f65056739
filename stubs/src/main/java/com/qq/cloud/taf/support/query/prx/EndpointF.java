/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: one node
 * as the registry returns it.
 */
package com.qq.cloud.taf.support.query.prx;

import com.qq.cloud.taf.common.annotation.JceStruct;

@JceStruct
public class EndpointF {
	public String host = "";
	public int port;
	public int timeout;
	public boolean istcp;
	public int weight;
	public String setId = "";

	public EndpointF() {
	}

	public EndpointF(String host, int port, int timeout, boolean istcp, int weight, String setId) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		this.istcp = istcp;
		this.weight = weight;
		this.setId = setId;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean getIstcp() {
		return istcp;
	}

	public int getWeight() {
		return weight;
	}

	public String getSetId() {
		return setId;
	}
}
