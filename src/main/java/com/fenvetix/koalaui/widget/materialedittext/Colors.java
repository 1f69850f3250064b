/*
 * Classifies an ARGB colour as light when its weighted RGB brightness exceeds 130, ignoring alpha;
 * the weights sum to 1, so white scores 255 and pure blue about 66.
 */
package com.fenvetix.koalaui.widget.materialedittext;

import android.graphics.Color;

@SuppressWarnings("UnusedDeclaration")
public class Colors {

    // Weighted perceived brightness of the color.
    public static boolean isLight(int color) {
        return Math.sqrt(
                Color.red(color) * Color.red(color) * .241 +
                Color.green(color) * Color.green(color) * .691 +
                Color.blue(color) * Color.blue(color) * .068) > 130;
    }
}
