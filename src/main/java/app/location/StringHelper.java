/*
 * Adds truncate and isReplaceable to the decoder.
 */
package app.location;

/** Decoder name of the base module; see {@link StringDecoder}. */
public class StringHelper extends StringDecoder {

    /** Cuts the value to at most {@code maxLength} characters. */
    public static String truncate(String value, int maxLength) {
        // Example: "abcdef" with maxLength 4 gives "abcd". Null and shorter values come back as
        // they are.
        return value == null || value.length() <= maxLength ? value : value.substring(0, maxLength);
    }

    /** Whether a stored value may be overwritten by a new one. */
    public static boolean isReplaceable(String value) {
        // Any non-null value counts, "" included.
        return value != null;
    }
}
