/*
 * Holds one server's module statistics as a Jce-annotated struct: a server object and set, a
 * numeric id, an API version, a list of ModuleStat entries, and a master object and set. Each
 * field is public with a getter and setter, and the order numbers on the annotations tag the
 * fields one to seven, all optional. Instances compare by value through equals, which checks every
 * field; the constructors either keep the defaults or take all seven values at once.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

import com.qq.cloud.taf.common.annotation.JceStruct;
import com.qq.cloud.taf.common.annotation.JceStructProperty;
import com.qq.cloud.taf.protocol.util.JceUtil;

import java.util.List;

@JceStruct
public class ServerModuleStat {

	public ServerModuleStat() {
	}

	/**
	 * Stores every argument as given, including a null list, so the field defaults apply only with
	 * the no-argument constructor.
	 */
	public ServerModuleStat(String sObj, String sSet, long iTid, String sApiVer, List<ModuleStat> vStat, String sMasterObj,
			String sMasterSet) {
		this.sObj = sObj;
		this.sSet = sSet;
		this.iTid = iTid;
		this.sApiVer = sApiVer;
		this.vStat = vStat;
		this.sMasterObj = sMasterObj;
		this.sMasterSet = sMasterSet;
	}
	
	@JceStructProperty(order = 1, isRequire = false)
	public String sObj = "";
	public String getSObj() {
		return sObj;
	}
	public void setSObj(String sObj) {
		this.sObj = sObj;
	}
	
	@JceStructProperty(order = 2, isRequire = false)
	public String sSet = "";
	public String getSSet() {
		return sSet;
	}
	public void setSSet(String sSet) {
		this.sSet = sSet;
	}
	
	@JceStructProperty(order = 3, isRequire = false)
	public long iTid = 0L;
	public long getITid() {
		return iTid;
	}
	public void setITid(long iTid) {
		this.iTid = iTid;
	}
	
	@JceStructProperty(order = 4, isRequire = false)
	public String sApiVer = "";
	public String getSApiVer() {
		return sApiVer;
	}
	public void setSApiVer(String sApiVer) {
		this.sApiVer = sApiVer;
	}
	
	/**
	 * Unlike the string fields, which start empty, the list starts as null until it is set.
	 */
	@JceStructProperty(order = 5, isRequire = false)
	public List<ModuleStat> vStat = null;
	
	public List<ModuleStat> getVStat() {
		return vStat;
	}
	
	public void setVStat(List<ModuleStat> vStat) {
		this.vStat = vStat;
	}
	
	@JceStructProperty(order = 6, isRequire = false)
	public String sMasterObj = "";
	public String getSMasterObj() {
		return sMasterObj;
	}
	public void setSMasterObj(String sMasterObj) {
		this.sMasterObj = sMasterObj;
	}
	
	@JceStructProperty(order = 7, isRequire = false)
	public String sMasterSet = "";
	public String getSMasterSet() {
		return sMasterSet;
	}
	public void setSMasterSet(String sMasterSet) {
		this.sMasterSet = sMasterSet;
	}
	
	@Override
	public boolean equals(Object other) {
		if(this == other) {
			return true;
		}
		if(other == null) {
			return false;
		}
		if(!(other instanceof ServerModuleStat)) {
			return false;
		}
		ServerModuleStat s = (ServerModuleStat)other;
		// Compares fields in declaration order and stops at the first mismatch, so two structs are
		// equal only when all seven fields match.
		return JceUtil.equals(sObj, s.sObj)
			&& JceUtil.equals(sSet, s.sSet)
			&& JceUtil.equals(iTid, s.iTid)
			&& JceUtil.equals(sApiVer, s.sApiVer)
			&& JceUtil.equals(vStat, s.vStat)
			&& JceUtil.equals(sMasterObj, s.sMasterObj)
			&& JceUtil.equals(sMasterSet, s.sMasterSet);
	}
}
