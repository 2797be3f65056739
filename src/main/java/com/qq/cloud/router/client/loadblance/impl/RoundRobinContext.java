package com.qq.cloud.router.client.loadblance.impl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the shared round-robin counter under the "RRIndex" attachment key.
 */
public class RoundRobinContext extends GenericLoadBlanceContext
{
    public RoundRobinContext()
    {
    }
    
    public RoundRobinContext(AtomicInteger index)
    {
    	// Callers sharing one AtomicInteger share one rotation.
    	setAttachment("RRIndex", index);
    }
    
    public void setIndex(AtomicInteger index)
    {
    	setAttachment("RRIndex", index);
    }

    public AtomicInteger getIndex()
    {
    	// The default passed here is an Integer, not an AtomicInteger.
    	return (AtomicInteger)getAttachment("RRIndex", 0);
    }
}
