/*
 * Registers, checks, removes and uses per-alias key pairs in a platform key store, and builds
 * signed authentication responses for a session challenge. Registration, lookup, deregistration
 * and stored-key authentication all hash the lower-cased alias to hex and prefix a fetched string
 * to it, so they all resolve the same store entry. registerKey first gets strong-authentication
 * approval through the callback, then generates a key pair with up to three generator attempts and
 * returns the certificate data as hex. authenticate picks a stored key, a caller-supplied key or a
 * platform signer by method. Each of these ends in buildAuthResult, which signs encoded session
 * attributes through the Signer interface and wraps them in a signed-data structure.
 */
package app.location;

import android.content.Context;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;

import com.tortazo.threatmetrix.rl.TMXStrongAuth;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.security.auth.x500.X500Principal;

/**
 * All members are static, and every entry point reopens the key store on its own, so no key store
 * state is held between calls.
 */
class KeyStoreAuth {
    private static String logTag;
    private static String aliasPrefix;
    private static String keyTypeName;

    static {
        aliasPrefix = Strings.fetch("");
        keyTypeName = Strings.fetch("");
        logTag = StrongAuthLog.tagOf(KeyStoreAuth.class);
    }



    private static byte[] encodeSubject(final String name) {
    
    
    return Asn1.encode(Arrays.asList(new HashSet<>(Arrays.asList(Arrays.asList(new Serializable[]{Asn1.SUBJECT_ATTR, name})))));
    }

    /**
     * Returns NOT_POSSIBLE without asking anything when there is no callback or the SDK level is
     * below Lollipop; otherwise Strings.authStatus decides, using the callback. Every caller
     * treats only OK as permission to go on.
     */
    static TMXStrongAuth.AuthenticationStatus checkAuthStatus(final Context context, final String sessionID, final String orgID,
                                                              @Nullable final TMXStrongAuth.StrongAuthCallback strongAuthCallback) {
    
    
    if ((strongAuthCallback == null) || (BuildConfig.SDK_VERSION < Build.VERSION_CODES.LOLLIPOP)) {
            return TMXStrongAuth.AuthenticationStatus.TMX_STRONG_AUTH_NOT_POSSIBLE;
        }
        return Strings.authStatus(context, sessionID, orgID, strongAuthCallback);
    }

