/*
 * Carries a route lookup request as a Jce struct with five optional tagged fields: an int type,
 * sObj, sSet, a long iTid and sApiVer. Accessors read and write the public fields directly, and
 * equals compares all five.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

import com.qq.cloud.taf.common.annotation.JceStruct;
import com.qq.cloud.taf.common.annotation.JceStructProperty;
import com.qq.cloud.taf.protocol.util.JceUtil;

@JceStruct
public class AgentRouterRequest {
 
	/**
	 * Tags 1 to 5 set each field's encoded position, so both ends must use the same numbering.
	 * Fields default to 0 or "", so an unset request holds no nulls.
	 */
	@JceStructProperty(order = 1, isRequire = false)
    public int type=0;
	@JceStructProperty(order = 2, isRequire = false)
    public String sObj="";
	@JceStructProperty(order = 3, isRequire = false)
    public String sSet="";
	@JceStructProperty(order = 4, isRequire = false)
    public long iTid=0;
	@JceStructProperty(order = 5, isRequire = false)
    public String sApiVer="";

    public int getType() {
    	return type;
    }
    
    public void setType(int type) {
    	this.type = type;
    }

    public String getSObj() {
    	return sObj;
    }
    
    public void setSObj(String sObj) {
    	this.sObj = sObj;
    }

    public String getSSet() {
    	return sSet;
    }
    
    public void setSSet(String sSet) {
    	this.sSet = sSet;
    }

    public long getITid() {
    	return iTid;
    }
    
    public void setITid(long iTid) {
    	this.iTid = iTid;
    }

    public String getSApiVer() {
    	return sApiVer;
    }
    
    public void setSApiVer(String sApiVer) {
    	this.sApiVer = sApiVer;
    }


    public AgentRouterRequest() {
    }

    
    /**
     * Stores arguments as given, so passing null replaces the empty-string defaults.
     */
    public AgentRouterRequest(int type,String sObj,String sSet,long iTid,String sApiVer) {
    	this.type=type;
    	this.sObj=sObj;
    	this.sSet=sSet;
    	this.iTid=iTid;
    	this.sApiVer=sApiVer;
    }

    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AgentRouterRequest)) {
            return false;
        }
        AgentRouterRequest other = (AgentRouterRequest) obj;
        // Compares the fields one by one and stops at the first mismatch.
        return (JceUtil.equals(type, other.type)) && (JceUtil.equals(sObj, other.sObj)) && (JceUtil.equals(sSet, other.sSet)) && (JceUtil.equals(iTid, other.iTid)) && (JceUtil.equals(sApiVer, other.sApiVer));
    }


}
