package com.qq.cloud.router.client.loadblance.impl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the shared round-robin counter under the "RRIndex" attachment key.
 */
public class RoundRobinContext extends GenericLoadBlanceContext
{
    public RoundRobinContext()
    {
    	this(new AtomicInteger());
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
    	// Every constructor sets the index, so the Integer default is never returned.
    	return (AtomicInteger)getAttachment("RRIndex", 0);
    }
}
