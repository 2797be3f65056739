/*
 * Fixes an int code, 0 to 2, for each node-fetch scope and maps codes back to constants.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

/**
 * 获取节点的方式：获取IDC内的节点、获取该set的节点或获取全部节点
 */

public enum GET_TYPE 
{
	GET_IDC(0),
	GET_SET(1),
	
	GET_ALL(2);

    private final int value;

    GET_TYPE(int value) 
    {
        this.value = value;
    }

    public int value() {
        return value;
    }

    @Override
    public String toString() 
    {
    	return this.name() + ":" + this.value;
    }

	/**
	 * Scans values() in order; a code with no constant, such as 3, returns null.
	 */
	public static GET_TYPE convert(int value) 
    {
        GET_TYPE[] cs = values();
        for(GET_TYPE c : cs) {
            if(c.value() == value) {
                return c;
            }
        }
        return null;
    }
}
