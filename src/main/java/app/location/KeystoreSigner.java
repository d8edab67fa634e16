/*
 * Keeps one signing key pair under a fixed alias in a platform key store and uses it to sign
 * request tokens. initKeys loads the stored key, deletes it when isKeyUsable rejects it, or else
 * generates a new pair through generateKeyPair. It then caches both halves, the creation time and
 * a fingerprint in static fields. createSignedToken must run initKeys before signData, because the
 * signed string includes keyCreationTime and keyFingerprint, which initKeys fills in. Once set,
 * the static flags keyUnsupported and keyReset are never cleared in this class.
 */
package app.location;

import android.content.Context;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.security.auth.x500.X500Principal;

/**
 * Signs data with a private key kept in the key store.
 */
@SuppressWarnings({"SpellCheckingInspection", "SameParameterValue"})
class KeystoreSigner {

    // Upper bound for keyCreationTime in epoch milliseconds: initKeys stores the smaller of the
    // entry's creation date and this value.
    private static final long VALID_BEFORE_MS = 1656633600000L;
    private static String keyStoreType = StringCipher.decode("");
    private static String signAlgorithm = StringCipher.decode("");
    private static String keyAlias = StringCipher.decode("");
    private static String logTag = LogHub.tagFor(KeystoreSigner.class);
    // Stays 0 until initKeys has loaded or created a key; it is then read back into every signed
    // token.
    static long keyCreationTime = 0;
    // Built by initKeys from the private key's algorithm; createSignedToken refuses to sign while
    // it is null.
    @Nullable
    private static String keyFingerprint = null;
    // Only its encoded form is used, sent with each signed token.
    @Nullable
    private static PublicKey publicKey = null;
    // signData also fills this straight from the key store when it is null, without touching
    // publicKey.
    @Nullable
    static PrivateKey privateKey = null;
    // Set when no hardware-bound key can be loaded or generated; afterwards isAvailable, initKeys
    // and createSignedToken return early.
    private static boolean keyUnsupported = false;
    // Set when initKeys deletes an unusable key, so every later token reports the reset.
    private static boolean keyReset = false;


    // All state and behaviour are static, so instances are never needed.
    private KeystoreSigner() {
    }

