/*
 * Builds DER byte arrays. encode walks nested Java collections recursively and wraps each value in
 * a tag-length-value header through tlv, while bitString, octetString and tagged cover the types
 * encode cannot infer. The OID constants are encoded once at class load through oid. Because
 * encode passes byte[] members through unchanged, these constants can go straight into lists and
 * sets. No state is shared between calls besides these constants.
 */
package app.location;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A small DER encoder for the step-up data (a CMS SignedData) and certificate bodies.
 * encode(): a List is a SEQUENCE, a Set a SET (members sorted as DER requires), an Integer or BigInteger an
 * INTEGER, a String a UTF8String, null a NULL, and a byte[] is already encoded and is copied as it is.
 */
final class Asn1 {
    static final byte[] OID_SIGNED_DATA = oid(1, 2, 840, 113549, 1, 7, 2);      // CMS signedData
    static final byte[] OID_DATA = oid(1, 2, 840, 113549, 1, 7, 1);        // CMS data
    static final byte[] OID_SHA256 = oid(2, 16, 840, 1, 101, 3, 4, 2, 1);  // SHA-256
    static final byte[] ALG_RSA = oid(1, 2, 840, 113549, 1, 1, 11);          // SHA-256 with RSA
    static final byte[] ALG_EC = oid(1, 2, 840, 10045, 4, 3, 2);             // ECDSA with SHA-256
    static final byte[] SUBJECT_ATTR = oid(2, 5, 4, 3);                      // common name
    static final byte[] OID_CONTENT_TYPE = oid(1, 2, 840, 113549, 1, 9, 3);      // content type
    static final byte[] OID_MESSAGE_DIGEST = oid(1, 2, 840, 113549, 1, 9, 4); // message digest
    static final byte[] FIELD_CHALLENGE = oid(1, 2, 840, 113549, 1, 9, 25, 3); // random nonce
    static final byte[] OID_SIGNING_DESCRIPTION = oid(1, 2, 840, 113549, 1, 9, 13);     // signing description

    private Asn1() {
    }

    /**
     * Values other than the listed types must be Collections. Anything else fails at the cast
     * below with ClassCastException.
     */
    static byte[] encode(Object value) {
        if (value == null) {
            return new byte[] {0x05, 0x00};
        }
        if (value instanceof byte[]) {
            // The same array is returned, not a copy, so changing the result changes the caller's
            // array. tagged clones it for this reason.
            return (byte[]) value;
        }
        if (value instanceof Integer) {
            // toByteArray gives the minimal two's-complement form that DER needs: 127 encodes as
            // 02 01 7F, and 128 as 02 02 00 80, where the leading zero keeps the value positive.
            return tlv(0x02, BigInteger.valueOf((Integer) value).toByteArray());
        }
        if (value instanceof BigInteger) {
            return tlv(0x02, ((BigInteger) value).toByteArray());
        }
        if (value instanceof String) {
            return tlv(0x0c, ((String) value).getBytes(StandardCharsets.UTF_8));
        }
        List<byte[]> members = new ArrayList<>();
        for (Object member : (Collection<?>) value) {
            members.add(encode(member));
        }
        if (value instanceof Set) {
            // SET members are ordered by their whole encodings, compared as unsigned byte strings.
            // A List keeps its insertion order.
            members.sort(Asn1::compare);
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] member : members) {
            content.write(member, 0, member.length);
        }
        // 0x31 and 0x30 are the constructed SET and SEQUENCE tags.
        return tlv(value instanceof Set ? 0x31 : 0x30, content.toByteArray());
    }

    static byte[] bitString(byte[] bits) {
        // The extra leading content byte stays 0 and counts unused bits, so the input must be
        // whole bytes.
        byte[] content = new byte[bits.length + 1];
        System.arraycopy(bits, 0, content, 1, bits.length);
        return tlv(0x03, content);
    }

    static byte[] octetString(byte[] octets) {
        return tlv(0x04, octets);
    }

    /** The encoding of value under a constructed tag of the given class and number in place of its own tag. */
    static byte[] tagged(Object value, byte tagClass, byte tagNumber) {
        // The clone matters when value is a byte[]: without it, that caller's array would have its
        // first byte overwritten in place.
        byte[] encoded = encode(value).clone();
        // Puts the class in the top two bits, sets the constructed bit 0x20 and puts the number in
        // the low five bits, so tagNumber must be below 31. Class 2, number 0 gives 0xA0. Only the
        // first byte changes and the original length bytes are kept, so the value must have a
        // one-byte tag.
        encoded[0] = (byte) (tagClass << 6 | 0x20 | tagNumber);
        return encoded;
    }

    private static byte[] tlv(int tag, byte[] content) {
        // Six bytes of headroom cover the tag, the length-of-length byte and up to four length
        // bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
        out.write(tag);
        int length = content.length;
        // The short form covers lengths 0 to 127. Longer lengths use 0x80 plus the count of length
        // bytes, then the length big-endian. For 300 (0x12C), numberOfLeadingZeros is 23, so
        // (9+7)/8 = 2 bytes and the header is 82 01 2C.
        if (length < 0x80) {
            out.write(length);
        } else {
            int lengthBytes = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            out.write(0x80 | lengthBytes);
            for (int i = lengthBytes - 1; i >= 0; i--) {
                // write(int) keeps only the low eight bits, so the shift alone selects each length
                // byte.
                out.write(length >>> (8 * i));
            }
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // The first two arcs share one byte as 40*first+second, so 1.2 becomes 42 (0x2A). This
        // byte is written unencoded, so the sum must stay below 128.
        content.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            // Writes base-128 big-endian digits, with the high bit set on every byte but the last.
            // shift starts at the highest multiple of 7 at or below the top bit's index. For 840,
            // the top bit index is 9 and shift is 7, giving 0x86 and then 0x48.
            for (int shift = (31 - Integer.numberOfLeadingZeros(arcs[i] | 1)) / 7 * 7; shift > 0; shift -= 7) {
                content.write(0x80 | (arcs[i] >>> shift) & 0x7f);
            }
            content.write(arcs[i] & 0x7f);
        }
        return tlv(0x06, content.toByteArray());
    }

    private static int compare(byte[] a, byte[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (a[i] != b[i]) {
                // The bytes are compared unsigned, so 0x80 sorts after 0x7F. When one encoding is
                // a prefix of the other, the shorter one sorts first.
                return (a[i] & 0xff) - (b[i] & 0xff);
            }
        }
        return a.length - b.length;
    }
}
