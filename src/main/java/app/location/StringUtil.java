/*
 * Adds three aliases for the inherited emptiness tests: isNonEmpty and hasValue mean isNotEmpty,
 * and isNullOrEmpty means isEmpty.
 */
package app.location;

/** Decoder name of the base module; see {@link StringDecoder}. */
public class StringUtil extends StringDecoder {

    public static boolean isNonEmpty(String value) {
        return isNotEmpty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    public static boolean hasValue(String value) {
        return isNotEmpty(value);
    }
}
