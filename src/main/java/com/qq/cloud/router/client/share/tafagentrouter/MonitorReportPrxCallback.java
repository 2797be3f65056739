/*
 * Subclasses handle completion of an async report, which passes back no values.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

import com.qq.cloud.taf.protocol.support.JceAbstractCallback;

public abstract class MonitorReportPrxCallback extends JceAbstractCallback 
{

    public abstract void callback_report();

}
