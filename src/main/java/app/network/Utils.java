/*
 * Small helpers for the pinned client: a null-safe emptiness check, a SHA-256 digest and lowercase
 * hex encoding. Chained, the last two turn a pin's bytes into a hex fingerprint.
 */
package app.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nullable;

/** Helpers of the pinned client: the SHA-256 digest of a pin and its hex form. */
public class Utils {
    public static boolean isNotEmpty(@Nullable String str) {
        return str != null && !str.isEmpty();
    }

    @Nullable
    public static byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Callers must handle a null result.
            return null;
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking gives 0–255, so each byte yields exactly two lowercase digits, e.g. -1 gives
            // "ff" and 10 gives "0a".
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
