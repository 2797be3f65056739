/*
 * Declares a remote report call that takes a module name, a list of string keys and a list of
 * float values, in blocking and callback forms.
 */
package com.qq.cloud.router.client.share.tafagentrouter;

import com.qq.cloud.taf.common.annotation.JceCallback;
import com.qq.cloud.taf.common.annotation.JceContext;
import com.qq.cloud.taf.common.annotation.JceService;

import java.util.List;
import java.util.Map;

@JceService
public interface MonitorReportPrx 
{

    void report(String sModule, List<String> vKeys, List<Float> vValues);
    void report(String sModule, List<String> vKeys, List<Float> vValues, @JceContext Map<String, String> status);	
    void async_report(@JceCallback MonitorReportPrxCallback callback, String sModule, List<String> vKeys, List<Float> vValues);
    void async_report(@JceCallback MonitorReportPrxCallback callback, String sModule, List<String> vKeys, List<Float> vValues, @JceContext Map<String, String> status);	
}
