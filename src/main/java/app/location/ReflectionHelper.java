/*
 * Resolves optional Google Play services and Firebase classes by name, finds their public methods
 * and invokes them. Each step returns null instead of throwing, so a chain of findClass,
 * findMethod and invokeMethod simply ends in null when anything along it is absent. Failures
 * during invocation are sent to ErrorReporter; missing classes and missing methods are not
 * reported.
 */
package app.location;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Looks up optional classes and members by reflection. A class or member that is absent gives
 * null, and callers take their path without it.
 */
public class ReflectionHelper {
    public static int flowSeed;
    public static int flowKey;

    /** The optional classes the SDK looks for. */
    public enum ValidClass {
        GOOGLE_ADVERTISING_ID("com.google.android.gms.ads.identifier.AdvertisingIdClient"),
        GOOGLE_ADVERTISING_INFO("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info"),
        GOOGLE_PLAY_UTILS("com.google.android.gms.common.GooglePlayServicesUtil"),
        GOOGLE_AVAILABILITY("com.google.android.gms.common.GoogleApiAvailability"),
        GOOGLE_API_BUILDER("com.google.android.gms.common.api.GoogleApiClient$Builder"),
        GOOGLE_CONNECTION_CALL_BACK("com.google.android.gms.common.api.GoogleApiClient$ConnectionCallbacks"),
        GOOGLE_FAILED_CALL_BACK("com.google.android.gms.common.api.GoogleApiClient$OnConnectionFailedListener"),
        GOOGLE_API("com.google.android.gms.common.api.Api"),
        GOOGLE_API_CLIENT("com.google.android.gms.common.api.GoogleApiClient"),
        GOOGLE_PENDING_RESULT("com.google.android.gms.common.api.PendingResult"),
        GOOGLE_STATUS("com.google.android.gms.common.api.Status"),
        GOOGLE_RESULT_CALL_BACK("com.google.android.gms.common.api.ResultCallback"),
        FIREBASE_INSTANCE_ID("com.google.firebase.iid.FirebaseInstanceId"),
        FIREBASE_MESSAGING("com.google.firebase.messaging.FirebaseMessaging"),
        TASK("com.google.android.gms.tasks.Task"),
        /**
         * The one entry whose class belongs to the platform, named through its class literal
         * rather than a string.
         */
        CONNECTIVITY_MANAGER(android.net.ConnectivityManager.class.getName());

        final String className;

        ValidClass(String className) {
            this.className = className;
        }
    }

    public static Class<?> findClass(ValidClass validClass) {
        try {
            // LinkageError is caught as well, so a class that is present but fails to link or
            // initialize also gives null.
            return Class.forName(validClass.className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        if (type == null || name == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, inherited ones included, and the parameter
            // types must match exactly.
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    /** Invokes the method, or gives null when it is absent or fails. */
    public static Object invokeMethod(Object target, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // Any exception is reported and turned into null, including a null target for an
            // instance method or wrong arguments. A method that legitimately returns null looks
            // the same to the caller.
            return method.invoke(target, args);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            return null;
        }
    }

    public static Object invoke(Object target, Method method, Object... args) {
        return invokeMethod(target, method, args);
    }

    public static Field[] getDeclaredFields(Class<?> type) {
        return type == null ? null : type.getDeclaredFields();
    }
}
