/*
 * Pins down the parsing and string helpers in Primitive, Number and Text with literal inputs. Each
 * assertion pairs an input, often a null, out-of-range or malformed one, with the default or
 * result it must give back.
 */
package com.evterel.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evterel.lib.core.primitive.Number;
import com.evterel.lib.core.primitive.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrimitiveTest {
    @Test
    public void stringsPermuteSortAndCheck() {
        // Duplicate permutations are dropped, so "aab" gives 3 results, not 6, in exactly the
        // listed order; empty text gives an empty list.
        assertEquals(List.of("abc", "acb", "bac", "bca", "cba", "cab"), Primitive.Strings.permute("abc"));
        assertEquals(List.of("aab", "aba", "baa"), Primitive.Strings.permute("aab"));
        assertTrue(Primitive.Strings.permute("").isEmpty());
        assertEquals("abcz", Primitive.Strings.sort("zcab"));

        assertTrue(Primitive.Strings.isNullOrWhitespace(null));
        assertTrue(Primitive.Strings.isNullOrWhitespace(""));
        // isNullOrWhitespace takes any object: a non-string such as 5 counts as true, while a
        // single space counts as false.
        assertTrue(Primitive.Strings.isNullOrWhitespace(5));
        assertFalse(Primitive.Strings.isNullOrWhitespace(" "));
        // parseToString returns text only for a String input; 7 gives empty text.
        assertEquals("", Primitive.Strings.parseToString(7));
        assertEquals("x", Primitive.Strings.parseToString("x"));
    }

    @Test
    public void numbersParseWithDefaults() {
        assertEquals(4L, Primitive.Long.parse((Long) null, 4L));
        assertEquals(9L, Primitive.Long.parse(Long.valueOf(9), 4L));
        // A double is truncated toward zero, so -2.9 becomes -2.
        assertEquals(-2L, Primitive.Long.parse(-2.9, 4L));
        assertEquals("-12", Primitive.Long.toString(-12));
        assertEquals(12, Primitive.Integer.parse("12", 3));
        assertEquals(7, Primitive.Integer.parse(7, 3));
        // A value beyond int range falls back to the default 3 instead of overflowing.
        assertEquals(3, Primitive.Integer.parse("9999999999", 3));
        assertEquals(3, Primitive.Integer.parse(null, 3));
        assertEquals(1.5, Primitive.Double.parse("1.5", 0), 0);
        assertEquals(2.0, Primitive.Double.parse("x", 2.0), 0);

        assertEquals(0L, Number.parseLong(null));
        assertEquals(5L, Number.parseLong(5L, 1));
        assertEquals("0", Number.parseLongToString(0));
        assertEquals("-", Number.parseLongToString(null, "-"));
        assertEquals(Long.valueOf(8), Number.parseStringToLong("8", 1L));
        // One non-digit makes the whole text fall back, so "8a" gives the default 1.
        assertEquals(Long.valueOf(1), Number.parseStringToLong("8a", 1L));
        assertEquals(0L, Number.parseStringToLong(null));
    }

    @Test
    public void textCompressesAndDecompresses() {
        String text = "Grüße, 東京 — token token token token";
        String packed = Text.compress(text);
        // The packed form uses only Base64 characters, and non-ASCII text survives the round trip.
        assertTrue(packed.matches("[A-Za-z0-9+/=]+"));
        assertEquals(text, Text.decompress(packed));
        assertEquals("", Text.decompress(Text.compress("")));
        // Input that is not packed data decodes to null instead of throwing.
        assertNull(Text.decompress("not gzip"));
        assertTrue(Text.isNullOrWhitespace(""));
        assertFalse(Text.isNullOrWhitespace(" "));
    }
}
