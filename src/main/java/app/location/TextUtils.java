/*
 * Gives StringDecoder's isNotEmpty and hexHash the names hasContent and toHexHash; both only
 * delegate, adding no checks.
 */
package app.location;

/** Decoder name of the base module; see {@link StringDecoder}. */
public class TextUtils extends StringDecoder {

    public static boolean hasContent(String value) {
        return isNotEmpty(value);
    }

    /** Hex SHA-256 of the bytes. */
    public static String toHexHash(byte[] data) {
        return hexHash(data);
    }
}
