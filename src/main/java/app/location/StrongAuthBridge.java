package app.location;

import android.content.Context;

import com.tortazo.threatmetrix.rl.TMXStrongAuth;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Bridges the strong-auth calls and exposes its methods through a lookup map.
 */

public class StrongAuthBridge {

    private static void applyOverrides(Map<String, Object> overrides) {
        if (overrides != null) {
            if (overrides.containsKey(Codec.decode(""))) {
                AttestConfig.overrideLevel = (Integer)overrides.get(Codec.decode(""));
            }
            if (overrides.containsKey(Codec.decode(""))) {
                AttestConfig.flagOne = (Boolean)overrides.get(Codec.decode(""));
            }
            if (overrides.containsKey(Codec.decode(""))) {
                AttestConfig.flagTwo = (Boolean) overrides.get(Codec.decode(""));
            }
            if (overrides.containsKey(Codec.decode(""))) {
                AttestConfig.flagThree = (Boolean) overrides.get(Codec.decode(""));
            }
        }
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface GetTypeReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface GetDeniedPermissionsReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface ConfigureReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface RegisterReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface DeregisterReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface IsUserContextRegisteredReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface StepUpReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface AttestStrongIDReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface GetModuleMetadataReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface CancelReturnType {
    }

    /**
     * Marker return type used to find the matching method by reflection.
     */
    private interface IsNativeLibAvailableReturnType {
    }

    /**
     * Looks up the methods of this class by their marker return types and puts them in a map,
     * together with this instance.
     *
     * @return a map of the found method objects
     */
    public Map<String, Object> collectMethodsByReturnType() {
        Map<String, Object> methodsByReturnType = new HashMap<>();
        methodsByReturnType.put(Codec.decode(""), this);
        // For each of the defined methods in this bridge see if any of them match the return type signatures
        Method[] methods = this.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getReturnType().isAssignableFrom(GetTypeReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            }
            else if (method.getReturnType().isAssignableFrom(ConfigureReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            } else if (method.getReturnType().isAssignableFrom(RegisterReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            } else if (method.getReturnType().isAssignableFrom(DeregisterReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            } else if (method.getReturnType().isAssignableFrom(IsUserContextRegisteredReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            } else if (method.getReturnType().isAssignableFrom(StepUpReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            } else if (method.getReturnType().isAssignableFrom(AttestStrongIDReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            } else if (method.getReturnType().isAssignableFrom(GetModuleMetadataReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            } else if (method.getReturnType().isAssignableFrom(CancelReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            } else if (method.getReturnType().isAssignableFrom(IsNativeLibAvailableReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            } else if (method.getReturnType().isAssignableFrom(GetDeniedPermissionsReturnType.class)) {
                methodsByReturnType.put(Codec.decode(""), method);
            }
        }
        return methodsByReturnType;
    }

    /**
     * Adds the type of this bridge to the list.
     * <p>
     * Looked up through the collectMethodsByReturnType() method
     */
    GetTypeReturnType getType(List<String> typeOut) {
        typeOut.add(Codec.decode(""));
        return null;
    }

    /**
     * Adds the metadata value of the given module to the result list.
     *
     * @param featuresIn  module to check
     * @param resultOut   receives the result
     * @return             always null
     */
    GetModuleMetadataReturnType getModuleMetadata(int featuresIn, List<Long> resultOut) {
        resultOut.add(AuthActionHelper.getModuleMetadata(featuresIn));
        return null;
    }

    @SuppressWarnings({"unchecked"})
    ConfigureReturnType configure(@Nonnull Context context, Map<String, Object> overrides, List<String> resultOut)
            throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method gatherDynamicEnh = Class.forName(Codec.decode("")).getMethod(Codec.decode(""));
        AuthActionHelper.dbAction((Boolean)gatherDynamicEnh.invoke(null));
        NativeAuthGatherer.getInstance().loadLibrary(context, Codec.decode(""));
        if (NativeAuthGatherer.getInstance().isInitialized()) {
            resultOut.add(Codec.decode(""));
        } else if (NativeAuthGatherer.getInstance().isLibraryFound()) {
            resultOut.add(Codec.decode(""));
        } else {
            resultOut.add(Codec.decode(""));
        }
        applyOverrides(overrides);
        return null;
    }

    /**
     * Attestation method to perform attestation for device IDs.
     */
    AttestStrongIDReturnType attestStrongID(String attestUrl,
                                            String orgID,
                                            Context context,
                                            Map<String, String> resultOut) {
        Map<String, String> deviceIdattestMap = NativeAuthGatherer.getInstance().attestDeviceIds(attestUrl, orgID, context);
        if (deviceIdattestMap != null) {
            resultOut.putAll(deviceIdattestMap);
        }
        return null;
    }

    /**
     * Forwards the cancellation to the native auth gatherer.
     */
    CancelReturnType cancel() {
        NativeAuthGatherer.getInstance().cancelAttestation();
        return null;
    }

    GetDeniedPermissionsReturnType getDeniedPermissions(Set<String> results) {
        results.addAll(PermissionProvider.getDeniedPermissions());
        return null;
    }

    @SuppressWarnings({"unused"})
    IsNativeLibAvailableReturnType isNativeLibAvailable(List<String> libraryResult) {
        if (NativeAuthGatherer.getInstance().initialized) {
            libraryResult.add(Codec.decode(""));
        }
        else {
            libraryResult.add(Codec.decode(""));
        }
        return null;
    }

    public static int flowState = 1761;

    public static int flowCounter;

    private static String lookupKeyOne;

    private static String lookupKeyTwo;

    private static String lookupKeyThree;

    private static String lookupKeyFour;

    static String lookupKeyFive;

    static {
        // The codec state has to be set before any string is decoded
        Codec.stateSeed = 7514;
        Codec.stateStep = 7576;
        flowCounter = 3904;
        lookupKeyOne = Codec.decode("");
        lookupKeyTwo = Codec.decode("");
        lookupKeyThree = Codec.decode("");
        lookupKeyFour = Codec.decode("");
        lookupKeyFive = Codec.decode("");
    }

    @SuppressWarnings("unused")
    @Nullable
    RegisterReturnType register(@Nonnull Context context, @Nullable String userId, @Nullable String userAction, @Nullable String output, byte[] data, @Nonnull TMXStrongAuth.StrongAuthCallback callback, List<TMXStrongAuth.AuthParamResult> resultOut) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method gatherDynamicEnh = Class.forName(Codec.decode("")).getMethod(Codec.decode(""));
        boolean enabled = (Boolean) gatherDynamicEnh.invoke(null);
        AuthActionHelper.dbAction(enabled);
        resultOut.add(KeyStoreAuth.registerKey(context, userId, userAction, output, data, callback));
        return null;
    }

    @SuppressWarnings("unused")
    @Nullable
    DeregisterReturnType deregister(@Nullable String userId, List<TMXStrongAuth.AuthParamResult> resultOut) {
        resultOut.add(KeyStoreAuth.deregisterKey(userId));
        return null;
    }

    @SuppressWarnings("unused")
    @Nullable
    IsUserContextRegisteredReturnType isUserContextRegistered(@Nullable String userId, List<TMXStrongAuth.AuthParamResult> resultOut) {
        resultOut.add(KeyStoreAuth.checkRegistration(userId));
        return null;
    }

    @SuppressWarnings("unused")
    @Nullable
    StepUpReturnType stepUp(@Nonnull Context context,
                            @Nonnull TMXStrongAuth.AuthMethod authMethod,
                            @Nullable String title,
                            @Nullable String description,
                            @Nullable String cancelLabel,
                            byte[] data,
                            @Nonnull TMXStrongAuth.StrongAuthCallback callback,
                            boolean isAlreadyEnrolled,
                            PrivateKey privateKey,
                            long timeStamp,
                            List<TMXStrongAuth.AuthParamResult> resultOut) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method gatherDynamicEnh = Class.forName(Codec.decode("")).getMethod(Codec.decode(""));
        boolean enabled = (Boolean) gatherDynamicEnh.invoke(null);
        AuthActionHelper.dbAction(enabled);
        resultOut.add(KeyStoreAuth.authenticate(context, authMethod, title, description, cancelLabel, data, callback, isAlreadyEnrolled, privateKey, timeStamp));
        return null;
    }

}
