/*
 * Builds a KeyGenParameterSpec for a sign-and-verify key under certAlias, with the given
 * certificate serial and validity window, SHA-256 and PKCS#1 padding. It may add the attestation
 * challenge, then generates the pair with the named algorithm and provider. Any failure is logged
 * at info level and becomes a null return, so callers must check for null.
 */
package app.location;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Calendar;

/**
 * KeyStoreAuth's key generation on API 23 and later, where KeyPairGeneratorSpec gives way to KeyGenParameterSpec.
 * A key store key carries the attestation challenge; keys there are always encrypted, so requireEncryption asks
 * for nothing more.
 */
final class KeyPairFallback {
    private static String logTag = StrongAuthLog.tagOf(KeyPairFallback.class);

    private KeyPairFallback() {
    }

    static KeyPair generateKeyPair(String algName, String providerName, String certAlias, String alias, BigInteger serialNumber,
                                   Calendar startDate, Calendar endDate, boolean requireEncryption, boolean useKeyStore,
                                   byte[] attestationChallenge) {
        try {
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(certAlias,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setCertificateSerialNumber(serialNumber)
                    .setCertificateNotBefore(startDate.getTime())
                    .setCertificateNotAfter(endDate.getTime())
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
            // The challenge is applied only when useKeyStore is set and a challenge is given; in
            // every other case the key is generated without attestation.
            if (useKeyStore && attestationChallenge != null) {
                AttestationSpecBuilder.withAttestationChallenge(builder, attestationChallenge);
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algName, providerName);
            generator.initialize(builder.build());
            return generator.generateKeyPair();
        } catch (GeneralSecurityException | RuntimeException e) {
            StrongAuthLog.i(logTag, e.toString());
            return null;
        }
    }
}
