package app.location;

/** The strong-auth module's decoder under the name StrongAuthBridge and DigestUtil use; see Strings. */
class Codec extends Strings {
}
