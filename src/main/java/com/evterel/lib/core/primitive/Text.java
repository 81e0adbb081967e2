/*
 * Static string helpers; compression goes straight to StringCompressor.
 */
package com.evterel.lib.core.primitive;

public final class Text {

    /**
     * True only for null or empty; " " returns false.
     */
    public static boolean isNullOrWhitespace(String value) {
        return (value == null)
                || (value.length() <= 0);
    }

    public static String compress(String text) {
        return StringCompressor.compress(text);
    }

    public static String decompress(String text) {
        return StringCompressor.decompress(text);
    }

}
