/*
 * Robolectric tests for the strong-auth path: the reflective StrongAuthClient bridge that
 * ProfilingManager builds from a method map, KeyStoreAuth called directly, and StrongIdCollector
 * with KeystoreSigner. keyedMethodMap writes static lookup keys on ReflectiveBridge and
 * StrongAuthClient so the bridge can find StrongAuthBridge's instance and methods by name.
 * restoreHiddenKeys puts those statics back after each test, because they outlive the test that
 * set them. The tests check result codes that show which check each call stops at: missing
 * parameter, unknown context, the user's answer, or the absence of a stored key.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortazo.threatmetrix.rl.TMXStrongAuth;
import com.tortazo.threatmetrix.rl.TMXStrongAuth.AuthMethod;
import com.tortazo.threatmetrix.rl.TMXStrongAuth.AuthResult;
import com.tortazo.threatmetrix.rl.TMXStrongAuth.AuthenticationStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StrongAuthTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * StrongAuthBridge's method map as collectMethodsByReturnType builds it, keyed by the marker return types'
     * names: its own keys are hidden strings, all blank, so they would fold every method into one entry.
     */
    private static Map<String, Object> keyedMethodMap() {
        // The map holds the StrongAuthBridge instance under its class name and each declared
        // method under its return type's simple name; two methods with the same return type would
        // share one key, and HashMap.put keeps whichever getDeclaredMethods lists last.
        Map<String, Object> map = new HashMap<>();
        map.put("StrongAuthBridge", new StrongAuthBridge());
        for (Method method : StrongAuthBridge.class.getDeclaredMethods()) {
            map.put(method.getReturnType().getSimpleName(), method);
        }
        // The keys are set while the map is being built, so they are already in place when the map
        // reaches setStrongAuthBridge; being static, they stay set until restoreHiddenKeys runs.
        ReflectiveBridge.targetKey = "StrongAuthBridge";
        ReflectiveBridge.typeKey = "GetTypeReturnType";
        ReflectiveBridge.initKey = "ConfigureReturnType";
        ReflectiveBridge.resetKey = "CancelReturnType";
        ReflectiveBridge.moduleMetadataKey = "GetModuleMetadataReturnType";
        ReflectiveBridge.deniedPermissionsKey = "GetDeniedPermissionsReturnType";
        StrongAuthClient.registerMethodKey = "RegisterReturnType";
        StrongAuthClient.isUserContextRegisteredMethodKey = "IsUserContextRegisteredReturnType";
        StrongAuthClient.deregisterMethodKey = "DeregisterReturnType";
        StrongAuthClient.stepUpMethodKey = "StepUpReturnType";
        StrongAuthClient.attestStrongIdMethodKey = "AttestStrongIDReturnType";
        StrongAuthClient.nativeLibAvailableMethodKey = "IsNativeLibAvailableReturnType";
        return map;
    }

    @After
    public void restoreHiddenKeys() {
        // StrongAuthClient's keys are reset through its own initKeys(false), and
        // ReflectiveBridge's six keys are set back to empty strings, so no later test inherits the
        // names written by keyedMethodMap.
        StrongAuthClient.initKeys(false);
        ReflectiveBridge.targetKey = ReflectiveBridge.typeKey = ReflectiveBridge.initKey = "";
        ReflectiveBridge.resetKey = ReflectiveBridge.moduleMetadataKey = ReflectiveBridge.deniedPermissionsKey = "";
    }

    /**
     * The callback ignores the title and description it is given and always returns the chosen
     * status, so each test decides the user's answer in advance.
     */
    private static TMXStrongAuth.StrongAuthCallback answer(AuthenticationStatus status) {
        return (title, description) -> status;
    }

    @Test
    public void coreBridgeRunsTheModulesRegisterCheckAndDeregisterThroughKeyStoreAuth() {
        ProfilingManager manager = new ProfilingManager(new StorageContext(context), 0);
        manager.setStrongAuthBridge(keyedMethodMap(), "");
        StrongAuthClient bridge = manager.getStrongAuthBridge();
        // No SHA-256 digest under the hidden algorithm name: the alias has no key store name, as KeyStoreAuth lays out.
        assertEquals(AuthResult.MISSING_PARAMETER, bridge.isUserContextRegistered("alice").result);
        // A non-empty alias gets past the parameter check and fails at deregistration, while the
        // empty alias on the next line stops at MISSING_PARAMETER, so the parameter check runs
        // first.
        assertEquals(AuthResult.DEREGISTRATION_FAILED, bridge.deregister("alice").result);
        assertEquals(AuthResult.MISSING_PARAMETER, bridge.deregister("").result);
        // register first checks the hidden loader class, so through the bridge it stops there, safely ...
        assertNull(bridge.register(context, "alice", "o", "s", new byte[] {1},
                answer(AuthenticationStatus.TMX_STRONG_AUTH_OK)));
        // ... and from that hop on KeyStoreAuth registers nothing without the alias's digest.
        assertEquals(AuthResult.REGISTRATION_FAILED, KeyStoreAuth.registerKey(context, "s", "o", "alice", new byte[] {1},
                answer(AuthenticationStatus.TMX_STRONG_AUTH_OK)).result);
    }

    @Test
    public void blankKeysFoldTheMapSoTheBridgeFailsSafely() {
        // collectMethodsByReturnType runs while the keys are still the reset values, and the
        // bridge answers with null and false instead of throwing.
        StrongAuthClient bridge = new StrongAuthClient(new StrongAuthBridge().collectMethodsByReturnType(), "");
        assertNull(bridge.isUserContextRegistered("alice"));
        assertFalse(bridge.isNativeLibAvailable());
    }

    @Test
    public void missingParameter() {
        assertEquals(AuthResult.MISSING_PARAMETER, KeyStoreAuth.checkRegistration(null).result);
        assertEquals(AuthResult.MISSING_PARAMETER, KeyStoreAuth.deregisterKey("").result);
        // MISSING_PARAMETER comes back for the null alias even though the callback is also null,
        // so the parameter check is not held up by the callback.
        assertEquals(AuthResult.MISSING_PARAMETER, KeyStoreAuth.registerKey(context, "s", "o", null, new byte[0], null).result);
    }

    @Test
    public void stepUpFollowsTheUsersAnswerAndTheStoredKey() {
        byte[] nonce = {1, 2};
        // A cancelled answer ends as STEPUP_CANCELLED and NOT_POSSIBLE as NOT_SUPPORTED, so the
        // user's answer decides the result before any stored key is looked up.
        assertEquals(AuthResult.STEPUP_CANCELLED, KeyStoreAuth.authenticate(context, AuthMethod.TMX_DEVICE_PRESENCE, "s", "o", "alice",
                nonce, answer(AuthenticationStatus.TMX_STRONG_AUTH_CANCELLED), false, null, 0).result);
        assertEquals(AuthResult.NOT_SUPPORTED, KeyStoreAuth.authenticate(context, AuthMethod.TMX_DEVICE_PRESENCE, "s", "o", "alice",
                nonce, answer(AuthenticationStatus.TMX_STRONG_AUTH_NOT_POSSIBLE), false, null, 0).result);
        // With an OK answer the next step is the stored key, and none is registered for this
        // alias, so both the flag-true device-presence call and the user-presence call end as
        // CONTEXT_NOT_FOUND.
        assertEquals(AuthResult.CONTEXT_NOT_FOUND, KeyStoreAuth.authenticate(context, AuthMethod.TMX_DEVICE_PRESENCE, "s", "o", "alice",
                nonce, answer(AuthenticationStatus.TMX_STRONG_AUTH_OK), true, null, 0).result);
        assertEquals(AuthResult.CONTEXT_NOT_FOUND, KeyStoreAuth.authenticate(context, AuthMethod.TMX_USER_PRESENCE, "s", "o", "alice",
                nonce, answer(AuthenticationStatus.TMX_STRONG_AUTH_OK), false, null, 0).result);
    }

    @Test
    public void strongIdWithoutTheBridgeFallsBackToKeystoreSigner() throws InterruptedException {
        StorageContext session = new StorageContext(context);
        XmlConfigParser config = new XmlConfigParser();
        config.deviceKey = "device";
        ProfilingManager manager = new ProfilingManager(session, 0);
        Map<String, String> profile = new HashMap<>();
        StrongIdCollector collector = new StrongIdCollector(0, false);
        // collect gathers into the collector, and addToMap then copies its output into profile,
        // which must still be empty afterwards.
        collector.collect(new CollectorParams(session, "t", "d", manager, config, null, new HashMap<>(), null), profile);
        collector.addToMap(profile);
        // The key store's hidden type name leaves KeystoreSigner without a key: it logs that, and no token is added.
        assertFalse(ShadowLog.getLogsForTag("KeystoreSigner").isEmpty());
        assertTrue(profile.isEmpty());
        // Without a token the signer writes only its status.
        assertEquals(Map.of("deviceId", ""), KeystoreSigner.createSignedToken("", session, "").buildParams());
    }
}
