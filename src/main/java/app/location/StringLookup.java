package app.location;

/** Decoder name of the sensors module; see {@link StringDecoder}. */
public class StringLookup extends StringDecoder {
}
