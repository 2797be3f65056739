package com.qq.cloud.router.client;

/**
 * Which nodes of a service a request asks for: those in the caller's IDC, those of one set, or
 * all. getRoute sends ordinal() as the agent's GET_TYPE value, so the order must stay.
 */
public enum LBGetType {
	LB_GET_IDC,
	/**
	 * Ordinals sent: LB_GET_IDC 0, LB_GET_SET 1, LB_GET_ALL 2.
	 */
	LB_GET_SET,
	LB_GET_ALL;
}
