package app.location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A HashMap that can format itself into a body that can be posted
 */
class FormBody extends HashMap<String, String> {
    private static String logTag;

    static {
        logTag = Logs.getTag( FormBody.class );
    }

    private @Nonnull final HashMap<String, Integer> lengthLimits = new HashMap<>();
    private int postValueLengthLimit = 0;

    private static byte[] gzipCompress(String raw) throws IOException {
        ByteArrayOutputStream dstStream = new ByteArrayOutputStream(raw.length());
        try (GZIPOutputStream gzipStream = new GZIPOutputStream(dstStream)) {
            gzipStream.write(raw.getBytes());
        }
        return dstStream.toByteArray();
    }

    /**
     * Control the max length of any value posted to the endpoint
     *
     * @param lengthLimit length limit
     */
    void setPostValueLengthLimit(int lengthLimit) {
        postValueLengthLimit = lengthLimit;
    }

    /**
     * Add one parameter to the form
     *
     * @param key      The key of the param
     * @param rawValue The value of the param
     * @return The form body being constructed
     */
    @Nonnull
    FormBody addParam(String key, @Nullable String rawValue) {
        putParam(key, rawValue, false);
        return this;
    }

    /**
     * Add one parameter to the form, and also make length limit of the value
     *
     * @param key         The key of the param
     * @param rawValue    The value of the param
     * @param lengthLimit maximum length of this form value to be encoded and posted, -1 means unlimited
     * @return The form body being constructed
     */
    @Nonnull
    FormBody addLimitedParam(String key, @Nullable String rawValue, Integer lengthLimit) {
        lengthLimits.put(key, lengthLimit);
        putParam(key, rawValue, false);
        return this;
    }

    /**
     * Add one parameter to the form, optionally lower-casing the value; blank values are skipped
     *
     * @param key         The key of the param
     * @param value       The value of the param
     * @param toLowerCase whether the value is stored in lower case
     * @return The form body being constructed
     */
    @Nonnull
    FormBody putParam(String key, @Nullable String value, boolean toLowerCase) {
        if (Strings.isBlank(value)) {
            return this;
        }
        if (toLowerCase) {
            put(key, value.toLowerCase(Locale.US));
        } else {
            put(key, value);
        }
        return this;
    }

    Integer getLengthLimit(String key) {
        return lengthLimits.get(key);
    }

    /**
     * Encode self into String
     *
     * @return String that could be posted as form data
     */
    @Nonnull
    String encode() {
        StringBuilder buffer = new StringBuilder();
        for (String key : this.keySet()) {
            String rawValue = get(key);
            if (rawValue != null && !rawValue.isEmpty()) {
                if (buffer.length() > 0) {
                    buffer.append("");
                }
                buffer.append(key);
                Integer lengthLimit = lengthLimits.get(key);
                if (lengthLimit != null && lengthLimit.intValue() != -1 && rawValue.length() > lengthLimit.intValue()) {
                    rawValue = rawValue.substring(0, lengthLimit.intValue());
                }
                // values without their own limit fall back to the global limit
                if (lengthLimit == null && postValueLengthLimit != 0 && rawValue.length() > postValueLengthLimit) {
                    rawValue = rawValue.substring(0, postValueLengthLimit);
                }
                buffer.append("");
                buffer.append(Strings.escape(rawValue));
            }
        }
        return buffer.toString();
    }

    /**
     * Add all values in the map to the form body
     * If the input map also extends FormBody, its length limits are carried over
     *
     * @param map The map values to be added
     * @return FormBody
     */
    @Nonnull
    FormBody addAllParams(Map<String, String> map) {
        if (map instanceof FormBody) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                Integer lengthLimit = ((FormBody) map).getLengthLimit(entry.getKey());
                if (lengthLimit != null) {
                    addLimitedParam(entry.getKey(), entry.getValue(), lengthLimit);
                } else {
                    addParam(entry.getKey(), entry.getValue());
                }
            }
        } else {
            putAll(map);
        }
        return this;
    }

    byte[] toBytes() {
        String raw = encode();
        byte[] bytes;
        try {
            bytes = gzipCompress(raw);
        } catch (IOException ex) {
            Logs.error(logTag, Strings.describe(""), ex);
            ErrorReporter.getInstance().reportException(ex);
            bytes = null;
        }
        return bytes == null ? raw.getBytes() : bytes;
    }

    int getPostValueLengthLimit() {
        return postValueLengthLimit;
    }
}
