/*
 * Carries a route lookup reply as a Jce struct with five optional tagged fields: an int type,
 * sObj, sSet, a list of RouterNodeInfo in vResult and an int iExpireInterval. Accessors expose the
 * public fields directly, and equals compares all five.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

import com.qq.cloud.taf.common.annotation.JceStruct;
import com.qq.cloud.taf.common.annotation.JceStructProperty;
import com.qq.cloud.taf.protocol.util.JceUtil;

import java.util.List;

@JceStruct
public class AgentRouterResponse {
	
	@JceStructProperty(order = 1, isRequire = false)
    public int type=0;
	@JceStructProperty(order = 2, isRequire = false)
    public String sObj="";
	@JceStructProperty(order = 3, isRequire = false)
    public String sSet="";
	/**
	 * Only vResult defaults to null rather than an empty value, so callers must null-check it
	 * before iterating.
	 */
	@JceStructProperty(order = 4, isRequire = false)
    public List<RouterNodeInfo> vResult=null;
	/**
	 * Holds 60 on a newly built response until it is set.
	 */
	@JceStructProperty(order = 5, isRequire = false)
    public int iExpireInterval=60;

    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type=type;
    }
    
    public String getSObj() {
        return sObj;
    }
    
    public void setSObj(String sObj) {
        this.sObj=sObj;
    }
    
    public String getSSet() {
        return sSet;
    }
    
    public void setSSet(String sSet) {
        this.sSet=sSet;
    }
    
    /**
     * Returns the stored list itself, so changes made through it affect this response.
     */
    public List<RouterNodeInfo> getVResult() {
        return vResult;
    }
    
    public void setVResult(List<RouterNodeInfo> vResult) {
        this.vResult=vResult;
    }
    
    public int getIExpireInterval() {
        return iExpireInterval;
    }
    
    public void setIExpireInterval(int iExpireInterval) {
        this.iExpireInterval=iExpireInterval;
    }
    

    public AgentRouterResponse(){
    }

    /**
     * Keeps the given list reference rather than copying it.
     */
    public AgentRouterResponse(int type,String sObj,String sSet,List<RouterNodeInfo> vResult,int iExpireInterval){
    	this.type=type;
    	this.sObj=sObj;
    	this.sSet=sSet;
    	this.vResult=vResult;
    	this.iExpireInterval=iExpireInterval;
    }

    
    @Override
    public boolean equals(Object obj){
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(!(obj instanceof AgentRouterResponse))
            return false;
        AgentRouterResponse other = (AgentRouterResponse) obj;
        // Includes vResult, so two responses with different node lists are unequal even when type,
        // sObj and sSet match.
        return
                ((JceUtil.equals(type, other.type))
                        &&(JceUtil.equals(sObj, other.sObj))
                        &&(JceUtil.equals(sSet, other.sSet))
                        &&(JceUtil.equals(vResult, other.vResult))
                        &&(JceUtil.equals(iExpireInterval, other.iExpireInterval))
                );
    }
    
    
}
