package com.qq.cloud.router.client;

/**
 * The node chosen for a call, or, on failure, only a message; the node's fields read as null, 0
 * or false when there is no node.
 */
public class RouterResponse {
	private ServerNode serverNode;
	/**
	 * Set by assemblyFailResponse only; a chosen node leaves it null.
	 */
	private String responseMsg;

	public ServerNode getServerNode() {
		return serverNode;
	}

	public void setServerNode(ServerNode serverNode) {
		this.serverNode = serverNode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	/**
	 * These getters are null-safe, so a failed result can be read without checking for a node
	 * first.
	 */
	public String getIP() {
		return serverNode == null ? null : serverNode.getIP();
	}

	public int getPort() {
		return serverNode == null ? 0 : serverNode.getPort();
	}

	public int getTimeout() {
		return serverNode == null ? 0 : serverNode.getTimeout();
	}

	public boolean isbTcp() {
		return serverNode != null && serverNode.isbTcp();
	}

	public int getWeight() {
		return serverNode == null ? 0 : serverNode.getWeight();
	}

	public String getSet() {
		return serverNode == null ? null : serverNode.getSet();
	}

	@Override
	public String toString() {
		return serverNode == null ? responseMsg : serverNode.toString();
	}
}
