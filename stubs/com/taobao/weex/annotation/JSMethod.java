/*
 * Stand-in for the Weex engine's annotation (com.taobao.weex.annotation.JSMethod): marks a module
 * or component method that page scripts call; uiThread methods run on the main looper.
 */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
}
