/*
 * Produces random salts, Base64 text and SHA-256 hashes for KeystoreSigner, reusing the inherited
 * decoder and digest.
 */
package app.location;

import android.util.Base64;

import java.security.SecureRandom;

/** KeystoreSigner's string helper: the decoder, plus the salt, the Base64 form and the hash of its token. */
class StringCipher extends Strings {
    private static final String SALT_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    static String randomString(int length) {
        StringBuilder salt = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // SecureRandom picks each character uniformly from the 62 letters and digits. A length
            // of 0 gives "".
            salt.append(SALT_CHARS.charAt(RANDOM.nextInt(SALT_CHARS.length())));
        }
        return salt.toString();
    }

    static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line with no inserted newlines.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Hex SHA-256 of the value. */
    static String hash(String value) {
        // Null in, null out, because digest returns null for a null value.
        return digest(value);
    }
}
