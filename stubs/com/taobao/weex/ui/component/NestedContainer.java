/*
 * Stand-in for the Weex engine's nested-page container type (com.taobao.weex.ui.component.NestedContainer).
 */
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
