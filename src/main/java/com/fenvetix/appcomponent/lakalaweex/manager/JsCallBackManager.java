/*
 * Declares a class with no fields or methods.
 */
package com.fenvetix.appcomponent.lakalaweex.manager;

public class JsCallBackManager {
}
