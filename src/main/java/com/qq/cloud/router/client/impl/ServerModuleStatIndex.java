/*
 * Bundles sObj, sMasterObj, sSet and sMasterSet as a composite key: equals and hashCode both cover
 * all four fields, so instances work as keys in hash-based maps and sets. All four fields are
 * mutable and feed the hash, so an instance must not change while it is stored in such a
 * collection.
 */
package com.qq.cloud.router.client.impl;

public class ServerModuleStatIndex
{
	private String sObj;
	private String sMasterObj;
    private String sSet;
    private String sMasterSet;
	
	public ServerModuleStatIndex(String sObj, String sMasterObj, String sSet,
			String sMasterSet) {
		super();
		this.sObj = sObj;
		this.sMasterObj = sMasterObj;
		this.sSet = sSet;
		this.sMasterSet = sMasterSet;
	}

	public String getsObj() {
		return sObj;
	}

	public void setsObj(String sObj) {
		this.sObj = sObj;
	}

	public String getsMasterObj() {
		return sMasterObj;
	}

	public void setsMasterObj(String sMasterObj) {
		this.sMasterObj = sMasterObj;
	}

	public String getsSet() {
		return sSet;
	}

	public void setsSet(String sSet) {
		this.sSet = sSet;
	}

	public String getsMasterSet() {
		return sMasterSet;
	}

	public void setsMasterSet(String sMasterSet) {
		this.sMasterSet = sMasterSet;
	}

	@Override
	public int hashCode() {
		// Nulls in sSet and sMasterSet hash as empty strings. A null set and an empty one
		// therefore give the same hash yet stay unequal, which is a plain collision.
		return (sObj + sMasterObj + (sSet==null?"":sSet) + (sMasterSet==null?"":sMasterSet)).hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj){
            return true;
        }
        if(obj == null){
            return false;
        }
        if(!(obj instanceof ServerModuleStatIndex))
        {
        	return false;
        }
        ServerModuleStatIndex other = (ServerModuleStatIndex) obj;   
        
        // Each field matches when both sides are null or when String.equals holds.
        return ((this.sMasterSet == other.getsMasterSet() || (this.sMasterSet != null && this.sMasterSet.equals(other.getsMasterSet())))
        		&& (this.sSet == other.getsSet() || (this.sSet != null
        		&& this.sSet.equals(other.getsSet())))
        		&& (this.sObj == other.getsObj() || (this.sObj != null
        		&& this.sObj.equals(other.getsObj())))
        		&& (this.sMasterObj == other.getsMasterObj() || (this.sMasterObj != null
        		&& this.sMasterObj.equals(other.getsMasterObj()))));
	}
}
