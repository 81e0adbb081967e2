package com.evterel.token2.bl;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;

public class WebAsset {
    private WebAsset() {
    }

    /**
     * Returns null when the file is missing or unreadable; every read error is swallowed.
     */
    public static String loadJsonFile(Context context, String fileName) {
        String content = null;
        File filesDir = context.getFilesDir();
        File jsonFile = new File(filesDir, fileName);
        try {
            content = Files.asCharSource(jsonFile, Charsets.UTF_8).read();
        } catch (Exception ignore) {
        }
        return content;
    }

    /**
     * Write failures are swallowed, so callers cannot tell whether the data was saved.
     */
    public static void writeJsonFile(Context context, String fileName, String json) {
        File filesDir = context.getFilesDir();
        File jsonFile = new File(filesDir, fileName);
        try {
            Files.asCharSink(jsonFile, Charsets.UTF_8).write(json);
        } catch (Exception ignore) {
        }
    }
}
