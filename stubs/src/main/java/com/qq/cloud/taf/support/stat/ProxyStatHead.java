/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: what one
 * group of call counts is kept under.
 */
package com.qq.cloud.taf.support.stat;

import com.qq.cloud.taf.common.annotation.JceStruct;

import java.util.Arrays;

@JceStruct
public class ProxyStatHead {
	public String masterName;
	public String slaveName;
	public String slaveSet;
	public String masterSet;
	public String interfaceName;
	public String masterIp;
	public String slaveIp;
	public int slavePort;

	public ProxyStatHead() {
	}

	public ProxyStatHead(String masterName, String slaveName, String slaveSet, String masterSet,
			String interfaceName, String masterIp, String slaveIp, int slavePort) {
		this.masterName = masterName;
		this.slaveName = slaveName;
		this.slaveSet = slaveSet;
		this.masterSet = masterSet;
		this.interfaceName = interfaceName;
		this.masterIp = masterIp;
		this.slaveIp = slaveIp;
		this.slavePort = slavePort;
	}

	private Object[] fields() {
		return new Object[] {masterName, slaveName, slaveSet, masterSet, interfaceName, masterIp, slaveIp, slavePort};
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(fields());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProxyStatHead && Arrays.equals(fields(), ((ProxyStatHead) o).fields());
	}

	@Override
	public String toString() {
		return masterName + "@" + masterIp + "(" + masterSet + ") -> " + slaveName + "(" + slaveSet + ") "
				+ slaveIp + ":" + slavePort + " " + interfaceName;
	}
}
