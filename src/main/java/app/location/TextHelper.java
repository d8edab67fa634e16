/*
 * Exposes StringDecoder's isEmpty under the name isNullOrEmpty, delegating only.
 */
package app.location;

/** Decoder name of the base module; see {@link StringDecoder}. */
public class TextHelper extends StringDecoder {

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }
}
