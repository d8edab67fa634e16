/*
 * Creates and checks the signing key that KeystoreSigner keeps in the platform key store. It
 * generates a key pair under an alias, checks that a stored key matches the signing algorithm, and
 * checks whether the key is held in secure hardware.
 */
package app.location;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

/** KeystoreSigner's device key on the key store of API 23 and later. */
final class HardwareKeyHelper {
    private HardwareKeyHelper() {
    }

    static KeyPair generateKeyPair(String algorithm, String keyStoreType, String alias) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, keyStoreType);
        // The key may only sign and verify, and only with SHA-256 and PKCS#1 v1.5 padding; the key
        // store refuses a signature that asks for another digest or padding.
        generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .build());
        return generator.generateKeyPair();
    }

    /** A stored key is kept only while it is of the algorithm that the signer uses. */
    static boolean isKeyUsable(PrivateKey key, String signAlgorithm) {
        // equalsIgnoreCase lets "rsa" match "RSA", and a null key gives false before any call is
        // made on it.
        return key != null && signAlgorithm.equalsIgnoreCase(key.getAlgorithm());
    }

    /** Whether the key store keeps the key in secure hardware. */
    @SuppressWarnings("deprecation")
    static boolean isBoundKey(PrivateKey key, String keyStoreType) throws GeneralSecurityException {
        KeyInfo info = KeyFactory.getInstance(key.getAlgorithm(), keyStoreType).getKeySpec(key, KeyInfo.class);
        return info.isInsideSecureHardware();
    }
}
