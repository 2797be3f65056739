/*
 * Describes one route look-up: the service object, which of its nodes to fetch, how to pick among
 * them, and the key used for hashing.
 */
package com.qq.cloud.router.client;

/**
 * One route look-up. It keys the node-list cache, so equality covers only what decides the
 * fetched node list: obj, lbGetType and setInfo.
 */
public class RouterRequest {
	private String obj;
	private LBGetType lbGetType;
	private LBType lbType;
	private long hashKey;
	private String setInfo;
	private String callModuleName;

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public LBGetType getLbGetType() {
		return lbGetType;
	}

	public void setLbGetType(LBGetType lbGetType) {
		this.lbGetType = lbGetType;
	}

	public LBType getLbType() {
		return lbType;
	}

	public void setLbType(LBType lbType) {
		this.lbType = lbType;
	}

	public long getHashKey() {
		return hashKey;
	}

	public void setHashKey(long hashKey) {
		this.hashKey = hashKey;
	}

	public String getSetInfo() {
		return setInfo;
	}

	public void setSetInfo(String setInfo) {
		this.setInfo = setInfo;
	}

	public String getCallModuleName() {
		return callModuleName;
	}

	public void setCallModuleName(String callModuleName) {
		this.callModuleName = callModuleName;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so lbType, hashKey and callModuleName
		// never split a cache entry: two requests for the same obj and set that differ only in
		// lbType share one cached node list.
		return java.util.Objects.hash(obj, lbGetType, setInfo);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RouterRequest)) {
			return false;
		}
		RouterRequest other = (RouterRequest) o;
		// A null obj or setInfo is allowed, since Objects.equals treats two nulls as equal.
		// Changing obj, lbGetType or setInfo on a request already used as a map key changes its
		// hash and strands its entry.
		return java.util.Objects.equals(obj, other.obj) && lbGetType == other.lbGetType
				&& java.util.Objects.equals(setInfo, other.setInfo);
	}
}
