/*
 * Names the load-balancing strategies a route request can ask for.
 */
package com.qq.cloud.router.client;

public enum LBType {
	LB_TYPE_LOOP, 
	LB_TYPE_RANDOM,
	LB_TYPE_STATIC_WEIGHT,
	LB_TYPE_CST_HASH;//一致性hash
}
