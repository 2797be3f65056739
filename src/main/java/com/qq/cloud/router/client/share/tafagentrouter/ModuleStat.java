/*
 * Carries one statistics record as a Jce struct. It holds master and slave names and IPs, a port,
 * sFuncName and iAllocNum, plus an int count with a long delay for each of success, error and
 * timeout. All thirteen fields are optional tagged fields with public access. The getters and
 * setters do no checking, and equals compares every field.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

import com.qq.cloud.taf.common.annotation.JceStruct;
import com.qq.cloud.taf.common.annotation.JceStructProperty;
import com.qq.cloud.taf.protocol.util.JceUtil;

@JceStruct
public class ModuleStat 
{
	
	/**
	 * Tags run 1 to 13 in declaration order and fix each field's encoded position. A new field
	 * needs a new tag, and existing tags must stay unchanged so both ends decode the same layout.
	 */
	@JceStructProperty(order = 1, isRequire = false)
    public String sMasterName="";
	@JceStructProperty(order = 2, isRequire = false)
    public String sMasterIp="";
	@JceStructProperty(order = 3, isRequire = false)
    public String sSlaveName="";
	@JceStructProperty(order = 4, isRequire = false)
    public String sSlaveIp="";
	/**
	 * A plain int with no range check, so any value is stored, including one outside the TCP port
	 * range.
	 */
	@JceStructProperty(order = 5, isRequire = false)
    public int iPort=0;
	@JceStructProperty(order = 6, isRequire = false)
    public String sFuncName="";
	/**
	 * Counts are int while their matching delays are long, so a delay can hold values beyond the
	 * int range.
	 */
	@JceStructProperty(order = 7, isRequire = false)
    public int iAllocNum=0;
	@JceStructProperty(order = 8, isRequire = false)
    public int iSuccNum=0;
	@JceStructProperty(order = 9, isRequire = false)
    public long iSuccDelay=0;
	@JceStructProperty(order = 10, isRequire = false)
    public int iErrNum=0;
	@JceStructProperty(order = 11, isRequire = false)
    public long iErrDelay=0;
	@JceStructProperty(order = 12, isRequire = false)
    public int iTimeoutNum=0;
	@JceStructProperty(order = 13, isRequire = false)
    public long iTimeoutDelay=0;

    public String getSMasterName() {
    	return sMasterName;
    }
    
    public void setSMasterName(String sMasterName) {
    	this.sMasterName = sMasterName;
    }

    public String getSMasterIp() {
    	return sMasterIp;
    }
    
    public void setSMasterIp(String sMasterIp) {
    	this.sMasterIp = sMasterIp;
    }

    public String getSSlaveName() {
    	return sSlaveName;
    }
    
    public void setSSlaveName(String sSlaveName) {
    	this.sSlaveName = sSlaveName;
    }

    public String getSSlaveIp() {
    	return sSlaveIp;
    }
    
    public void setSSlaveIp(String sSlaveIp) {
    	this.sSlaveIp = sSlaveIp;
    }

    public int getIPort() {
    	return iPort;
    }
    
    public void setIPort(int iPort) {
    	this.iPort = iPort;
    }

    public String getSFuncName() {
    	return sFuncName;
    }
    
    public void setSFuncName(String sFuncName) {
    	this.sFuncName = sFuncName;
    }

    public int getIAllocNum() {
    	return iAllocNum;
    }
    
    /**
     * Like every setter here, it stores the value without validation, so negative counts are
     * accepted.
     */
    public void setIAllocNum(int iAllocNum) {
    	this.iAllocNum = iAllocNum;
    }

    public int getISuccNum() {
    	return iSuccNum;
    }
    
    public void setISuccNum(int iSuccNum) {
    	this.iSuccNum = iSuccNum;
    }

    public long getISuccDelay() {
    	return iSuccDelay;
    }
    
    public void setISuccDelay(long iSuccDelay) {
    	this.iSuccDelay = iSuccDelay;
    }

    public int getIErrNum() {
    	return iErrNum;
    }
    
    public void setIErrNum(int iErrNum) {
    	this.iErrNum = iErrNum;
    }

    public long getIErrDelay() {
    	return iErrDelay;
    }
    
    public void setIErrDelay(long iErrDelay) {
    	this.iErrDelay = iErrDelay;
    }

    public int getITimeoutNum() {
    	return iTimeoutNum;
    }
    
    public void setITimeoutNum(int iTimeoutNum) {
    	this.iTimeoutNum = iTimeoutNum;
    }

    public long getITimeoutDelay() {
    	return iTimeoutDelay;
    }
    
    public void setITimeoutDelay(long iTimeoutDelay) {
    	this.iTimeoutDelay = iTimeoutDelay;
    }

    

    /**
     * Leaves all strings as "" and all numbers as 0.
     */
    public ModuleStat() 
    {
    }

    /**
     * Parameters follow tag order 1 to 13. Several adjacent parameters share a type, so swapping
     * two of them, for example iSuccNum and iErrNum, compiles and silently files the values under
     * the wrong fields.
     */
    public ModuleStat(String sMasterName, String sMasterIp, String sSlaveName, String sSlaveIp, 
    			int iPort, String sFuncName, int iAllocNum, int iSuccNum, long iSuccDelay, 
    			int iErrNum, long iErrDelay, int iTimeoutNum, long iTimeoutDelay) 
    {
        this.sMasterName = sMasterName;
        this.sMasterIp = sMasterIp;
        this.sSlaveName = sSlaveName;
        this.sSlaveIp = sSlaveIp;
        this.iPort = iPort;
        this.sFuncName = sFuncName;
        this.iAllocNum = iAllocNum;
        this.iSuccNum = iSuccNum;
        this.iSuccDelay = iSuccDelay;
        this.iErrNum = iErrNum;
        this.iErrDelay = iErrDelay;
        this.iTimeoutNum = iTimeoutNum;
        this.iTimeoutDelay = iTimeoutDelay;
    }
   
	
	@Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ModuleStat)) {
            return false;
        }
        ModuleStat other = (ModuleStat) obj;
        // Compares all thirteen fields in tag order and returns false at the first mismatch.
        return (JceUtil.equals(sMasterName, other.sMasterName)) && (JceUtil.equals(sMasterIp, other.sMasterIp)) && (JceUtil.equals(sSlaveName, other.sSlaveName)) && (JceUtil.equals(sSlaveIp, other.sSlaveIp)) && (JceUtil.equals(iPort, other.iPort)) && (JceUtil.equals(sFuncName, other.sFuncName)) && (JceUtil.equals(iAllocNum, other.iAllocNum)) && (JceUtil.equals(iSuccNum, other.iSuccNum)) && (JceUtil.equals(iSuccDelay, other.iSuccDelay)) && (JceUtil.equals(iErrNum, other.iErrNum)) && (JceUtil.equals(iErrDelay, other.iErrDelay)) && (JceUtil.equals(iTimeoutNum, other.iTimeoutNum)) && (JceUtil.equals(iTimeoutDelay, other.iTimeoutDelay));
    }


}
