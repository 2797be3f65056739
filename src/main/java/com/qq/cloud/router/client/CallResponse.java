/*
 * Maps call outcomes to the integer result codes that statistics and reports compare against.
 */
package com.qq.cloud.router.client;

public enum CallResponse {
	CALL_SUCCESS(0),
	CALL_FAIL(-1),
	CALL_TIMEOUT(-2);

	private int callResponse;

    CallResponse(int callResponse){
        this.callResponse = callResponse;
    }

    public int getCallResponse(){
        return callResponse;
    }
}
