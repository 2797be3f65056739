/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: marks a call-context argument.
 */
package com.qq.cloud.taf.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface JceContext {}
