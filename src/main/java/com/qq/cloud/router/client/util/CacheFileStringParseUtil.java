package com.qq.cloud.router.client.util;

import com.qq.cloud.router.client.ServerNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a node list as one cache-file value and reads it back. Each node reads
 * "tcp -h IP -p port -t timeout -w weight -s set" (udp for a udp node; -s only when the node has
 * a set), and nodes are separated by ';'.
 */
public class CacheFileStringParseUtil {

	public static String parseServerNodes(List<ServerNode> nodes) {
		StringBuilder sb = new StringBuilder();
		for (ServerNode node : nodes) {
			// ';' goes before every node but the first.
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(node.isbTcp() ? "tcp" : "udp").append(" -h ").append(node.getIP()).append(" -p ").append(node.getPort())
					.append(" -t ").append(node.getTimeout()).append(" -w ").append(node.getWeight());
			// A null or empty set is left out; reading it back gives "", not null.
			if (node.getSet() != null && !node.getSet().isEmpty()) {
				sb.append(" -s ").append(node.getSet());
			}
		}
		return sb.toString();
	}

	public static List<ServerNode> parseIPListString(String text) {
		List<ServerNode> nodes = new ArrayList<ServerNode>();
		// null or blank gives an empty list, never null.
		if (text == null || text.trim().isEmpty()) {
			return nodes;
		}
		for (String endpoint : text.split(";")) {
			// tokens[0] is the protocol and flags follow in pairs, so flag order does not matter
			// and unknown flags are skipped.
			String[] tokens = endpoint.trim().split("\\s+");
			String ip = null;
			int port = 0;
			// Missing -t gives DEFAULT_TIMEOUT, missing -p or -w gives 0, and missing -h leaves
			// the IP null.
			int timeout = AssemblyRouteResponseUtil.DEFAULT_TIMEOUT;
			int weight = 0;
			String set = "";
			// A flag with no value at the end is ignored.
			for (int i = 1; i + 1 < tokens.length; i += 2) {
				String value = tokens[i + 1];
				if ("-h".equals(tokens[i])) {
					ip = value;
				} else if ("-p".equals(tokens[i])) {
					// A non-number throws NumberFormatException, and the whole text fails.
					port = Integer.parseInt(value);
				} else if ("-t".equals(tokens[i])) {
					timeout = Integer.parseInt(value);
				} else if ("-w".equals(tokens[i])) {
					weight = Integer.parseInt(value);
				} else if ("-s".equals(tokens[i])) {
					set = value;
				}
			}
			nodes.add(new ServerNode(ip, port, timeout, "tcp".equals(tokens[0]), weight, set));
		}
		return nodes;
	}
}
