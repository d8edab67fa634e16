/*
 * Stateless set of native method declarations. They cover hashing and encoding, network and
 * connection queries, cancellation, package, debug and SELinux checks, app timing, fonts, CPU
 * count, logging level and teardown. An instance holds nothing: every result comes from the native
 * side.
 */
package com.tortazo.threatmetrix.rl;

import android.content.Context;

/**
 * JNI entry points of the base module's native library. The library is not part of this
 * project: every call fails with UnsatisfiedLinkError until it is loaded, and the Java callers
 * then take their Java paths.
 */
public class NativeGathererHelper {
    /**
     * Returns a boolean. Unlike the strong-auth helper's method of the same name, it takes two
     * flags instead of a library path.
     */
    public native boolean bIYQgQ(String libraryName, boolean extractLibToDisk, boolean libAsFile);
    public native Object getAddresses(Class<?> interfaceInfoClass);
    public native String sha256HexEncode(byte[] value);
    public native String sha1HexEncode(byte[] value);
    public native String sha1Base32Encode(byte[] value);
    public native int waitUntilCancelled();
    public native int cancel();
    public native String[] checkURLs(String[] urls);
    public native String urlEncode(String value);
    public native String getConnections(Context context);
    public native String[] getNetworkInfo();
    /**
     * The strong-auth helper declares the same method, but JNI binds native symbols by class name,
     * so the two link separately.
     */
    public native long getTamperCode(int mode);
    public native String md5(String value);
    public native long getAppTime(String name, boolean exact);
    public native String getRandomString(int length);
    public native String validatePackage(String appPackage);
    public native int jniDetectedDebugStatus(String appPackage);
    public native int getSelinuxMode();
    public native String xor(String hex, String hex2);
    public native String getTextSectionHash(String libraryPath);
    public native void finit();
    public native String getBinaryArch();
    public native String[] getFontList(String fontLevel);
    public native void setInfoLogging(int logLevel);
    public native int getCpuCores();
    public native String hashFile(String filePath, String digestAlgorithm);
}
