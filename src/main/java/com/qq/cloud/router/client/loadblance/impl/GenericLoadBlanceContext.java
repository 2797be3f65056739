/*
 * Keeps named attachments in a concurrent map, so strategies on several threads can read and set
 * them at once.
 */
package com.qq.cloud.router.client.loadblance.impl;

import com.qq.cloud.router.client.loadblance.LoadBlanceContext;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A LoadBlanceContext holding named attachments.
 */
public class GenericLoadBlanceContext implements LoadBlanceContext
{
	private final ConcurrentHashMap<String, Object> attachments = new ConcurrentHashMap<String, Object>();

	@Override
	public Object getAttachment(String key)
	{
		return attachments.get(key);
	}

	@Override
	public Object getAttachment(String key, Object defaultValue)
	{
		Object value = attachments.get(key);
		return value == null ? defaultValue : value;
	}

	@Override
	public Object[] getAttachments()
	{
		// Returns a fresh array of the values, in no set order.
		return attachments.values().toArray();
	}

	/**
	 * ConcurrentHashMap refuses nulls, so a null key or value throws NullPointerException; an
	 * existing key is overwritten.
	 */
	public void setAttachment(String key, Object value)
	{
		attachments.put(key, value);
	}
}
