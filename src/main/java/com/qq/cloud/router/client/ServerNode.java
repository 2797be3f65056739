/*
 * Holds one endpoint of a service with its call timeout, weight and set, as built from the agent's
 * records, the registry's records or a cache file's node string.
 */
package com.qq.cloud.router.client;

/**
 * One node of a service. Equality is the endpoint (IP, port, tcp flag): it keys the liveness and
 * weight maps.
 */
public class ServerNode {
	private String IP;
	private int port;
	private int timeout;
	private boolean bTcp;
	private int weight;
	private String set;

	public ServerNode(String IP, int port, int timeout, boolean bTcp, int weight, String set) {
		this.IP = IP;
		this.port = port;
		this.timeout = timeout;
		this.bTcp = bTcp;
		this.weight = weight;
		this.set = set;
	}

	public String getIP() {
		return IP;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean isbTcp() {
		return bTcp;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * Weight is outside equals, hashCode and toString, so changing it moves a node neither within
	 * a hash map nor on the hash circle.
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getSet() {
		return set;
	}

	@Override
	public int hashCode() {
		// Timeout, weight and set are left out, so the same IP and port over tcp with a new weight
		// counts as the same node.
		return java.util.Objects.hash(IP, port, bTcp);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ServerNode)) {
			return false;
		}
		ServerNode other = (ServerNode) o;
		return java.util.Objects.equals(IP, other.IP) && port == other.port && bTcp == other.bTcp;
	}

	@Override
	public String toString() {
		// Reads IP:port followed by /tcp or /udp; ConsistentHashing hashes this text, so changing
		// its format moves every node's circle positions.
		return IP + ":" + port + (bTcp ? "/tcp" : "/udp");
	}
}
