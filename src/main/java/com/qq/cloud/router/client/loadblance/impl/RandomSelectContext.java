/*
 * Context for random selection; it adds nothing to its generic base class.
 */
package com.qq.cloud.router.client.loadblance.impl;

public class RandomSelectContext extends GenericLoadBlanceContext
{

}
