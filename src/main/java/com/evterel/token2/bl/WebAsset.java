/*
 * Reads and writes whole UTF-8 text files by name in the app's private files directory;
 * UserMasterData keeps its user list this way.
 */
package com.evterel.token2.bl;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;

public class WebAsset {
    private WebAsset() {
    }

    public static String loadJsonFile(Context context, String fileName) {
        String content = null;
        File filesDir = context.getFilesDir();
        File jsonFile = new File(filesDir, fileName);
        try {
            // Any failure, such as a missing file on first start, is swallowed and yields null.
            content = Files.asCharSource(jsonFile, Charsets.UTF_8).read();
        } catch (Exception ignore) {
        }
        return content;
    }

    /**
     * Returns false when the file could not be written.
     */
    public static boolean writeJsonFile(Context context, String fileName, String json) {
        File filesDir = context.getFilesDir();
        File jsonFile = new File(filesDir, fileName);
        try {
            // Replaces any previous content of the file.
            Files.asCharSink(jsonFile, Charsets.UTF_8).write(json);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }
}
