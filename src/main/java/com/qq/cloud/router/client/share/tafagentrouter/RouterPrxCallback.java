/*
 * Subclasses receive async results: the lookup gets its int code and reply, and the report gets
 * only its code.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

import com.qq.cloud.taf.protocol.support.JceAbstractCallback;

public abstract class RouterPrxCallback extends JceAbstractCallback {

    public abstract void callback_getRouterNodes(int ret, AgentRouterResponse resp);

    public abstract void callback_reportStat(int ret);

}
