// Stand-in for the bytedance channel reader: the headline channel written into the installed package, read here
// as the package file's zip comment; null when the package carries none or can't be read.
package com.bytedance.b.a;

import android.content.Context;

import java.util.zip.ZipFile;

public class a_2 {
    public static String a(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return apk.getComment();
        } catch (Exception e) {
            return null;
        }
    }
}
