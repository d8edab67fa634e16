/*
 * Carries the JCA digest name, taken from a DigestAlgorithm at construction, to the native file
 * hash.
 */
package app.location;

/**
 * Options of a native file hash: the JCA name of the digest to use.
 */
class FileHashOptions {
    final String digestAlgorithm;

    FileHashOptions(DigestAlgorithm algorithm) {
        this.digestAlgorithm = algorithm.jcaName;
    }
}