    @Nullable
    static TMXStrongAuth.AuthParamResult checkRegistration(@Nullable final String alias) {
    
    
    // A null or empty alias is rejected before hashing, so toLowerCase below is never reached with
    // null.
    if (DigestUtil.isEmpty(alias)) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.MISSING_PARAMETER, null);
        }
        // Lower-casing before hashing makes aliases that differ only in case share one entry;
        // registerKey, deregisterKey and authenticateWithStoredKey derive the name the same way,
        // using the platform default charset.
        final String aliasDigest = DigestUtil.digestToHex(alias.toLowerCase().getBytes());
        if (DigestUtil.isEmpty(aliasDigest)) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.MISSING_PARAMETER, null);
        }
        final String certAlias = Strings.fetch("").concat(aliasDigest);
        try {
            KeyStore keyStore = KeyStore.getInstance(Strings.fetch(""));
            // A provider-backed store is loaded with no stream; querying it before load would
            // throw KeyStoreException.
            keyStore.load(null);
            // Only checks that the name exists, not that it holds a private key entry.
            if (keyStore.containsAlias(certAlias)) {
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.ALREADY_REGISTERED, null);
            } else {
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.CONTEXT_NOT_FOUND, null);
            }
        } catch (RuntimeException | KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            StrongAuthLog.Dev.d(logTag, Strings.fetch("") + certAlias);
        }
        // Reached only when opening or querying the store threw; that failure is reported as
        // MISSING_PARAMETER, not as its own result.
        return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.MISSING_PARAMETER, null);
    }

    @Nonnull
    static TMXStrongAuth.AuthParamResult authenticate(@Nonnull final Context instanceContext, @Nonnull final TMXStrongAuth.AuthMethod authMethod,
                                                      @Nonnull final String sessionID, @Nonnull final String orgID,
                                                      @Nonnull final String alias, @Nonnull final byte[] authParams,
                                                      @Nonnull final TMXStrongAuth.StrongAuthCallback strongAuthCallback,
                                                      final boolean bypassAuthCheck, final PrivateKey privateKey,
                                                      final long certificateId) {
    
    
    // USER_PRESENCE signs with the key registered under the hashed alias; DEVICE_PRESENCE asks the
    // callback first and then signs with a supplied key or the platform signer. Any other method
    // gives MISSING_FUNCTION. authParams is used as the challenge nonce.
    if (authMethod == TMXStrongAuth.AuthMethod.TMX_USER_PRESENCE) {
            return authenticateWithStoredKey(instanceContext, alias, sessionID, orgID, authParams, authMethod, strongAuthCallback);
        }
        else if (authMethod == TMXStrongAuth.AuthMethod.TMX_DEVICE_PRESENCE) {
            // bypassAuthCheck, privateKey and certificateId arrive in authenticateWithSigner as
            // its verification flag, key and certificate serial.
            return authenticateAfterCheck(instanceContext, alias, sessionID, orgID, authParams, authMethod, strongAuthCallback,
                    bypassAuthCheck, privateKey, certificateId);
        }
        return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.MISSING_FUNCTION, null);
    }

    private static TMXStrongAuth.AuthParamResult authenticateAfterCheck(final Context context, final String alias, final String sessionID,
                                                                        final String tmxOrgId, final byte[] nonce, final TMXStrongAuth.AuthMethod authMethod,
                                                                        final TMXStrongAuth.StrongAuthCallback strongAuthCallback, final boolean bypassAuthCheck,
                                                                        final PrivateKey privateKey, final long certificateId) {
    
    
    // The callback is asked before any signing happens. CANCELLED becomes STEPUP_CANCELLED,
    // NOT_POSSIBLE becomes NOT_SUPPORTED, and any other non-OK status is logged and becomes
    // STEPUP_FAILED.
    TMXStrongAuth.AuthenticationStatus authenticationStatus = checkAuthStatus(context, sessionID, tmxOrgId, strongAuthCallback);

        switch (authenticationStatus) {
            case TMX_STRONG_AUTH_OK:
                return authenticateWithSigner(context, alias, sessionID, nonce, authMethod, bypassAuthCheck, privateKey, certificateId);
            case TMX_STRONG_AUTH_CANCELLED:
                StrongAuthLog.i(logTag, Strings.fetch(""));
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.STEPUP_CANCELLED, null);
            case TMX_STRONG_AUTH_NOT_POSSIBLE:
                StrongAuthLog.i(logTag, Strings.fetch(""));
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.NOT_SUPPORTED, null);
            default:
                StrongAuthLog.Dev.e(logTag, Strings.fetch("") + authenticationStatus);
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.STEPUP_FAILED, null);
        }
    }

    @Nonnull
    static TMXStrongAuth.AuthParamResult registerKey(@Nonnull final Context instanceContext, @Nonnull final String sessionID, @Nonnull final String tmxOrgId,
                                                     @Nullable final String alias, @Nonnull final byte[] authParams,
                                                     @Nullable final TMXStrongAuth.StrongAuthCallback callback) {
    
    
    if (DigestUtil.isEmpty(alias)) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.MISSING_PARAMETER, null);
        }
        // Here a null digest becomes REGISTRATION_FAILED. checkRegistration maps the same case to
        // MISSING_PARAMETER.
        final String digestHex = DigestUtil.digestToHex(alias.toLowerCase().getBytes());
        KeyStore keyStore;
        if (digestHex == null) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTRATION_FAILED, null);
        }

        // An existing private key entry returns ALREADY_REGISTERED before the callback runs, so
        // the user is not prompted again. Any other kind of entry under the name does not stop
        // registration.
        KeyStore.Entry keyEntry = getKeyEntry(digestHex);
        if (keyEntry instanceof KeyStore.PrivateKeyEntry) {
            StrongAuthLog.i(logTag, Strings.fetch(""));
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.ALREADY_REGISTERED, null);
        }
        // Approval is checked after the duplicate check and before any key is generated; only OK
        // gets past the three checks below.
        TMXStrongAuth.AuthenticationStatus authenticationStatus = checkAuthStatus(instanceContext, sessionID, tmxOrgId, callback);
        if (authenticationStatus == TMXStrongAuth.AuthenticationStatus.TMX_STRONG_AUTH_NOT_POSSIBLE) {
            StrongAuthLog.i(logTag, Strings.fetch(""));
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.NOT_SUPPORTED, null);
        }
        if (authenticationStatus == TMXStrongAuth.AuthenticationStatus.TMX_STRONG_AUTH_CANCELLED) {
            StrongAuthLog.i(logTag, Strings.fetch(""));
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTRATION_CANCELLED, null);
        }
        if (authenticationStatus != TMXStrongAuth.AuthenticationStatus.TMX_STRONG_AUTH_OK) {
            StrongAuthLog.i(logTag, Strings.fetch(""));
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTRATION_FAILED, null);
        }
        try {
            // The store is opened here so the certificate chain the generator leaves under
            // certAlias can be read back afterwards.
            keyStore = KeyStore.getInstance(Strings.fetch(""));
            keyStore.load(null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            StrongAuthLog.Dev.d(logTag, Strings.fetch(""));
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTRATION_FAILED, null);
        }
        // BigInteger(32, rnd) gives a non-negative serial in 0 to 2^32 - 1.
        BigInteger serialNumber = new BigInteger(32, new SecureRandom());
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The certificate is valid from now until the same moment five years later.
        endDate.add(Calendar.YEAR, 5);
        String certAlias = Strings.fetch("").concat(digestHex);
        // Up to three attempts, each run only if the one before returned null. The first two both
        // require encryption and a bound key algorithm and differ only in the fetched algorithm
        // and provider names. The third drops the bound-key requirement.
        KeyPair keyPair = generateKeyPair(Strings.fetch(""), instanceContext,
                Strings.fetch(""), certAlias, digestHex, serialNumber, startDate, endDate, true, true, authParams);
        if (keyPair == null) {
            keyPair = generateKeyPair(Strings.fetch(""), instanceContext,
                    Strings.fetch(""), certAlias, digestHex, serialNumber, startDate, endDate, true, true, authParams);
        }
        if (keyPair == null) {
            keyPair = generateKeyPair(Strings.fetch(""), instanceContext,
                    Strings.fetch(""), certAlias, digestHex, serialNumber, startDate, endDate, true, false, authParams);
        }
        // Any attempt that fails, or a pair missing either half, ends registration here.
        if (keyPair == null || keyPair.getPrivate() == null || keyPair.getPublic() == null) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTRATION_FAILED, null);
        }
        try {
            Certificate[] certificateChain = keyStore.getCertificateChain(certAlias);
            // An empty chain means no usable certificate was stored for the new key.
            if (certificateChain.length == 0) {
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTRATION_FAILED, null);
            }
            // A chain of several certificates, or a first certificate that is not X.509, is
            // returned as the hex encodings appended in chain order. The capacity is only a
            // starting size based on the first certificate: a 500-byte first certificate in a
            // chain of 3 gives (500*2+1)*3 = 3003 chars, and the builder grows if later
            // certificates are larger.
            if (certificateChain.length != 1 || !(certificateChain[0] instanceof X509Certificate)) {
                byte[] encoded = certificateChain[0].getEncoded();
                StringBuilder sb = new StringBuilder((encoded.length * 2 + 1) * certificateChain.length);
                sb.append(DigestUtil.toHex(encoded));
                for (int i = 1; i < certificateChain.length; i++) {
                    sb.append("");
                    sb.append(DigestUtil.toHex(certificateChain[i].getEncoded()));
                }
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTERED, sb.toString());
            }
            X509Certificate x509Certificate = (X509Certificate) certificateChain[0];
            // A signature longer than two bytes counts as present, so the stored certificate is
            // returned unchanged as hex.
            if (x509Certificate.getSignature() != null && x509Certificate.getSignature().length > 2) {
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTERED,
                        DigestUtil.toHex(x509Certificate.getEncoded()));
            }
            // The certificate carries no usable signature, so sign its body with the new key.
            byte[] tbsCertificate = x509Certificate.getTBSCertificate();
            // The certificate is rebuilt as a sequence of the original body, an algorithm
            // identifier chosen by getOidForKey, and the new signature as a bit string.
            byte[] signature = signBytes(keyPair.getPrivate(), tbsCertificate);
            if (signature != null) {
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTERED,
                        DigestUtil.toHex(Asn1.encode(Arrays.asList(tbsCertificate, Collections.singletonList(getOidForKey(keyPair.getPrivate())),
                                Asn1.bitString(signature)))));
            }
            // signBytes returned null, because signing is turned off or failed.
            StrongAuthLog.Dev.e(logTag, Strings.fetch(""));
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTRATION_FAILED, null);
        } catch (CertificateException | KeyStoreException e) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.REGISTRATION_FAILED, null);
        }
    }

    /**
     * Returns null on every failure it catches, so registerKey can move on to its next generator
     * configuration. Exceptions not listed in the catches reach the caller.
     */
    @Nullable
    private static KeyPair generateKeyPair(@Nonnull final String algName, @Nonnull final Context instanceContext, final String providerName, final String certAlias,
                                           final String alias, @Nonnull final BigInteger serialNumber, @Nonnull final Calendar startDate,
                                           @Nonnull final Calendar endDate, final boolean requireEncryption, final boolean useKeyStore,
                                           final byte[] attestationChallenge) {
    
    
    // An algorithm that KeyChain does not support fails before any SDK-specific path is tried.
    if (!KeyChain.isKeyAlgorithmSupported(algName)) {
            return null;
        }
        // When the IS_MARSHMALLOW flag is set, the whole job goes to KeyPairFallback with the same
        // arguments, and the checks below are skipped.
        if (BuildConfig.IS_MARSHMALLOW) {
            return KeyPairFallback.generateKeyPair(algName, providerName, certAlias, alias, serialNumber, startDate, endDate, requireEncryption,
                    useKeyStore, attestationChallenge);
        }
        try {
            // When useKeyStore is true, only algorithms that KeyChain reports as bound keys are
            // accepted.
            if ((useKeyStore) && (!KeyChain.isBoundKeyAlgorithm(algName))) {
                return null;
            }
            // The KeyPairGeneratorSpec path runs only for SDK levels from KitKat up to but not
            // including M, and only with the support flag set. Other levels fall through to the
            // null at the end.
            if ((BuildConfig.SDK_VERSION >= Build.VERSION_CODES.KITKAT) && (BuildConfig.SDK_VERSION < Build.VERSION_CODES.M) && BuildConfig.IS_KEYPAIRGEN_SUPPORTED) {
                // The spec alias is the entry name that registerKey then reads the certificate
                // chain from. The subject is a fetched prefix plus the hashed alias.
                KeyPairGeneratorSpec.Builder keyPairGeneratorSpecBuilder =
                        new KeyPairGeneratorSpec.Builder(instanceContext).setAlias(certAlias).setSubject(new X500Principal(
                                Strings.fetch("") + alias)).setSerialNumber(serialNumber).setStartDate(startDate.getTime()).setEndDate(
                        endDate.getTime());
                keyPairGeneratorSpecBuilder.setKeyType(algName);
                if (requireEncryption) {
                    keyPairGeneratorSpecBuilder.setEncryptionRequired();
                }
                // Generation must give a pair stored under certAlias, because registerKey looks up
                // the chain there right after this returns.
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algName, providerName);
                generator.initialize(keyPairGeneratorSpecBuilder.build());
                return generator.generateKeyPair();
            }
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException e) {
            StrongAuthLog.i(logTag, Strings.fetch(""), e.toString());
            return null;
        } catch (NoSuchAlgorithmException e) {
            StrongAuthLog.Dev.warn(logTag, Strings.fetch(""), e.toString());
            return null;
        } catch (IllegalStateException e) {
            StrongAuthLog.Dev.warn(logTag, Strings.fetch(""), e.toString());
            return null;
        }
        return null;
    }

    /**
     * The key is looked up before the callback runs, so with no registered key the user is never
     * prompted.
     */
    private static TMXStrongAuth.AuthParamResult authenticateWithStoredKey(@Nonnull final Context instanceContext, @Nonnull final String alias,
                                                                           @Nonnull final String sessionID, @Nonnull final String tmxOrgId,
                                                                           @Nonnull final byte[] nonce, @Nonnull final TMXStrongAuth.AuthMethod authMethod,
                                                                           @Nullable final TMXStrongAuth.StrongAuthCallback strongAuthCallback) {
    
    
    // alias is hashed without an empty check, so it must be non-null here.
    final String digestHex = DigestUtil.digestToHex(alias.toLowerCase().getBytes());
        PrivateKeySigner signer = digestHex == null ? null : createSigner(digestHex);
        TMXStrongAuth.AuthResult authResult;
        if (signer == null) {
            StrongAuthLog.i(logTag, Strings.fetch(""));
            authResult = TMXStrongAuth.AuthResult.CONTEXT_NOT_FOUND;
        } else {
            TMXStrongAuth.AuthenticationStatus authenticationStatus = checkAuthStatus(instanceContext, sessionID, tmxOrgId, strongAuthCallback);
            // Maps statuses the same way authenticateAfterCheck does, but the default case logs at
            // info level and does not include the status.
            switch (authenticationStatus) {
                case TMX_STRONG_AUTH_OK:
                    return buildAuthResult(sessionID, nonce, authMethod, signer);
                case TMX_STRONG_AUTH_CANCELLED:
                    StrongAuthLog.i(logTag, Strings.fetch(""));
                    authResult = TMXStrongAuth.AuthResult.STEPUP_CANCELLED;
                    break;
                case TMX_STRONG_AUTH_NOT_POSSIBLE:
                    StrongAuthLog.i(logTag, Strings.fetch(""));
                    authResult = TMXStrongAuth.AuthResult.NOT_SUPPORTED;
                    break;
                default:
                    StrongAuthLog.i(logTag, Strings.fetch(""));
                    authResult = TMXStrongAuth.AuthResult.STEPUP_FAILED;
                    break;
            }
        }
        return TMXStrongAuth.generateAuthParamResult(authResult, null);
    }

    /**
     * Returns null both for a missing name and for any store failure, so callers cannot tell the
     * two apart. The null protection parameter asks for the entry without a password.
     */
    private static KeyStore.Entry getKeyEntry(@Nonnull final String alias) {
    
    
    String certAlias = Strings.fetch("").concat(alias);
        try {

            KeyStore keyStore = KeyStore.getInstance(Strings.fetch(""));
            keyStore.load(null);
            return keyStore.getEntry(certAlias, null);
        } catch (IOException | NoSuchAlgorithmException | CertificateException | UnrecoverableEntryException | KeyStoreException e) {
            return null;
        }
    }

    private static TMXStrongAuth.AuthParamResult authenticateWithSigner(@Nonnull final Context instanceContext, @Nonnull final String certAlias,
                                                                        @Nonnull final String sessionID, @Nonnull final byte[] nonce,
                                                                        @Nonnull final TMXStrongAuth.AuthMethod authMethod, boolean verification,
                                                                        PrivateKey certKey, long certSerial) {
    
    
    // In verification mode the caller's key is used. Its serial is certSerial, and its subject is
    // built from certAlias as given, not from a hashed alias. A null key gives CONTEXT_NOT_FOUND.
    if (verification) {
            if (certKey == null) {
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.CONTEXT_NOT_FOUND, null);
            }
            return buildAuthResult(sessionID, nonce, authMethod,
                    new PrivateKeySigner(certKey, BigInteger.valueOf(certSerial), encodeSubject(certAlias)));
        }
        // Without a caller key, signing depends on the platform signer, which must already be
        // initialized.
        if (!PlatformSigner.getInstance().isInitialized()) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.NOT_SUPPORTED, null);
        }
        return buildAuthResult(sessionID, nonce, authMethod, new Signer() {
            // The signer captures the alias so that getSubject can encode it when buildAuthResult
            // asks.
            String subjectName = certAlias;

            @Override
            public byte[] getOid() {
                return Asn1.ALG_RSA;
            }

            @Override
            public BigInteger getSerialNumber() {
                // The platform signer has no certificate here, so the serial is reported as zero.
                return BigInteger.ZERO;
            }

            @Override
            public byte[] getSubject() {
                return encodeSubject(subjectName);
            }

            @Override
            public byte[] signData(byte[] dataToSign) {
                // Signing goes to the platform signer, which is given this context's content
                // resolver.
                return PlatformSigner.getInstance().signData(dataToSign, instanceContext.getContentResolver());
            }
        });
    }

    /**
     * Returns null when the signing flag is off or signing fails, and buildAuthResult and
     * registerKey read null as failure. The signature algorithm is one of two fetched names,
     * chosen by comparing the key's algorithm, ignoring case, with a fetched name.
     */
    private static byte[] signBytes(@Nonnull final PrivateKey privateKey, @Nonnull final byte[] dataToSign) {
    
    
    try {
            if (!BuildConfig.IS_SIGNING_SUPPORTED) {
                StrongAuthLog.Dev.d(logTag, Strings.fetch(""));
                return null;
            }
            String sigAlgName = Strings.fetch(Strings.fetch("").equalsIgnoreCase(privateKey.getAlgorithm()) ?
                    "" : "");
            Signature signature = Signature.getInstance(sigAlgName);
            // initSign must come before update and sign, or Signature throws SignatureException.
            signature.initSign(privateKey);
            signature.update(dataToSign);
            return signature.sign();
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            StrongAuthLog.i(logTag, Strings.fetch(""), e.toString());
            return null;
        }
    }

    /**
     * Gives null unless the entry holds a private key, which authenticateWithStoredKey reports as
     * CONTEXT_NOT_FOUND.
     */
    private static PrivateKeySigner createSigner(@Nonnull final String alias) {
    
    
    KeyStore.Entry keyEntry = getKeyEntry(alias);
        if (!(keyEntry instanceof KeyStore.PrivateKeyEntry)) {
            return null;
        }
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyEntry;
        PrivateKey privateKey = privateKeyEntry.getPrivateKey();
        Certificate certificate = privateKeyEntry.getCertificate();

        BigInteger serialNumber;
        byte[] subject;
        // With an X.509 certificate, the serial and encoded subject come from it, so the signer
        // info names the stored certificate. Otherwise the serial is zero and a name is built from
        // the hashed alias.
        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate;
            serialNumber = x509Certificate.getSerialNumber();
            subject = x509Certificate.getSubjectX500Principal().getEncoded();
        } else {
            serialNumber = BigInteger.ZERO;
            subject = encodeSubject(alias);
        }
        return new PrivateKeySigner(privateKey, serialNumber, subject);
    }

    @Nonnull
    static TMXStrongAuth.AuthParamResult deregisterKey(@Nullable final String alias) {
    
    
    if (DigestUtil.isEmpty(alias)) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.MISSING_PARAMETER, null);
        }
        final String digest = DigestUtil.digestToHex(alias.toLowerCase().getBytes());
        // A digest that cannot be computed is reported as DEREGISTRATION_FAILED, not as a missing
        // parameter.
        if (DigestUtil.isEmpty(digest)) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.DEREGISTRATION_FAILED, null);
        }
        final String certAlias = Strings.fetch("").concat(digest);
        try {

            KeyStore keyStore = KeyStore.getInstance(Strings.fetch(""));
            keyStore.load(null);
            // An entry is deleted only if it exists. An absent name gives CONTEXT_NOT_FOUND, so
            // deregistering twice does not fail with an error.
            if (keyStore.containsAlias(certAlias)) {
                keyStore.deleteEntry(certAlias);
                return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.DEREGISTERED, null);
            }
            StrongAuthLog.i(logTag, Strings.fetch(""));
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.CONTEXT_NOT_FOUND, null);
        } catch (RuntimeException | KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            StrongAuthLog.Dev.d(logTag, Strings.fetch("") + certAlias);
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.DEREGISTRATION_FAILED, null);
        }
    }

    /**
     * The key's algorithm is compared, ignoring case, with a fetched name: a match gives the RSA
     * identifier, and any other key gives the EC identifier. Both the rebuilt certificate and
     * PrivateKeySigner use this choice.
     */
    private static byte[] getOidForKey(PrivateKey privateKey) {
    
    
    return Strings.fetch("").equalsIgnoreCase(privateKey.getAlgorithm()) ? Asn1.ALG_RSA : Asn1.ALG_EC;
    }

    private static TMXStrongAuth.AuthParamResult buildAuthResult(@Nonnull final String sessionID, @Nonnull final byte[] nonce,
                                                                 @Nonnull final TMXStrongAuth.AuthMethod authMethod, @Nonnull final Signer signer) {
    
    
    MessageDigest digest;
        byte[] sessionIdBytes;
        byte[] sessionIdDigest;
        try {
            // The digest algorithm name is fetched. If the platform lacks it, the result is
            // NOT_SUPPORTED before anything is signed.
            digest = MessageDigest.getInstance(Strings.fetch(""));
        } catch (NoSuchAlgorithmException e) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.NOT_SUPPORTED, null);
        }
        try {
            // The session ID is hashed as UTF-8 bytes. The digest goes into the signed attributes,
            // and the raw bytes are also embedded as the content below.
            sessionIdBytes = sessionID.getBytes(StandardCharsets.UTF_8);

            digest.update(sessionIdBytes);
            sessionIdDigest = digest.digest();

            digest.reset();
        } catch (IllegalArgumentException e) {
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.MISSING_PARAMETER, null);
        }
        // The set holds the signed attributes. Four are added, so the capacity of 3 is only a
        // starting size.
        Set<Object> authParams = new HashSet<>(3);

        // Each attribute is a sequence of an identifier and a one-value set: the session digest,
        // the challenge nonce, the data content type, and the method name in default-charset
        // bytes.
        authParams.add(Arrays.asList(new Object[]{Asn1.OID_MESSAGE_DIGEST, new HashSet<>(Collections.singletonList(Asn1.octetString(sessionIdDigest)))}));
        authParams.add(Arrays.asList(new Object[]{Asn1.FIELD_CHALLENGE, new HashSet<>(Collections.singletonList(Asn1.octetString(nonce)))}));
        authParams.add(Arrays.asList(new Object[]{Asn1.OID_CONTENT_TYPE, new HashSet<>(Collections.singletonList(Asn1.OID_DATA))}));
        authParams.add(Arrays.asList(new Object[]{Asn1.OID_SIGNING_DESCRIPTION,
                new HashSet<>(Collections.singletonList(Asn1.octetString(authMethod.methodName.getBytes())))}));
        // These encoded attribute bytes are exactly what the signer signs, and they are embedded
        // again in the signer info, so the two must match.
        byte[] encodedAuthParams = Asn1.encode(authParams);

        StrongAuthLog.Dev.d(logTag, Strings.fetch("") + DigestUtil.toHex(encodedAuthParams));
        // A null signature from either Signer implementation ends the step-up as STEPUP_FAILED.
        byte[] encodedSignature = signer.signData(encodedAuthParams);
        if (encodedSignature == null) {
            StrongAuthLog.Dev.e(logTag, Strings.fetch(""));
            return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.STEPUP_FAILED, null);
        }

        // Builds a signed-data content info: version 1, the digest algorithm set, the session ID
        // as encapsulated data, and one signer info. That signer info holds the signer's subject
        // and serial, the digest algorithm, the tagged signed attributes, the signer's algorithm
        // identifier and the signature octets.
        byte[][] derIds = {Asn1.OID_SIGNED_DATA,
                Asn1.tagged(Collections.singletonList(
                        Arrays.asList(1,
                                new HashSet<>(Collections.singletonList(Arrays.asList(
                                        Asn1.OID_SHA256, null))),
                                Arrays.asList(Asn1.OID_DATA, Asn1.tagged(
                                        Collections.singletonList(Asn1.octetString(sessionIdBytes)),
                                        (byte) 2, (byte) 0)),
                                new HashSet<>(Collections.singletonList(Arrays.asList(
                                        1, Arrays.asList(signer.getSubject(), signer.getSerialNumber()),
                                        Arrays.asList(
                                                Asn1.OID_SHA256, null),
                                        Asn1.tagged(encodedAuthParams, (byte) 2, (byte) 0),
                                        Arrays.asList(signer.getOid()),
                                        Asn1.octetString(encodedSignature)))))),
                        (byte) 2, (byte) 0)};
        // The whole structure is DER-encoded and returned as hex with STEPUP_COMPLETE.
        return TMXStrongAuth.generateAuthParamResult(TMXStrongAuth.AuthResult.STEPUP_COMPLETE,
                DigestUtil.toHex(Asn1.encode(Arrays.asList(derIds))));
    }

    
    /**
     * Lets buildAuthResult sign with either a key-store key or the platform signer. Both must give
     * an algorithm identifier, serial and subject for the signer info, and a signData that returns
     * null on failure.
     */
    private interface Signer {

        byte[] getOid();

        BigInteger getSerialNumber();

        byte[] getSubject();

        byte[] signData(byte[] dataToSign);
    }

    /**
     * Pairs a private key with the serial and encoded subject that buildAuthResult puts in the
     * signer info. These come from the stored certificate, a caller-given serial, or zero with an
     * alias-built name.
     */
    private static class PrivateKeySigner implements Signer {
        @Nonnull
        final PrivateKey key;
        final BigInteger serialNumber;
        final byte[] subject;

        PrivateKeySigner(@Nonnull PrivateKey privateKey, BigInteger serialNumber, byte[] subject) {
            this.key = privateKey;
            this.serialNumber = serialNumber;
            this.subject = subject;

        }

        @Override
        public byte[] getOid() {
        
        
        // The identifier is worked out from the key on each call, so it always matches the key
        // that signData uses.
        return getOidForKey(this.key);
        }

        @Override
        public BigInteger getSerialNumber() {
            return this.serialNumber;
        }

        @Override
        public byte[] getSubject() {
            return this.subject;
        }

        @Override
        public byte[] signData(byte[] dataToSign) {
        
        
        // Returns null on failure, as signBytes does, which buildAuthResult turns into
        // STEPUP_FAILED.
        return signBytes(this.key, dataToSign);
        }
    }
}
