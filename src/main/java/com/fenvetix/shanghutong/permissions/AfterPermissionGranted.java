/*
 * Method annotation carrying an int; runtime retention keeps it readable through reflection while
 * the app runs.
 */
package com.fenvetix.shanghutong.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
