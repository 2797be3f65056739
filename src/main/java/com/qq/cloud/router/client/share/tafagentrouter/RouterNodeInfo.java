/*
 * Describes one routable node as a Jce struct with five optional tagged fields: sIp, iPort, a TCP
 * flag bTcp, iWeight and sSet. Getters and setters map directly onto the public fields, and equals
 * compares all five.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

import com.qq.cloud.taf.common.annotation.JceStruct;
import com.qq.cloud.taf.common.annotation.JceStructProperty;
import com.qq.cloud.taf.protocol.util.JceUtil;

@JceStruct
public class RouterNodeInfo {
	
	/**
	 * Tags 1 to 5 fix the encoded order. The defaults "", 0 and false leave a new node free of
	 * nulls.
	 */
	@JceStructProperty(order = 1, isRequire = false)
    public String sIp="";
	@JceStructProperty(order = 2, isRequire = false)
    public int iPort=0;
	@JceStructProperty(order = 3, isRequire = false)
    public boolean bTcp=false;
	/**
	 * Weight defaults to 0 and is stored unchecked, so negative values are kept.
	 */
	@JceStructProperty(order = 4, isRequire = false)
    public int iWeight=0;
	@JceStructProperty(order = 5, isRequire = false)
    public String sSet="";

    
    public String getSIp() {
        return sIp;
    }
    
    public void setSIp(String sIp) {
        this.sIp=sIp;
    }
    
    public int getIPort() {
        return iPort;
    }
    
    public void setIPort(int iPort) {
        this.iPort=iPort;
    }
    
    public boolean getBTcp() {
        return bTcp;
    }
    
    public void setBTcp(boolean bTcp) {
        this.bTcp=bTcp;
    }
    
    public int getIWeight() {
        return iWeight;
    }
    
    public void setIWeight(int iWeight) {
        this.iWeight=iWeight;
    }

    public String getSSet() {
    	return sSet;
    }
    
    public void setSSet(String sSet) {
    	this.sSet = sSet;
    }

    
    public RouterNodeInfo(){
    }
    
    /**
     * Parameter order matches tag order; iPort and iWeight are both int, so swapping them still
     * compiles.
     */
    public RouterNodeInfo(String sIp,int iPort,boolean bTcp,int iWeight,String sSet){
    	this.sIp=sIp;
    	this.iPort=iPort;
    	this.bTcp=bTcp;
    	this.iWeight=iWeight;
    	this.sSet=sSet;
    }
    
    @Override
    public boolean equals(Object obj){
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(!(obj instanceof RouterNodeInfo))
            return false;
        RouterNodeInfo other = (RouterNodeInfo) obj;
        // Two nodes with the same address but a different weight or set are unequal.
        return
                ((JceUtil.equals(sIp, other.sIp))
                        &&(JceUtil.equals(iPort, other.iPort))
                        &&(JceUtil.equals(bTcp, other.bTcp))
                        &&(JceUtil.equals(iWeight, other.iWeight))
                        &&(JceUtil.equals(sSet, other.sSet))
                );
    }
}
