package app.location;

/** NativeAuthGatherer under the name KeyStoreAuth signs with. */
class PlatformSigner extends NativeAuthGatherer {
}
