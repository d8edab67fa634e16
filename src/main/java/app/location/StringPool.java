package app.location;

/** Decoder name of the base module; see {@link StringDecoder}. */
public class StringPool extends StringDecoder {
}
