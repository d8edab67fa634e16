/*
 * Extends the decoder with the identity methods fetch and describe, a blank test, form encoding,
 * and a hand-off to the app's authentication callback.
 */
package app.location;

import android.content.Context;

import com.tortazo.threatmetrix.rl.TMXStrongAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The strong-auth module's string helper (seeds 7514/7576; Codec is the same thing). Its hidden strings
 * decode like StringDecoder's: unchanged.
 */
public class Strings extends StringDecoder {
    public static int flowGuard;
    public static int stateSeed;
    public static int stateStep;

    public static String fetch(String value) {
        return value;
    }

    public static String describe(String value) {
        return value;
    }

    public static boolean isBlank(String value) {
        // trim removes spaces and control characters, so "  " and "\t" both count as blank.
        return value == null || value.trim().isEmpty();
    }

    /** The value form-encoded (UTF-8), as a form body posts it. */
    public static String escape(String value) {
        try {
            // Form encoding turns a space into "+" and "a&b" into "a%26b". Every Java platform has
            // UTF-8, so the IllegalStateException only wraps the checked exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks the app's callback to authenticate the user, with the prompt's title and description. */
    static TMXStrongAuth.AuthenticationStatus authStatus(Context context, String title, String description,
                                                        TMXStrongAuth.StrongAuthCallback callback) {
        // The callback must not be null; its answer is returned unchanged.
        return callback.prompt(title, description);
    }
}
