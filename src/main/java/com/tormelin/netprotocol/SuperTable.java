/*
 * Annotation kept at runtime and placed on types, whose version is 1 unless given.
 */
package com.tormelin.netprotocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SuperTable {
	public abstract int version() default 1;
}
