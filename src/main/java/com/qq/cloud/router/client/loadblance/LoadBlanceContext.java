/*
 * Read access to keyed attachments handed to a load-balancing strategy.
 */
package com.qq.cloud.router.client.loadblance;

public interface LoadBlanceContext
{
	 Object getAttachment(String key);

	 Object getAttachment(String key, Object defaultValue);

	 Object[] getAttachments();
}
