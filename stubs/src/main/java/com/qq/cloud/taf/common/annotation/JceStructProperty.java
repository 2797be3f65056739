/*
 * Stand-in (stubs/) for the client framework, which cannot be had here: a struct field's wire order.
 */
package com.qq.cloud.taf.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JceStructProperty {
	int order();

	boolean isRequire() default false;
}
