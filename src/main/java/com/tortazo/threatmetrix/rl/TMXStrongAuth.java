/*
 * Groups the strong-auth module's value types: the AuthResult reported by each call, the
 * AuthenticationStatus an app's StrongAuthCallback answers with, and AuthParamResult, which pairs
 * a result with optional hex data. Only code in this package can call AuthParamResult's
 * constructor, so generateAuthParamResult is the public way to build one.
 */
package com.tortazo.threatmetrix.rl;

/** The strong-auth module's public types: the results, the user's answer and the app's prompt callback. */
public class TMXStrongAuth {

    /** The outcome of a register, check, step-up or deregister call. */
    public enum AuthResult {
        MISSING_PARAMETER, ALREADY_REGISTERED, CONTEXT_NOT_FOUND, MISSING_FUNCTION, STEPUP_CANCELLED, NOT_SUPPORTED,
        STEPUP_FAILED, REGISTRATION_FAILED, REGISTRATION_CANCELLED, REGISTERED, DEREGISTRATION_FAILED, DEREGISTERED,
        STEPUP_COMPLETE
    }

    /** The user's answer to the app's authentication prompt. */
    public enum AuthenticationStatus {
        TMX_STRONG_AUTH_OK, TMX_STRONG_AUTH_CANCELLED, TMX_STRONG_AUTH_NOT_POSSIBLE
    }

    /** How the user is authenticated; the name goes into the signed step-up data. */
    public enum AuthMethod {
        TMX_USER_PRESENCE, TMX_DEVICE_PRESENCE;

        /**
         * Fixed to the constant's own name when the constant is created, e.g.
         * TMX_USER_PRESENCE.methodName is "TMX_USER_PRESENCE".
         */
        public final String methodName = name();
    }

    /** Implemented by the app: asks the user to authenticate, with the prompt's title and description. */
    public interface StrongAuthCallback {
        AuthenticationStatus prompt(String title, String description);
    }

    /** A result, with the certificate chain or signed data in hex when the call produced one. */
    public static class AuthParamResult {
        public final AuthResult result;
        /**
         * Final and set once, with no check, so it is null whenever the caller passed null.
         */
        public final String authParam;

        AuthParamResult(AuthResult result, String authParam) {
            this.result = result;
            this.authParam = authParam;
        }
    }

    /**
     * Stores both arguments as given and allows null for either.
     */
    public static AuthParamResult generateAuthParamResult(AuthResult result, String authParam) {
        return new AuthParamResult(result, authParam);
    }
}
