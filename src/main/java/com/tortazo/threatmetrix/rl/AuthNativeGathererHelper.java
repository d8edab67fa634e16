/*
 * Stateless holder of native method declarations. An instance does nothing by itself, because each
 * call goes straight to native code, covering hashing, a tamper code, cancellation, signing with a
 * ContentResolver and strong-ID attestation.
 */
package com.tortazo.threatmetrix.rl;

import android.content.ContentResolver;
import android.content.Context;

/**
 * JNI declarations of the strong-auth module's native library. The library is not part of the project;
 * NativeAuthGatherer calls these only once bIYQgQ has loaded it, and treats a link error as "not loaded".
 */
public class AuthNativeGathererHelper {
    public native boolean bIYQgQ(String libraryName, String libraryPath);

    public native String sha256HexEncode(byte[] data);

    public native long getTamperCode(int type);

    public native int cancel();

    public native byte[] sign(byte[] data, ContentResolver resolver);

    public native String[] attestStrongID(String statusDir, String uuid, Context context, int strongIdMode);
}
