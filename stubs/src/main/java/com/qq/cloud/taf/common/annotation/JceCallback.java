/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: marks the callback argument of an async_ call.
 */
package com.qq.cloud.taf.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface JceCallback {}
