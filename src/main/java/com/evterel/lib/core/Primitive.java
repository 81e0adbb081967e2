/*
 * Holds static helpers in nested classes that shadow java.lang names. Strings builds unique
 * permutations, sorts characters and checks for empty strings. Long, Integer and Double parse or
 * format values and fall back to a default instead of throwing. Imaging uses Integer.isNumber to
 * check the EXIF orientation text before converting it.
 */
package com.evterel.lib.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Primitive
 *
 */
@SuppressWarnings("WeakerAccess")
public final class Primitive {

    private Primitive() {
    }

    /**
     * Strings
     *
     */
    public final static class Strings {

        private Strings() {

        }

        /**
         * Builds a list of one-character strings by joining the characters with commas and
         * splitting again, so "ab" becomes "a,b," and then ["a","b"]. Empty or null input throws
         * inside the try and yields an empty list. The list comes from Arrays.asList, which is
         * fixed-size but allows the swaps permute makes.
         */
        private static List<String> asList(final String input) {
            try {
                String combined = "";
                for (char c : input.toCharArray())
                    combined += c + ",";
                String[] ss = combined.substring(0, combined.length() - 1).split(",");
                return Arrays.asList(ss);
            } catch (Exception ex) {
                // do nothing
            }
            return new ArrayList<>();
        }

        /**
         * Swaps each element from index k into position k, recurses on k+1, then swaps back to
         * restore order for the next branch. When k is the last index the current arrangement is
         * joined and added if it is not already present, which drops repeats such as the second
         * "aa" from "aa". An empty list never reaches that index and gives no results.
         */
        private static void permute(final List<String> arr, final int k, final List<String> result) {
            for (int i = k; i < arr.size(); i++) {
                Collections.swap(arr, i, k);
                permute(arr, k + 1, result);
                Collections.swap(arr, k, i);
            }

            if (k == arr.size() - 1) {
                String combined = "";
                for (String a : arr) {
                    combined += a;
                }
                if (!result.contains(combined)) {
                    result.add(combined);
                }
            }
        }

        private static List<String> permute(final List<String> input) {
            List<String> result = new ArrayList<>();
            try {
                permute(input, 0, result);
            } catch (Exception ignored) {
            }
            return result;
        }

        /**
         * permute
         *
         * @param input input
         * @return list
         */
        public static List<String> permute(final String input) {
            // Output grows factorially, so a 10-character input with distinct letters yields
            // 3,628,800 strings, each checked against the list with contains.
            return permute(asList(input));
        }

        /**
         * sort
         *
         * @param s s
         * @return string
         */
        public static String sort(final String s) {
            // Sorts by char code, so uppercase comes before lowercase: "baC" becomes "Cab".
            char[] chars = s.toCharArray();
            Arrays.sort(chars);
            return String.valueOf(chars);
        }

        /**
         * isNullOrWhitespace
         *
         * @param val val
         * @return boolean
         */
        public static boolean isNullOrWhitespace(final Object val) {
            // Returns true for null, for an empty string and for any non-String value, because the
            // ClassCastException is caught. Only length is checked, so "  " returns false.
            boolean result = true;
            try {
                String strVal = (String) val;
                if (strVal != null && strVal.length() > 0) {
                    result = false;
                }
            } catch (Exception e) {
                // do nothing
            }
            return result;
        }

        /**
         * parseToString
         *
         * @param obj obj
         * @return string
         */
        public static String parseToString(final Object obj) {
            // Non-string objects return "", since isNullOrWhitespace reports them as empty.
            if (isNullOrWhitespace(obj)) return "";
            return (String) obj;
        }
    }

    /**
     * Long
     *
     */
    public final static class Long {

        private Long() {
        }

        /**
         * parse
         *
         * @param val          val
         * @param defaultValue defaultValue
         * @return long
         */
        public static long parse(final java.lang.Long val, final long defaultValue) {
            if (val == null) return defaultValue;
            return val;
        }

        /**
         * parse
         *
         * @param val          val
         * @param defaultValue defaultValue
         * @return long
         */
        public static long parse(final double val, final long defaultValue) {
            // defaultValue is not used. The cast truncates toward zero, so 2.9 gives 2 and -2.9
            // gives -2; NaN gives 0, and out-of-range values clamp to Long.MIN_VALUE or MAX_VALUE.
            return (long) val;
        }

        /**
         * toString
         *
         * @param val val
         * @return string
         */
        public static String toString(final long val) {
            try {
                // Formats with the device locale, so the digits can be localized rather than
                // ASCII.
                return String.format(Locale.getDefault(), "%1$d", val);
            } catch (Exception e) {
                // do nothing
            }
            return "0";
        }
    }

    /**
     * Integer
     *
     */
    final static class Integer {

        private Integer() {

        }

        /**
         * isNumber
         *
         * @param val val
         * @return boolean
         */
        static boolean isNumber(final String val) {
            boolean result = false;
            try {
                // Integer.valueOf either returns a value or throws, so the result is true exactly
                // when parsing succeeds. Null, empty, "1.5" and values beyond int range all return
                // false.
                if (java.lang.Integer.valueOf(val) != null) result = true;
            } catch (Exception e) {
                // do nothing
            }
            return result;
        }

        /**
         * parse
         *
         * @param val          val
         * @param defaultValue defaultValue
         * @return int
         */
        public static int parse(final Object val, final int defaultValue) {
            int result = defaultValue;
            if (val == null) return result;
            try {
                // Integer instances are used as-is; anything else goes through toString, so Long 5
                // becomes 5 while Double 5.0 gives "5.0" and falls back to the default.
                if (val instanceof java.lang.Integer)
                    result = (java.lang.Integer) val;
                else if (isNumber(val.toString()))
                    result = java.lang.Integer.valueOf(val.toString());
            } catch (Exception e) {
                // do nothing
            }
            return result;
        }
    }

    /**
     * Double
     *
     */
    public final static class Double {

        private Double() {

        }

        /**
         * parse
         *
         * @param val          val
         * @param defaultValue defaultValue
         * @return double
         */
        public static double parse(final String val, final double defaultValue) {
            double result = defaultValue;
            try {
                // A null val throws NullPointerException, which is caught, so the default is
                // returned. Surrounding whitespace is ignored, and forms such as "1e3" and "NaN"
                // parse.
                result = java.lang.Double.parseDouble(val);
            } catch (Exception e) {
                // do nothing
            }
            return result;
        }
    }
}
