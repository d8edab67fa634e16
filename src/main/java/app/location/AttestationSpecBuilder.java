package app.location;

import android.security.keystore.KeyGenParameterSpec;

/**
 * Helper class for building KeyGenParameterSpec with an attestation challenge.
 */
class AttestationSpecBuilder {

    private AttestationSpecBuilder() {}

    static KeyGenParameterSpec.Builder withAttestationChallenge(
            KeyGenParameterSpec.Builder builder, byte[] challenge) {
        return builder.setAttestationChallenge(challenge);
    }
}
