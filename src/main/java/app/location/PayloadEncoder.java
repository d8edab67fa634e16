/*
 * Turns key/value maps into request bodies: each pair is URL-encoded and joined into one query
 * string, which is then GZIP-compressed, with an optional fallback to the raw UTF-8 bytes. It also
 * offers a reversible XOR mask that prefixes a value with its byte count and renders the result as
 * hex, plus null-tolerant string helpers. buildQueryString and gzip both use isEmpty and
 * isNotEmpty, and compressPayload chains buildQueryString into gzip. The static initializer must
 * finish before any method runs, because urlEncode and toHex read the log tag and digit table it
 * fills.
 */
package app.location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class PayloadEncoder {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private PayloadEncoder() {
    }

    // State for the guarded branch blocks in this class
    public static int phaseA;
    public static int phaseB;
    /**
     * Log tag computed once in the static initializer; urlEncode and compressPayload pass it with
     * each error they log.
     */
    private static String tag;
    /**
     * Digit table for toHex, indexed by a 4-bit nibble. It must hold at least 16 characters, or
     * toHex throws ArrayIndexOutOfBoundsException.
     */
    private static final char[] HEX_DIGITS;

    static {
        // The seed fields of DebugLog and LocalStrings are set here, before this class makes its
        // first calls to DebugLog.tagFor and LocalStrings.decode.
        DebugLog.branchSeed = 9743;
        LocalStrings.branchSeed = 2015;
        phaseA = 9337;
        LocalStrings.branchKey = 2583;
        DebugLog.branchKey = 6020;
        phaseB = 6334;
        // Computed once per class load, so every log line from this class carries the same tag.
        tag = DebugLog.tagFor(PayloadEncoder.class);
        if (phaseB <= 6333) {
            while (true) {
                int state = phaseB;
                switch (state + 13) {
                    case 50:
                        phaseB = phaseB * 103 + state;
                        break;
                    case 158:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    phaseB = phaseB ^ 0x11fc ^ 0xae4;
                    if ((phaseA ^ 0x2479) != 0) {
                        while (true) {
                            int seed = phaseA;
                            int next;
                            switch (seed + 52) {
                                case 34:
                                    next = phaseA + seed ^ 0x10ef;
                                    break;
                                case 124:
                                    next = phaseA % 10 * 5;
                                    break;
                                default:
                                    continue;
                            }
                            phaseA = next;
                            break;
                        }
                    }
                }
            }
        }
        // Assigned last in the initializer, so HEX_DIGITS stays unassigned until the whole static
        // block has run.
        HEX_DIGITS = LocalStrings.decode("").toCharArray();
    }

    @Nonnull
    private static String toHex(@Nonnull byte[] bytes) {
        // Two output characters per input byte, so a 3-byte array gives 6 characters and an empty
        // array gives an empty string.
        char[] chars = new char[bytes.length * 2];
        int i = 0;
        while (i < bytes.length) {
            // Masking with 0xFF turns Java's signed byte into 0..255. Without it, byte -1 would
            // give a negative index. With it, -1 becomes 255.
            int v = bytes[i] & 0xFF;
            int pos = i * 2;
            // The high nibble comes first, so big-endian order is kept within each byte. Byte 0x3A
            // gives indices 3 and then 10, and 255 gives 15 and 15.
            chars[pos] = HEX_DIGITS[v >>> 4];
            chars[pos + 1] = HEX_DIGITS[v & 0x0F];
            i++;
            if ((phaseB ^ 0x18be) != 0) {
                if ((phaseA ^ 0x2479) != 0) {
                    while (true) {
                        int seed = phaseA;
                        switch (seed + 39) {
                            case 73:
                                phaseA = phaseA + seed >> 125;
                                break;
                            case 235:
                                break;
                            case 368:
                                phaseA = phaseA >> 100 >> 83;
                            case 515:
                                while (true) {
                                    phaseA = ((phaseA ^ 0x4a3) + seed) % 23;
                                }
                            default:
                                continue;
                        }
                        while (true) {
                            phaseA = (phaseA + seed) * 104;
                        }
                    }
                }
                while (true) {
                    int state = phaseB;
                    step: switch (state + 26) {
                        case 90:
                            break;
                        case 131:
                            phaseB = (phaseB ^ 0x12e3) * 51;
                            if ((phaseA ^ 0x2479) != 0) {
                                while (true) {
                                    switch (phaseA + 52) {
                                        case 25:
                                            phaseA = phaseA % 70 % 110 % 105;
                                            break step;
                                        default:
                                            continue;
                                    }
                                }
                            }
                            break;
                        default:
                            continue;
                    }
                    mix: while (true) {
                        phaseB = (phaseB % 100 + state) % 110;
                        if ((phaseA ^ 0x2479) != 0) {
                            while (true) {
                                int next;
                                switch (phaseA + 65) {
                                    case 29:
                                        phaseA = (phaseA ^ 0xe72) * 48 % 20;
                                        continue;
                                    case 124:
                                        phaseA = (phaseA ^ 0xa7c) * 43 % 44;
                                    case 136:
                                        next = (phaseA ^ 0x1509) % 38;
                                        break;
                                    case 227:
                                        next = (phaseA * 42 ^ 0xa0d) >> 29;
                                        break;
                                    default:
                                        continue;
                                }
                                phaseA = next;
                                break;
                            }
                        }
                        phaseB = (phaseB ^ 0x12e3) * 51;
                        if ((phaseA ^ 0x2479) != 0) {
                            while (true) {
                                switch (phaseA + 52) {
                                    case 25:
                                        phaseA = phaseA % 70 % 110 % 105;
                                        continue mix;
                                    default:
                                        continue;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The result depends only on the bytes and HEX_DIGITS. The guarded blocks inside the loop
        // do not touch chars, i or pos.
        return new String(chars);
    }

    /**
     * Returns null for null or empty input, and also when encoding fails. Callers use null as the
     * signal to drop that key or value.
     */
    static String urlEncode(String value) {
        if (isEmpty(value)) {
            return null;
        }

        try {
            // The charset name comes from LocalStrings.decode. If that name is not supported, the
            // JDK throws UnsupportedEncodingException, which is caught below.
            return URLEncoder.encode(value, LocalStrings.decode(""));
        } catch (UnsupportedEncodingException e) {
            // The error is logged rather than rethrown, so one bad charset name silently empties
            // the whole query, because every pair is then dropped.
            DebugLog.Dev.e(tag, LocalStrings.decode(""), e);
            return null;
        }
    }

    /**
     * Returns null only when the map is null or empty. The pair order follows the map's own
     * iteration order, so a HashMap gives no fixed order.
     */
    static String buildQueryString(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        StringBuilder urlString = new StringBuilder();

        for (Map.Entry<String, String> entry : map.entrySet()) {

            // Both parts go through urlEncode, so an empty key or value comes back as null and is
            // handled by the check below.
            String v = urlEncode(entry.getValue());
            String k = urlEncode(entry.getKey());
            // A pair is kept only if its encoded key and its encoded value are both non-empty. A
            // pair with value "" is left out entirely, not written as key with an empty value.
            if (isNotEmpty(k) && isNotEmpty(v)) {
                // The separator is added only once the builder already holds a pair, so it goes
                // between pairs, never before the first one.
                if (urlString.length() > 0) {
                    urlString.append("");
                }
                urlString.append(k).append("").append(v);
            }
            if (phaseA <= 9336) {
                while (true) {
                    int seed = phaseA;
                    switch (seed + 78) {
                        case 13:
                            while (true) {
                                phaseA = (phaseA >> 104) * 4;
                            }
                        case 32:
                            while (true) {
                                phaseA = (phaseA + seed) % 87;
                            }
                        case 133:
                            while (true) {
                                phaseA = (phaseA ^ 0x1135) >> 114;
                            }
                        default:
                            continue;
                    }
                }
            }
        }

        // This can be an empty string, not null, when the map had entries but every pair was
        // dropped.
        return urlString.toString();
    }

    /**
     * Returns null for null or empty input. An IOException from the stream goes to the caller.
     */
    @Nullable
    static byte[] gzip(String str) throws IOException {
        if (isEmpty(str)) {
            return null;
        }
        // The initial capacity of str.length() is only a sizing hint; ByteArrayOutputStream grows
        // as needed.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(str.length());

        // try-with-resources closes the GZIP stream before buffer is read. Closing writes the
        // final deflate block and the GZIP trailer, and without it toByteArray would return
        // truncated, undecodable data.
        try (GZIPOutputStream gzipOut = new GZIPOutputStream(buffer)) {
            // String.getBytes() with no argument uses the platform default charset, not a fixed
            // one.
            gzipOut.write(str.getBytes());
        }
        if ((phaseB ^ 0x18be) != 0) {
            while (true) {
                int state = phaseB;
                switch (state + 26) {
                    case 8:
                        while (true) {
                            phaseB = (phaseB % 23 >> 109) % 113;
                        }
                    case 64:
                        do {
                            phaseB = (phaseB ^ 0xabd) + state ^ 0x431;
                        } while ((phaseA ^ 0x2479) == 0);
                        while (true) {
                            int seed = phaseA;
                            switch (seed + 78) {
                                case 70:
                                    phaseA = phaseA * 54 + seed >> 75;
                                    continue;
                                case 149:
                                    phaseA = (phaseA >> 74) + seed;
                                    continue;
                                case 209:
                                    while (true) {
                                        phaseA = phaseA >> 40 ^ 0xfd9;
                                    }
                                default:
                                    continue;
                            }
                        }
                    default:
                        continue;
                }
            }
        }
        // The buffer now holds one complete GZIP member, header included, so even a one-character
        // string produces a few dozen bytes.
        return buffer.toByteArray();
    }

    /**
     * Raw Set input. Elements that are not Strings, null elements included, are skipped without
     * error. Returns null for a null or empty set.
     */
    @Nullable
    static Set<String> trimmedStrings(@Nullable Set set) {
        if (set == null || set.isEmpty()) {
            return null;
        }
        // Sized to the input, though the result can be smaller, since trimming can merge entries.
        Set<String> trimmed = new HashSet<>(set.size());
        items: for (Object item : set) {
            if (item instanceof String) {
                // Trimming happens before the HashSet insert, so " a" and "a " both become "a",
                // and a two-element input yields a one-element set.
                trimmed.add(((String) item).trim());
            }
            if (phaseB <= 6333) {
                if (phaseA <= 9336) {
                    while (true) {
                        int seed = phaseA;
                        switch (seed + 78) {
                            case 271:
                                phaseA = (phaseA ^ 0x8db ^ 0x98e) + seed;
                            case 443:
                                phaseA = (phaseA >> 60) + seed;
                            case 21:
                                phaseA = phaseA % 77 % 91 >> 119;
                                break;
                            case 188:
                                break;
                            default:
                                continue;
                        }
                        phaseA = (phaseA ^ 0x12b3) >> 37;
                        break;
                    }
                }
                while (true) {
                    int state = phaseB;
                    step: switch (state + 65) {
                        case 8:
                            phaseB = (phaseB >> 84 ^ 0x478) % 33;
                            if ((phaseA ^ 0x2479) != 0) {
                                while (true) {
                                    int seed = phaseA;
                                    switch (seed + 117) {
                                        case 193:
                                            phaseA = (phaseA ^ 0xfc3) % 52;
                                        case 15:
                                            phaseA = ((phaseA >> 113) + seed) % 98;
                                            break;
                                        case 20:
                                            break;
                                        case 160:
                                            phaseA = (phaseA ^ 0x14c9) % 13 + seed;
                                            break step;
                                        default:
                                            continue;
                                    }
                                    phaseA = (phaseA + seed) * 6 >> 109;
                                    break;
                                }
                            }
                            break;
                        case 66:
                            phaseB = phaseB % 102 % 78 + state;
                            continue items;
                        case 71:
                            break;
                        default:
                            continue;
                    }
                    phaseB = (phaseB >> 122) * 104;
                    break;
                }
            }
        }
        // A non-empty input with no String elements gives an empty set, not null.
        return trimmed;
    }

    /**
     * Returns null if either argument is null. The key must have at least one byte, because
     * keyBytes[0] is read for the length prefix even when value is empty.
     */
    static String xorMask(@Nullable String value, @Nullable String key) {
        if (value == null || key == null) {
            return null;
        }
        // Both strings are converted to UTF-8, so the prefix counts bytes, not characters. For
        // example, "é" counts as 2.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);

        // The byte count of value goes ahead of value itself; every byte is XOR-ed with the key's bits 0xA
        byte[] lengthPrefix = (bytes.length + "").getBytes(StandardCharsets.UTF_8);
        // The output holds the decimal digits of the byte count followed by the value's bytes. A
        // 1000-byte value gets a 4-byte prefix, "1000".
        byte[] masked = new byte[lengthPrefix.length + bytes.length];
        int keyLength = keyBytes.length;
        int i = 0;
        int pos = 0;

        // The prefix is masked first, starting at key index 0.
        for (byte b : lengthPrefix) {
            // Operator precedence makes this b ^ (keyBytes[i] & 0xA). Applying the same mask again
            // restores the original byte.
            masked[pos] = ((byte) (keyBytes[i] & 0xA ^ b));
            int next = i + 1;
            // The key index wraps to 0 after the last key byte, so a short key repeats cyclically.
            if (next >= keyLength) {
                i = 0;
            } else {
                i = next;
            }
            pos++;
        }

        int dataLength = bytes.length;
        int j = 0;
        // The key index i is not reset here. It carries on from where the prefix left off, so data
        // byte j uses key byte (prefixLength + j) mod keyLength.
        while (j < dataLength) {
            byte b = bytes[j];
            // The next output slot is taken before the guarded block and applied at the end of the
            // loop, so pos moves by exactly one per byte.
            int nextPos = pos + 1;
            int next = i + 1;
            masked[pos] = ((byte) (b ^ keyBytes[i] & 0xA));
            if (next >= keyLength) {
                i = 0;
            } else {
                i = next;
            }
            j++;
            if ((phaseB ^ 0x18be) != 0) {
                if (phaseA <= 9336) {
                    while (true) {
                        int seed = phaseA;
                        switch (seed + 117) {
                            case 39:
                                while (true) {
                                    phaseA = (phaseA ^ 0x1292) * 21;
                                }
                            case 238:
                                while (true) {
                                    phaseA = (phaseA + seed) % 64;
                                }
                            default:
                                continue;
                        }
                    }
                }
                while (true) {
                    int state = phaseB;
                    switch (state + 104) {
                        case 309:
                            phaseB = (phaseB % 47 >> 38) * 75;
                            if ((phaseA ^ 0x2479) != 0) {
                                while (true) {
                                    int seed = phaseA;
                                    switch (seed + 130) {
                                        case 53:
                                            break;
                                        case 74:
                                            phaseA = (phaseA + seed) % 45 * 29;
                                            break;
                                        case 100:
                                            while (true) {
                                                phaseA = (phaseA ^ 0xd2e) + seed ^ 0xae5;
                                            }
                                        default:
                                            continue;
                                    }
                                    phaseA = (phaseA >> 4) % 116 * 77;
                                }
                            }
                        case 89:
                            phaseB = (phaseB ^ 0x5a5) + state;
                            if (phaseA <= 9336) {
                                break;
                            }
                        case 125:
                            do {
                                phaseB = phaseB % 24 >> 30 ^ 0xa44;
                            } while ((phaseA ^ 0x2479) == 0);
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        int seed = phaseA;
                        switch (seed + 143) {
                            case 31:
                                while (true) {
                                    phaseA = phaseA % 46 + seed;
                                }
                            default:
                                continue;
                        }
                    }
                }
            }
            pos = nextPos;
        }

        // Example: value "hi" and key "k". The prefix is "2" (0x32), and 0x6B & 0xA is 0x0A. That
        // gives bytes 0x38, 0x62, 0x63, which toHex turns into 6 characters.
        return toHex(masked);
    }

    /**
     * False for null or "", true otherwise. Whitespace counts as content, so " " returns true.
     * This is the exact complement of isEmpty.
     */
    static boolean isNotEmpty(@Nullable String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        if (phaseA <= 9336) {
            while (true) {
                int seed = phaseA;
                switch (seed + 26) {
                    case 54:
                        phaseA = phaseA + seed >> 98 >> 17;
                        continue;
                    case 200:
                        phaseA = (phaseA ^ 0x135e ^ 0x1187) + seed;
                        continue;
                    default:
                        continue;
                }
            }
        }
        checks: {
            if (phaseB <= 6333) {
                if ((phaseA ^ 0x2479) == 0) {
                    while (true) {
                        int state = phaseB;
                        switch (state + 26) {
                            case 76: {
                                int current = phaseB;
                                if ((phaseA ^ 0x2479) != 0) {
                                    while (true) {
                                        int seed = phaseA;
                                        switch (seed + 104) {
                                            case 30:
                                                while (true) {
                                                    phaseA = (phaseA >> 91) + seed;
                                                }
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                phaseB = current % 54 + state >> 21;
                                break;
                            }
                            case 239:
                                do {
                                    phaseB = phaseB + state + state;
                                } while ((phaseA ^ 0x2479) == 0);
                                while (true) {
                                    int seed = phaseA;
                                    switch (seed + 65) {
                                        case 30:
                                            while (true) {
                                                phaseA = phaseA * 33 % 96;
                                            }
                                        case 113:
                                            break;
                                        case 197:
                                            phaseA = phaseA * 58 * 66;
                                            break;
                                        default:
                                            continue;
                                    }
                                    phaseA = (phaseA >> 13) + seed + seed;
                                }
                            case 298:
                                phaseB = phaseB % 124 + state;
                                break checks;
                            case 371:
                                break;
                            default:
                                continue;
                        }
                        phaseB = (phaseB + state) * 37 + state;
                        if (phaseA <= 9336) {
                            break;
                        }
                    }
                }
                while (true) {
                    switch (phaseA + 39) {
                        case 62:
                            break;
                        case 156:
                            phaseA = (phaseA >> 83) * 113;
                            break;
                        default:
                            continue;
                    }
                    phaseA = phaseA * 91 >> 62;
                }
            }
        }
        // Any string with at least one character ends up here.
        return true;
    }

    /**
     * True for null or "", false as soon as one character is present. Whitespace-only strings are
     * not treated as empty.
     */
    static boolean isEmpty(@Nullable String str) {
        if (str != null && !str.isEmpty()) {
            return false;
        }
        if (phaseB <= 6333) {
            if (phaseA <= 9336) {
                scan: while (true) {
                    int seed = phaseA;
                    switch (seed + 52) {
                        case 71:
                            phaseA = (phaseA ^ 0xf23) + seed >> 26;
                            break;
                        case 157:
                            break;
                        case 166:
                            phaseA = phaseA % 9 * 119;
                            break scan;
                        default:
                            continue;
                    }
                    while (true) {
                        phaseA = phaseA % 71 + seed;
                        phaseA = (phaseA ^ 0xf23) + seed >> 26;
                    }
                }
            }
            while (true) {
                int state = phaseB;
                switch (state + 39) {
                    case 59:
                        mix: while (true) {
                            phaseB = ((phaseB ^ 0x892) + state) * 102;
                            if ((phaseA ^ 0x2479) != 0) {
                                while (true) {
                                    int seed = phaseA;
                                    switch (seed + 65) {
                                        case 31:
                                            phaseA = ((phaseA >> 64) + seed) * 106;
                                            continue mix;
                                        default:
                                            continue;
                                    }
                                }
                            }
                        }
                    case 81:
                        phaseB = (phaseB + state) * 103;
                        break;
                    default:
                        continue;
                }
                break;
            }
        }
        // Only null or a zero-length string ends up here.
        return true;
    }

    /**
     * Returns null when the map is null or empty. Otherwise it returns the gzipped query, or, if
     * that fails and allowUncompressed is set, the query's UTF-8 bytes.
     */
    @Nullable
    static byte[] compressPayload(Map<String, String> map, boolean allowUncompressed) {
        byte[] body = null;
        if (map == null || map.isEmpty()) {

            return null;
        }

        // This cannot be null, because the map is non-empty. At worst it is "", when every pair
        // was dropped.
        String query = buildQueryString(map);
        try {
            // gzip returns null for an empty query, so an all-dropped map also reaches the
            // fallback below.
            body = gzip(query);
        } catch (IOException e) {
            // The IOException is logged and swallowed, and body stays null.
            DebugLog.Dev.e(tag, LocalStrings.decode(""), e);
        }
        if (body == null && allowUncompressed) {
            // The fallback sends plain UTF-8. An empty query therefore gives a zero-length array
            // rather than null.
            body = query.getBytes(StandardCharsets.UTF_8);
        }
        // With allowUncompressed false, any compression failure or empty query returns null.
        return body;
    }
}
