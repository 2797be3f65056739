/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: the
 * registry's proxy. Each call returns 0 on success, with the active and inactive nodes of the
 * object in the holders.
 */
package com.qq.cloud.taf.support.query.prx;

import com.qq.cloud.taf.common.annotation.JceHolder;
import com.qq.cloud.taf.common.annotation.JceService;
import com.qq.cloud.taf.common.support.Holder;

import java.util.List;

@JceService
public interface QueryFPrx {
	int findObjectById4Any(String id, @JceHolder Holder<List<EndpointF>> activeEp, @JceHolder Holder<List<EndpointF>> inactiveEp);

	int findObjectByIdInSameGroup(String id, @JceHolder Holder<List<EndpointF>> activeEp, @JceHolder Holder<List<EndpointF>> inactiveEp);

	int findObjectByIdInSameSet(String id, String setId, @JceHolder Holder<List<EndpointF>> activeEp, @JceHolder Holder<List<EndpointF>> inactiveEp);
}