    // Signs the default-charset bytes of input and returns the raw signature, or null when the
    // capability check fails, the alias holds no private key entry, or anything is thrown (logged
    // and reported, not rethrown).
    @Nullable
    private static byte[] signData(@Nonnull String input) {
        byte[] result = null;
        try {
            if (!ApiProbe.HardwareStrongID.getSignatureReady()) {
                LogHub.Dev.debug(logTag,StringCipher.decode(""));
                return null;
            }
            // Lazily reloads the key from the store by alias when the cache is empty; the store is
            // loaded with a null parameter.
            if (privateKey == null) {
                KeyStore ks = KeyStore.getInstance(keyStoreType);
                ks.load(null);
                KeyStore.Entry entry = ks.getEntry(keyAlias, null);
                if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                    return null;
                }
                privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
            }
            // The signature scheme depends on whether the key's algorithm matches signAlgorithm,
            // so a key of another algorithm gets a different scheme.
            Signature signature = Signature.getInstance(signAlgorithm.equalsIgnoreCase(privateKey.getAlgorithm()) ? StringCipher.decode("") : StringCipher.decode(""));
            signature.initSign(privateKey);
            signature.update(input.getBytes());
            result = signature.sign();
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException | CertificateException | KeyStoreException | IOException | UnrecoverableEntryException e) {
            LogHub.warn(logTag,StringCipher.decode(""), e.toString());
            ErrorReporter.getInstance().report(e);
        } catch (Throwable throwable) {
            LogHub.error(logTag,StringCipher.decode(""), throwable.toString());
            ErrorReporter.getInstance().report(throwable);
        }
        return result;
    }

    // Returns true only when a hardware-bound pair ends up cached with its creation time and
    // fingerprint; returns false without touching the store when the capability check fails or
    // keyUnsupported is set.
    private static boolean initKeys(@Nonnull Context context) {
        if (!ApiProbe.HardwareStrongID.isAnyReady()) {
            LogHub.Dev.debug(logTag,StringCipher.decode(""));
        } else if(keyUnsupported) {
            LogHub.Dev.debug(logTag,StringCipher.decode(""));
        } else {
            // check if already exist
            if (privateKey != null && publicKey != null) {
                LogHub.Dev.debug(logTag,StringCipher.decode(""));
                // Repeat calls skip the store; keyCreationTime and keyFingerprint keep the values
                // from the earlier call.
                return true;
            }
            // load key store
            try {
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                keyStore.load(null);
                // A null or non-private key here leads to the generation branch below.
                Key key = keyStore.getKey(keyAlias, null);

                // drop an existing key that is no longer usable
                if (key instanceof PrivateKey) {
                    if (!isKeyUsable((PrivateKey) key, signAlgorithm)) {
                        LogHub.Dev.error(logTag,StringCipher.decode(""));
                        // Recorded before deletion so tokens can report the replacement; clearing
                        // key sends the next check into generation.
                        keyReset = true;
                        deleteKeyEntry(keyStore);
                        key = null;
                    }
                }
                if (key instanceof PrivateKey) {
                    // use existing key
                    LogHub.Dev.debug(logTag,StringCipher.decode(""));
                    PrivateKey preloadedKey = (PrivateKey) key;
                    // A stored key that is not hardware bound is not replaced; keys are given up
                    // on for the rest of the process instead.
                    if (isBoundKey(preloadedKey,keyStoreType)) {
                        // The public half comes from the certificate stored under the same alias.
                        publicKey = keyStore.getCertificate(keyAlias).getPublicKey();
                        privateKey = preloadedKey;
                    } else {
                        LogHub.Dev.debug(logTag,StringCipher.decode(""));
                        keyUnsupported = true;
                        return false;
                    }
                } else {
                    // create new key
                    LogHub.Dev.debug(logTag,StringCipher.decode(""));
                    KeyPair newKeyPair = generateKeyPair(signAlgorithm, context, StringCipher.decode(""), keyAlias);
                    // A null or unbound first pair gets exactly one more generateKeyPair call; a
                    // second failure sets keyUnsupported and returns false.
                    if (newKeyPair == null || !isBoundKey(newKeyPair.getPrivate(),keyStoreType)) {
                        LogHub.Dev.debug(logTag,StringCipher.decode(""));
                        newKeyPair = generateKeyPair(signAlgorithm, context, StringCipher.decode(""), keyAlias);
                        if (newKeyPair == null || !isBoundKey(newKeyPair.getPrivate(),keyStoreType)) {
                            LogHub.Dev.debug(logTag,StringCipher.decode(""));
                            keyUnsupported = true;
                            return false;
                        }
                    }
                    privateKey = newKeyPair.getPrivate();
                    publicKey = newKeyPair.getPublic();
                }
                // load the creation date/time
                if (privateKey != null) {
                    // The date is read back from the store even for a fresh key. Example: a
                    // creation time later than VALID_BEFORE_MS becomes VALID_BEFORE_MS, while an
                    // earlier one is kept as is.
                    keyCreationTime = Math.min(keyStore.getCreationDate(keyAlias).getTime(), VALID_BEFORE_MS);
                    // The fingerprint is a fixed prefix plus either a fixed marker for the
                    // expected algorithm or the key's own algorithm name, lower-cased with
                    // Locale.US so the device locale cannot change it.
                    keyFingerprint = StringCipher.decode("").concat(signAlgorithm.equalsIgnoreCase(privateKey.getAlgorithm()) ? StringCipher.decode("") : privateKey.getAlgorithm()).toLowerCase(Locale.US);
                    return true;
                }
            } catch (IOException | CertificateException e) {
                LogHub.warn(logTag,StringCipher.decode(""), e.toString());
                ErrorReporter.getInstance().report(e);
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                LogHub.warn(logTag,StringCipher.decode(""), e.toString());
                ErrorReporter.getInstance().report(e);
            } catch (UnrecoverableEntryException e) {
                LogHub.warn(logTag,StringCipher.decode(""), e.toString());
                ErrorReporter.getInstance().report(e);
            } catch (Throwable throwable) {
                LogHub.error(logTag,StringCipher.decode(""), throwable.toString());
                ErrorReporter.getInstance().report(throwable);
            }
        }
        return false;
    }

    // A failed delete is only logged and reported, so initKeys still goes on to generate under the
    // same alias.
    private static void deleteKeyEntry(KeyStore keyStore) {
        if (keyStore != null) {
            try {
                keyStore.deleteEntry(keyAlias);
            } catch (KeyStoreException e) {
                LogHub.Dev.error(logTag, StringCipher.decode(""), e.toString());
                ErrorReporter.getInstance().report(e);
            }
        }
    }

    // Returns a new pair under alias from the named provider, or null when KeyChain does not
    // support the algorithm, neither generation path applies, or generation throws. Newer devices
    // go through HardwareKeyHelper; below API level M the older KeyPairGeneratorSpec path is used.
    static KeyPair generateKeyPair(@Nonnull String algorithm, @Nonnull Context ctx, String keyStoreType, String alias) {
        if (KeyChain.isKeyAlgorithmSupported(algorithm)) {
            try {
                if (ApiProbe.HardwareStrongID.getKeyGenReady()) {
                    return HardwareKeyHelper.generateKeyPair(algorithm, keyStoreType, alias);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && ApiProbe.HardwareStrongID.getKeyEntryReady()) {
                    // older key store path: generate through KeyPairGeneratorSpec
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // Sets the certificate validity to 99 years from now, so the certificate does
                    // not expire during normal use.
                    end.add(Calendar.YEAR, 99);

                    // The same subject and serial number go into every generated certificate.
                    KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(ctx)
                            .setAlias(alias)
                            .setSubject(new X500Principal(StringCipher.decode("")))
                            .setSerialNumber(BigInteger.TEN)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .setKeyType(algorithm);
                    // Requesting the generator from the keyStoreType provider makes the pair land
                    // in that store under the spec's alias.
                    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, keyStoreType);
                    keyPairGenerator.initialize(builder.build());
                    return keyPairGenerator.generateKeyPair();
                }
            } catch (InvalidAlgorithmParameterException | NoSuchProviderException e) {
                LogHub.warn(logTag,StringCipher.decode(""), e.toString());
                ErrorReporter.getInstance().report(e);
            } catch(NoSuchAlgorithmException e) {
                LogHub.Dev.warn(logTag, StringCipher.decode(""), e.toString());
                ErrorReporter.getInstance().report(e);
            } catch (Throwable throwable) {
                LogHub.error(logTag,StringCipher.decode(""), throwable.toString());
                ErrorReporter.getInstance().report(throwable);
            }
        }
        return null;
    }

    // Defaults to true, so without the key generation capability every stored key is kept; only
    // HardwareKeyHelper can reject one.
    static boolean isKeyUsable(@Nullable PrivateKey key, String signAlgorithm) {
        boolean result = true;
        if (ApiProbe.HardwareStrongID.getKeyGenReady()) {
            result = HardwareKeyHelper.isKeyUsable(key, signAlgorithm);
        }
        return result;
    }

    // True only for a non-null key that the platform reports as hardware bound. Before M,
    // KeyChain.isBoundKeyAlgorithm judges the algorithm, not this particular key. Any other case
    // or a thrown error gives false.
    static boolean isBoundKey(@Nullable PrivateKey key, String keyStoreType) {
        if (key == null) {
            return false;
        }
        try {
            if (ApiProbe.HardwareStrongID.getKeyGenReady()) {
                return HardwareKeyHelper.isBoundKey(key, keyStoreType);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && ApiProbe.HardwareStrongID.getKeyEntryReady()) {
                return KeyChain.isBoundKeyAlgorithm(key.getAlgorithm());
            }
        } catch (Throwable throwable) {
            LogHub.error(logTag,StringCipher.decode(""), throwable.toString());
            ErrorReporter.getInstance().report(throwable);
        }
        return false;
    }

    // Also initializes and caches the keys as a side effect, so true means signing can proceed.
    public static boolean isAvailable(@Nonnull Context context) {
        if(keyUnsupported) {
            return false;
        }
        return initKeys(context);
    }

    // Returns parameters whose status is null only on success; each failure path sets a status and
    // returns before any signature field is written.
    static EventParams createSignedToken(@Nonnull String token, @Nullable StorageContext storageContext, @Nonnull String strongIdBit) {
        EventParams eventParams = new EventParams();
        if (storageContext == null || StringCipher.isBlank(token)) {
            eventParams.status = StringCipher.decode("");
            return eventParams;
        }

        // initialize them
        if (keyUnsupported || !initKeys(storageContext.context)) {
            LogHub.Dev.debug(logTag,StringCipher.decode(""));
            eventParams.status = StringCipher.decode("");
            return eventParams;
        }
        if (privateKey == null || publicKey == null || keyFingerprint == null) {
            LogHub.Dev.debug(logTag,StringCipher.decode(""));
            eventParams.status = StringCipher.decode("");
            return eventParams;
        }
        // salt it
        String salt = StringCipher.randomString(10);
        // sign it
        String requestToken = salt.concat(token).concat(String.valueOf(keyCreationTime)).concat(keyFingerprint).concat(strongIdBit);
        // Example: with token T, keyCreationTime 1000 and strongIdBit 1, the signed string is the
        // salt, then T1000, then the fingerprint, then 1. Hashes of salt, time and fingerprint go
        // out instead of the values.
        byte[] signature = signData(requestToken);
        // signed data: "[salt][token][key creation time][keyFingerprint][strongIdBit]"
        if (signature != null) {
            String signatureString = StringCipher.encode(signature);
            LogHub.Dev.debug(logTag, StringCipher.decode("") + requestToken + StringCipher.decode("") + signatureString);
            eventParams.signature = signatureString;
            eventParams.saltHash = StringCipher.hash(salt);
            eventParams.keyCreationTimeHash = StringCipher.hash(String.valueOf(keyCreationTime));
            eventParams.keyFingerprintHash = StringCipher.hash(keyFingerprint);
            // Sending the encoded public key lets the receiver verify the signature without any
            // other key exchange.
            eventParams.publicKey = StringCipher.encode(publicKey.getEncoded());
            // keyReset is never cleared here, so once a key was replaced every later token carries
            // the marker.
            if(keyReset) {
                eventParams.keyReset = StringCipher.decode("");
            } else {
                eventParams.keyReset = "";
            }
            // A null status marks success for the caller.
            eventParams.status = null;
        } else {
            eventParams.status = StringCipher.decode("");
        }
        return eventParams;
    }

}
