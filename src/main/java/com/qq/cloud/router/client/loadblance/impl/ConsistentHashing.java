package com.qq.cloud.router.client.loadblance.impl;

import com.qq.cloud.router.client.Result;
import com.qq.cloud.router.client.RouterResponse;
import com.qq.cloud.router.client.ServerNode;
import com.qq.cloud.router.client.loadblance.LoadBlanceContext;
import com.qq.cloud.router.client.loadblance.LoadBlanceStrategy;
import com.qq.cloud.router.client.util.AssemblyRouteResponseUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Consistent hashing: each node stands on a circle of positions 0 to 2^32-1 at POSITIONS places
 * hashed from its endpoint; a call gets the node at the first position at or after its hash key,
 * wrapping round to the first.
 */
public class ConsistentHashing implements LoadBlanceStrategy
{
	/**
	 * Each MD5 digest yields 4 positions, so 64 needs 16 digests; the value must stay a multiple
	 * of 4, or positions[i + j] runs past the array.
	 */
	private static final int POSITIONS = 64;

	private static final ConsistentHashing INSTANCE = new ConsistentHashing();

	public static ConsistentHashing getInstance()
	{
		return INSTANCE;
	}

	@Override
	public Result<RouterResponse> selectRouteNode(Collection<? extends ServerNode> list, LoadBlanceContext context)
	{
		// Any other context type throws ClassCastException.
		ConsistentHashingContext hashingContext = (ConsistentHashingContext) context;
		ConcurrentSkipListMap<Long, ServerNode> circle = hashingContext.getCircle();
		// Only nodes both on the circle and in list can be picked. A node in list but off the
		// circle is never chosen, and a null list gives the failure result.
		if (list != null)
		{
			// Positions from the key onward first, then from the start of the circle.
			ServerNode node = firstIn(circle.tailMap(hashingContext.getHashKey()).values(), list);
			if (node == null)
			{
				// Nothing at or after the key: wrap round and scan the whole circle from its
				// start.
				node = firstIn(circle.values(), list);
			}
			if (node != null)
			{
				return AssemblyRouteResponseUtil.assemblyRouteResponse(node);
			}
		}
		return AssemblyRouteResponseUtil.assemblyFailResponse("no node on the hash circle");
	}

	private static ServerNode firstIn(Collection<ServerNode> onCircle, Collection<? extends ServerNode> list)
	{
		for (ServerNode node : onCircle)
		{
			// contains uses ServerNode.equals, so a node matches its circle entry by endpoint
			// alone.
			if (list.contains(node))
			{
				return node;
			}
		}
		return null;
	}

	public void addNode(Map<Long, ServerNode> circle, ServerNode node)
	{
		for (long position : positions(node))
		{
			// If two nodes hash to one position, the later put takes it.
			circle.put(position, node);
		}
	}

	public void removeNode(Map<Long, ServerNode> circle, ServerNode node)
	{
		for (long position : positions(node))
		{
			// The two-argument remove drops a position only while it still maps to this node, so a
			// position another node took survives.
			circle.remove(position, node);
		}
	}

	private static long[] positions(ServerNode node)
	{
		long[] positions = new long[POSITIONS];
		try
		{
			// A fresh instance per call, because MessageDigest is not thread-safe.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			for (int i = 0; i < POSITIONS; i += 4)
			{
				byte[] digest = md5.digest((node.toString() + "#" + i).getBytes(StandardCharsets.UTF_8));
				// Each 16-byte digest gives four 32-bit positions.
				for (int j = 0; j < 4; j++)
				{
					// Little-endian from each 4-byte group, e.g. bytes 01 00 00 00 give 1. Masking
					// with 0xFFL keeps the result in 0 to 2^32-1, never negative.
					positions[i + j] = ((digest[j * 4 + 3] & 0xFFL) << 24) | ((digest[j * 4 + 2] & 0xFFL) << 16)
							| ((digest[j * 4 + 1] & 0xFFL) << 8) | (digest[j * 4] & 0xFFL);
				}
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			// Java platforms are required to provide MD5, so this is not expected.
			throw new IllegalStateException(e);
		}
		return positions;
	}
}
