package com.evterel.lib.core;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hex digests and a reversible cipher keyed from the context.
 */
public final class Digest {
    private Digest() {
    }

    /**
     * The MD5 hex digest of the UTF-8 text, upper case when asked; null when it cannot be made.
     */
    public static String md5(String text, boolean upperCase) {
        try {
            // A null text throws inside the try, so it also gives null.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Formatter treats a negative byte as unsigned, so each byte gives exactly two digits:
            // 16 bytes make 32 characters.
            for (byte b : hash)
                hex.append(String.format(Locale.ENGLISH, "%02x", b));
            return upperCase ? hex.toString().toUpperCase(Locale.ENGLISH) : hex.toString();
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * AES keyed by the package name; the result is Base64 text.
     */
    public static String encrypt(Context context, String text) throws Exception {
        byte[] data = cipher(context, Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt with the same context's package name.
     */
    public static String decrypt(Context context, String text) throws Exception {
        // Text that is not NO_WRAP Base64 of whole 16-byte blocks throws to the caller.
        byte[] data = cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(Context context, int mode) throws Exception {
        // The 16-byte MD5 of the package name is the AES-128 key, so text decrypts only under the
        // same package name.
        byte[] key = MessageDigest.getInstance("MD5").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        // ECB takes no IV, so decrypt can rebuild the same cipher from the package name alone.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
