/*
 * Holds a module's exported method map and calls into it. The constructor picks the shared entries
 * out of the map using the static keys. Subclasses read their own entries and decide in isValid
 * whether every needed one is present. Calls go through invokeSafely, which turns each invocation
 * failure into a logged null.
 */
package app.location;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The core's side of a module: holds the method map that the module's initializer exports (see
 * StrongAuthBridge.collectMethodsByReturnType) and the module's version, and invokes the map's methods on the
 * module's bridge object without letting a failure out. The map's keys are hidden strings.
 */
abstract class ReflectiveBridge {
    static String targetKey = StringDecoder.decode("");
    static String typeKey = StringDecoder.decode("");
    static String initKey = StringDecoder.decode("");
    static String resetKey = StringDecoder.decode("");
    static String moduleMetadataKey = StringDecoder.decode("");
    static String deniedPermissionsKey = StringDecoder.decode("");
    private static final String TAG = LogUtil.tagOf(ReflectiveBridge.class);

    final String version;
    Object target;
    Object getTypeMethod;
    Object initMethod;
    Object resetMethod;
    Object moduleMetadataMethod;
    Object deniedPermissionsMethod;

    ReflectiveBridge(Object methodMap, String version) {
        this.version = version;
        // Anything other than a Map leaves every entry null, which makes StrongAuthClient.isValid
        // return false.
        if (methodMap instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) methodMap;
            target = map.get(targetKey);
            getTypeMethod = map.get(typeKey);
            initMethod = map.get(initKey);
            resetMethod = map.get(resetKey);
            moduleMetadataMethod = map.get(moduleMetadataKey);
            deniedPermissionsMethod = map.get(deniedPermissionsKey);
        }
    }

    /** Whether the map holds every method that the bridge calls. */
    abstract boolean isValid();

    /** The method's result on the module's object (or, when isStatic, on none); null when it is missing or fails. */
    Object invokeSafely(Method method, boolean isStatic, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            // isStatic passes a null receiver, so target may be null for static methods. A wrong
            // argument count or wrong argument types raise IllegalArgumentException, which is
            // caught here as a RuntimeException.
            return method.invoke(isStatic ? null : target, args);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
            LogUtil.warn(TAG, method.getName(), e);
            return null;
        }
    }
}
