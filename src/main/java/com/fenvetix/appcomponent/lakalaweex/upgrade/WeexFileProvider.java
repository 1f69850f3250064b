/*
 * Wraps FileProvider.getUriForFile with an authority of the package name plus a fixed suffix,
 * which must match the manifest's provider declaration.
 */
package com.fenvetix.appcomponent.lakalaweex.upgrade;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class WeexFileProvider extends FileProvider {

    public static Uri LKLGetUriForFile(Context context, File file){
        return FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".lklweex.fileprovider", file);
    }
}
