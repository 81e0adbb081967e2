/*
 * Turns a string into gzip-compressed Base64 text and back, reporting any failure as null instead
 * of throwing. compress puts a 4-byte little-endian header with the source's char count in front
 * of the gzip stream and Base64-encodes the whole array. decompress decodes the Base64, skips
 * those 4 bytes and inflates the rest. Both directions convert between text and bytes with the
 * platform default charset, so the compressing and decompressing sides must share it.
 */
package com.evterel.lib.core.primitive;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class StringCompressor {

    private static byte[] compressToBytes(String source) throws IOException {
        // The header holds source.length(), a count of chars rather than encoded bytes; e.g. "abc"
        // gives 03 00 00 00.
        byte[] sourceLenArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(source.length()).array();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(source.length());
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gzipOutputStream.write(source.getBytes());
        // Closing the gzip stream writes its trailer, and the byte array is read only after this,
        // so the copy holds the complete stream.
        gzipOutputStream.close();
        byteArrayOutputStream.close();

        byte[] gzipArray = new byte[sourceLenArray.length + byteArrayOutputStream.toByteArray().length];

        System.arraycopy(sourceLenArray, 0, gzipArray, 0, sourceLenArray.length);
        System.arraycopy(byteArrayOutputStream.toByteArray(), 0, gzipArray, sourceLenArray.length, byteArrayOutputStream.toByteArray().length);

        return gzipArray;
    }

    private static String decompressFromBytes(byte[] gzipArray) throws IOException {
        // Offset 4 skips the length header, whose value is never read here.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(gzipArray, 4, gzipArray.length - 4);
        GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream, 32);

        // Collect all bytes first so multi-byte characters are not split between chunks
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        int bufferSize = 32;

        byte[] bytes = new byte[bufferSize];

        while (true) {
            int read = gzipInputStream.read(bytes);

            if(read == -1)
                break;

            source.write(bytes, 0, read);
        }

        gzipInputStream.close();
        byteArrayInputStream.close();

        return new String(source.toByteArray());
    }

    static String compress(String source) {

        try {
            byte[] bytes = compressToBytes(source);
            // NO_WRAP keeps the Base64 output on a single line with no line breaks.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    static String decompress(String compressedString) {

        try {
            byte[] bytes = Base64.decode(compressedString, Base64.DEFAULT);
            return decompressFromBytes(bytes);
        }
        catch (Exception ignored) {
            return null;
        }
    }
}
