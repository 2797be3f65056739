/*
 * Stores the circle and the hash key as attachments of a GenericLoadBlanceContext, for
 * ConsistentHashing.selectRouteNode to read.
 */
package com.qq.cloud.router.client.loadblance.impl;

import com.qq.cloud.router.client.ServerNode;

import java.util.SortedMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The hash circle, positions to nodes, and the hash key of the call at hand.
 */
public class ConsistentHashingContext extends GenericLoadBlanceContext
{
	public ConsistentHashingContext(SortedMap<Long, ServerNode> circle)
	{
		// Copies the given map into a new skip-list map, so later changes to either circle do not
		// reach the other.
		setAttachment("circle", new ConcurrentSkipListMap<Long, ServerNode>(circle));
		// Key 0 until it is set, so selection starts at the lowest position on the circle;
		// getHashKey can then always unbox it.
		setHashKey(0L);
	}

	public void setHashKey(long hashKey)
	{
		setAttachment("hashKey", hashKey);
	}

	public long getHashKey()
	{
		return (Long) getAttachment("hashKey");
	}

	@SuppressWarnings("unchecked")
	public ConcurrentSkipListMap<Long, ServerNode> getCircle()
	{
		return (ConcurrentSkipListMap<Long, ServerNode>) getAttachment("circle");
	}
}
