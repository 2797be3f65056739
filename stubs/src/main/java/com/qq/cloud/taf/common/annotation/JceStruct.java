/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: marks a struct that the stand-in transport copies field by field.
 */
package com.qq.cloud.taf.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JceStruct {}
