/*
 * Tests the Telrania external API through the host's factory: TelraniaAPI.initialize registers it,
 * and createInstance builds it around an ApiAction that wraps a live activity. execute takes a
 * method name and a parameter list and returns an ExternalApiResult. The tests cover toasts, a
 * wrong parameter type, the theme value, and the reload that restarts the launcher activity and
 * then exits the process.
 */
package com.telrania.eo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.genexus.android.core.actions.ApiAction;
import com.genexus.android.core.base.utils.PlatformHelper;
import com.genexus.android.core.externalapi.ExternalApi;
import com.genexus.android.core.externalapi.ExternalApiFactory;
import com.genexus.android.core.externalapi.ExternalApiResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelraniaTest {
    private Application app;
    private ExternalApi api;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration must come before createInstance, or the factory would not know the name
        // "Telrania".
        new TelraniaAPI().initialize(app);
        api = ExternalApiFactory.createInstance("Telrania", new ApiAction(activity));
    }

    @Test
    public void registrationLetsTheFactoryCreateTelrania() {
        assertTrue(api instanceof Telrania);
    }

    @Test
    public void toastsShowTheTextWithTheirDuration() {
        assertEquals(ExternalApiResult.SUCCESS_CONTINUE, api.execute("ShortToast", List.of("short one")));
        assertEquals("short one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        api.execute("LongToast", List.of("long one"));
        assertEquals("long one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void aParameterOfTheWrongTypeFails() {
        // The ClassCastException is not caught by execute, so a non-String text argument reaches
        // the caller.
        assertThrows(ClassCastException.class, () -> api.execute("ShortToast", List.of(42)));
    }

    @Test
    public void getThemeReturnsTheThemeTheHostSet() {
        // The theme is set on the shared platform object, and GetTheme returns it as the result's
        // value.
        PlatformHelper.getPlatform().setTheme("Host.Theme");
        assertEquals("Host.Theme", api.execute("GetTheme", Collections.emptyList()).getValue());
    }

    @Test
    @SuppressWarnings("removal")
    public void reloadRestartsTheLaunchActivityThenExits() {
        ComponentName launcher = new ComponentName(app, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher activity and its MAIN/LAUNCHER filter are registered so that the reload can
        // resolve a launch intent for the package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException that
        // carries the status, so the reload's exit ends the call instead of the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> api.execute("ReloadApplication", Collections.emptyList()));
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored even if the assertions fail, so later tests can
            // exit normally.
            System.setSecurityManager(previous);
        }
        // The restart intent was started before the exit, so it is queued even though execute
        // ended with the exception.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, restart.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
