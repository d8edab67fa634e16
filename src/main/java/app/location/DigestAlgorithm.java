/*
 * Pairs each digest that HashUtils supports with the name that MessageDigest.getInstance takes.
 */
package app.location;

/**
 * Digests that {@link HashUtils} computes, with their JCA names.
 */
enum DigestAlgorithm {
    MD5("MD5"),
    SHA256("SHA-256");

    final String jcaName;

    DigestAlgorithm(String jcaName) {
        this.jcaName = jcaName;
    }
}
