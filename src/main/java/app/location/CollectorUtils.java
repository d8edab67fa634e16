/*
 * Adds small static, stateless string and number helpers to the base module's decoder.
 */
package app.location;

import java.util.List;

/** Decoder name of the base module, with the collectors' string helpers; see {@link StringDecoder}. */
public class CollectorUtils extends StringDecoder {

    /** Joins the items with the separator, leaving out empty items when {@code skipEmpty} is set. */
    public static String join(List<String> items, String separator, boolean skipEmpty) {
        // A null list gives the empty string. The separator goes only between kept items, so ["a",
        // "", "b"] with "," gives a,b when skipping and a,,b otherwise.
        StringBuilder joined = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                if (skipEmpty && isEmpty(item)) {
                    continue;
                }
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                joined.append(item);
            }
        }
        return joined.toString();
    }

    public static String truncate(String value, int maxLength) {
        return StringHelper.truncate(value, maxLength);
    }

    public static int hashString(String value) {
        // Null maps to 0, the same as the hash of the empty string.
        return value == null ? 0 : value.hashCode();
    }

    /** Moves the value to the given byte position. */
    public static long applyByteIndex(long value, int byteIndex) {
        // Shifts left by 8 bits per index, so 0x12 at index 2 gives 0x120000. Indexes of 8 and
        // above wrap, because long shifts use only the low six bits of the count.
        return value << (8 * byteIndex);
    }
}
