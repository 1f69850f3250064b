/*
 * Abstract hook whose subclasses decide how a text's length is counted.
 */
package com.fenvetix.koalaui.widget.materialedittext.validation;

public abstract class METLengthChecker {
    public abstract int getLength(CharSequence text);
}
