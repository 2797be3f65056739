/*
 * Contract for choosing one node from a candidate collection, using per-strategy state read from
 * the context.
 */
package com.qq.cloud.router.client.loadblance;

import com.qq.cloud.router.client.Result;
import com.qq.cloud.router.client.RouterResponse;
import com.qq.cloud.router.client.ServerNode;

import java.util.Collection;

public interface LoadBlanceStrategy
{
	public Result< RouterResponse > selectRouteNode(Collection<? extends ServerNode> list, LoadBlanceContext context);
}
