/*
 * Empty class with no members.
 */
package com.fenvetix.shanghutong.component;

public class SelectDateComponent {

}
