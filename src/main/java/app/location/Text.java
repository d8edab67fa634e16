/*
 * Adds to StringDecoder a SHA-256 digest of raw bytes that passes null through instead of hashing
 * it.
 */
package app.location;

/** Decoder name of the base module; see {@link StringDecoder}. */
public class Text extends StringDecoder {

    /** SHA-256 of the data, or null when the data is null. */
    public static byte[] digest(byte[] data) {
        return data == null ? null : sha256(data);
    }
}
