/*
 * Supplies the decode methods that every decoder name inherits, each of which returns its argument
 * unchanged, plus emptiness tests and a hex SHA-256 digest. digest turns the string into UTF-8
 * bytes, hashes them with sha256 and formats the hash through HashUtils.toHex. Any null along the
 * way comes back as null rather than an exception, whether it starts from a null value or from a
 * platform without SHA-256.
 */
package app.location;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The string decoder shared by the SDK's classes. The strings it decodes are hidden in this
 * project, so every decode method hands its argument back unchanged. The other decoder names
 * extend this class.
 */
public class StringDecoder {
    public static int tableMark;
    public static int shiftMark;
    public static int flowState;
    public static int flowSalt;
    public static int flowSeed;
    public static int flowKey;
    public static int flowCounter;
    public static int firstGuard;
    public static int secondGuard;
    public static int guardSeed;
    public static int guardStep;
    public static int guardKey;
    public static int controlSeed;
    public static int controlState;
    public static int seedA;
    public static int seedB;
    public static int keyA;
    public static int keyB;
    public static int stringSeedA;
    public static int stringSeedB;
    public static int sizeA;
    public static int sizeB;
    public static int paramA;
    public static int paramB;
    public static int lookupMark;
    public static int guard;
    public static int counter;

    public static String decode(String value) {
        return value;
    }

    public static String decodeString(String value) {
        return value;
    }

    public static String literal(String value) {
        return value;
    }

    public static String resolve(String value) {
        return value;
    }

    public static String fromString(String value) {
        return value;
    }

    public static String mask(String value) {
        return value;
    }

    public static boolean isEmpty(String value) {
        // Null and "" count as empty. Whitespace does not, unlike in Strings.isBlank.
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** Hex SHA-256 of the UTF-8 bytes of the value, or null for a null value. */
    public static String digest(String value) {
        return value == null ? null : hexHash(value.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] sha256(byte[] data) {
        try {
            // Each call gets a fresh MessageDigest, so concurrent callers share no digest state.
            // Java platforms must provide SHA-256, so the null branch exists only to satisfy the
            // checked exception.
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    static String hexHash(byte[] data) {
        byte[] hash = data == null ? null : sha256(data);
        if (hash == null) {
            return null;
        }
        return HashUtils.toHex(hash);
    }
}
