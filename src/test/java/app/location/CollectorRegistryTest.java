/*
 * Robolectric tests for CollectorRegistry. They register collectors, run collectAll for session 0
 * with CollectorParams built the way a profiling session builds them, and read the result with
 * snapshot. They cover a full profile under a fixed time zone and locale, an option bit that turns
 * one collector off, and a collector error recorded in the crash log.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CollectorRegistryTest {
    /**
     * Saved so restoreDefaults can undo the JVM-wide setDefault calls that a test makes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns a shared singleton, so each test calls registerCollectors again before
     * collecting.
     */
    private final CollectorRegistry registry = CollectorRegistry.getInstance();

    /** Params as the profiling session builds them from the application's context. */
    private static CollectorParams params(Context context, long options, String deviceId) {
        // A null context still yields params. The crash-log test relies on this to make a
        // collector fail.
        StorageContext session = new StorageContext(context);
        return new CollectorParams(session, null, deviceId, new ProfilingManager(session, options),
                new XmlConfigParser(), null, new HashMap<>(), null);
    }

    @After
    public void restoreDefaults() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void collectAllThenSnapshotGivesTheDeviceProfile() throws InterruptedException {
        // With Europe/Madrid, the profile must show an offset of 60 and a DST difference of 60,
        // both in minutes, i.e. one hour each.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        // AGENT_LOCALE must read "es_UY": language, underscore, country, the form Locale.toString
        // gives.
        Locale.setDefault(new Locale("es", "UY"));
        // Only this test passes a PrefStore; the other tests register with null.
        registry.registerCollectors(new PrefStore(new ContextHolder(context), "key"));

        // OPTION_ALL enables every collector, and the "ad-id" device ID must appear as
        // ADVERTISING_ID.
        registry.collectAll(0L, params(context, CollectorOptions.OPTION_ALL, "ad-id"), false);
        Map<String, String> profile = registry.snapshot(0L);

        assertEquals("Europe/Madrid", profile.get(ReportKey.TIMEZONE_NAME.getKey()));
        assertEquals("60", profile.get(ReportKey.TIMEZONE_GMT_OFFSET.getKey()));
        assertEquals("60", profile.get(ReportKey.TIMEZONE_DST_DIFF.getKey()));
        assertEquals("es_UY", profile.get(ReportKey.AGENT_LOCALE.getKey()));
        assertEquals(Build.MODEL, profile.get(ReportKey.DEVICE_MODEL.getKey()));
        assertEquals(String.valueOf(context.getResources().getDisplayMetrics().heightPixels),
                profile.get(ReportKey.SCREEN_HEIGHT.getKey()));
        assertEquals(context.getPackageName(), profile.get(ReportKey.APP_PACKAGE_NAME.getKey()));
        assertEquals("ad-id", profile.get(ReportKey.ADVERTISING_ID.getKey()));
        // Only presence is checked, because nothing in the test's inputs fixes the software ID's
        // value.
        assertNotNull(profile.get(ReportKey.DEVICE_SOFTWARE_ID.getKey()));
        // No collector failed here, so the crash log key must be absent.
        assertFalse(profile.containsKey(ReportKey.CRASH_LOG_STRING.getKey()));
    }

    @Test
    public void collectorOfADisabledOptionAddsNothing() throws InterruptedException {
        registry.registerCollectors(null);

        // Clearing just the OPTION_SCREEN_DIM bit drops screen width while the time zone collector
        // still runs.
        registry.collectAll(0L, params(context,
                CollectorOptions.OPTION_ALL & ~CollectorOptions.OPTION_SCREEN_DIM, null), false);
        Map<String, String> profile = registry.snapshot(0L);

        assertFalse(profile.containsKey(ReportKey.SCREEN_WIDTH.getKey()));
        assertTrue(profile.containsKey(ReportKey.TIMEZONE_NAME.getKey()));
    }

    @Test
    public void collectorErrorsReachTheCrashLog() throws InterruptedException {
        registry.registerCollectors(null);

        // A null context makes the general-info collector throw NullPointerException, which is
        // recorded in the crash log instead of escaping collectAll.
        registry.collectAll(0L, params(null, CollectorOptions.OPTION_ALL, null), false);
        String crashLog = registry.snapshot(0L).get(ReportKey.CRASH_LOG_STRING.getKey());

        // Each entry starts with the collector type and the exception class, and the whole log
        // stays within 1024 characters.
        assertTrue(crashLog.startsWith("COLLECTOR_TYPE_GENERAL_INFO:java.lang.NullPointerException"));
        assertTrue(crashLog.length() <= 1024);
    }
}
