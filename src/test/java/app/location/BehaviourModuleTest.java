/*
 * Robolectric tests for the behaviour module. One test checks that
 * TMXBehavioSecInitializer.initialize throws ClassNotFoundException. The other starts the exported
 * BehaviourModule directly and drives keyboard events through KeyboardTargetAdapter, reading the
 * tracker's JSON back through getData. tearDown clears SdkState between tests.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.tortazo.threatmetrix.rl.TMXBehavioSecInitializer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.touch.BehaviourApi;

@RunWith(RobolectricTestRunner.class)
public class BehaviourModuleTest {
    @After
    public void tearDown() {
        // Clearing SdkState after each test keeps a module started by one test from being seen by
        // the next.
        SdkState.set(null);
    }

    /** The initializer's loader class name is hidden (blank), so initialize() fails there; the core leaves the module out. */
    @Test
    public void initializerStopsAtTheHiddenLoader() {
        assertThrows(ClassNotFoundException.class, () -> new TMXBehavioSecInitializer().initialize());
    }

    /** From that hop on: the exported module started in the application, and the keyboard adapter's calls reaching its tracker. */
    @Test
    public void keyboardTargetCallsReachTheStartedModule() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A ProfilingManager with null storage and options 0 is all the adapter needs here.
        KeyboardTargetAdapter adapter = new KeyboardTargetAdapter(new ProfilingManager(null, 0L));

        // Obtained from LocalStrings.getModuleData and started with an empty option map, whereas
        // TMXProfiling.loadModule passes null.
        BehaviourApi module = ((BehaviourModule) new LocalStrings().getModuleData())
                .start(RuntimeEnvironment.getApplication(), Collections.emptyMap());
        adapter.registerKeyboardTarget("pin", true, activity);
        adapter.setCurrentKeyboardTarget("pin", null, activity);
        // The text goes from empty to "12", so the tracked length is 2. The single
        // setCurrentKeyboardTarget call before it gives focus 1.
        adapter.keyboardTargetTextChanged("pin", "", "12", activity);
        JSONObject data = new JSONObject(module.getData(activity));
        assertEquals("pin", data.getString("currentKeyboardTarget"));
        JSONObject pin = data.getJSONObject("keyboard").getJSONObject("pin");
        assertEquals(2, pin.getInt("length"));
        assertEquals(1, pin.getInt("focus"));
        assertEquals(true, pin.getBoolean("entropy"));

        // After clearing, the currentKeyboardTarget key must be gone entirely, not just emptied.
        adapter.clearCurrentKeyboardTarget("pin", null, activity);
        assertFalse(new JSONObject(module.getData(activity)).has("currentKeyboardTarget"));
    }
}
