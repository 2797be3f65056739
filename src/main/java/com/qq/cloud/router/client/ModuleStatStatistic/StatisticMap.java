/*
 * Keeps one ModuleStatStatistic per node, keyed by IP, module name and port, in a static map
 * shared by all callers.
 */
package com.qq.cloud.router.client.ModuleStatStatistic;

import java.util.concurrent.ConcurrentHashMap;

public class StatisticMap {
	private static final ConcurrentHashMap<Slave, ModuleStatStatistic> modules = new ConcurrentHashMap<>();

	public static ModuleStatStatistic getModuleStatStatistic(String IP, String name, int port) {
		Slave slave = new Slave();
		slave.IP = IP;
		slave.name = name;
		slave.port = port;
		// putIfAbsent keeps any existing entry, so racing callers get the same instance back.
		modules.putIfAbsent(slave, new ModuleStatStatistic());
		return modules.get(slave);
	}

	private static class Slave {
		public String IP;
		public String name;
		public int port;

		@Override
		public int hashCode() {
			// Sums the field hashes so equal keys hash alike; a null IP or name makes hashCode and
			// equals throw.
			int code = 0;
			code += IP.hashCode();
			code += name.hashCode();
			code += port;
			return code;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof Slave)) {
				return false;
			}
			Slave object = (Slave) obj;
			return IP.equals(object.IP) && name.equals(object.name) && port == object.port;
		}
	}
}
