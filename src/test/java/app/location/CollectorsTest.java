package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CollectorsTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreDefaults() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    static CollectorParams params(Context context, long options, String deviceId) {
        StorageContext session = new StorageContext(context);
        return new CollectorParams(session, null, deviceId, new ProfilingManager(session, options),
                new XmlConfigParser(), null, new HashMap<>(), null);
    }

    private static Map<String, String> run(CollectorParams params, Collector... collectors) throws InterruptedException {
        Map<String, String> profile = new HashMap<>();
        for (Collector collector : collectors) {
            collector.execute(0L, params, false);
            collector.fillSnapshot(0L, profile);
        }
        return profile;
    }

    @Test
    public void profileHoldsThisDevicesSettings() throws InterruptedException {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        Locale.setDefault(new Locale("es", "UY"));

        Map<String, String> profile = run(params(context, CollectorOptions.OPTION_ALL, null),
                new LocaleCollector(0L), new TimeZoneCollector(8L), new GeneralInfoCollector(0L), new DisplayCollector(16L));

        assertEquals("Europe/Madrid", profile.get(ReportKey.TIMEZONE_NAME.getKey()));
        assertEquals("60", profile.get(ReportKey.TIMEZONE_GMT_OFFSET.getKey()));
        assertEquals("60", profile.get(ReportKey.TIMEZONE_DST_DIFF.getKey()));
        assertEquals("es_UY", profile.get(ReportKey.AGENT_LOCALE.getKey()));
        assertEquals(Build.MODEL, profile.get(ReportKey.DEVICE_MODEL.getKey()));
        assertEquals(Build.VERSION.RELEASE, profile.get(ReportKey.OS_VERSION.getKey()));
        assertEquals(String.valueOf(context.getResources().getDisplayMetrics().widthPixels),
                profile.get(ReportKey.SCREEN_WIDTH.getKey()));
        assertEquals(context.getPackageName(), profile.get(ReportKey.APP_PACKAGE_NAME.getKey()));
    }

    @Test
    public void prerequisitesReachTheirParent() throws InterruptedException {
        MaliciousAppCollector parent = new MaliciousAppCollector(CollectorOptions.OPTION_MALICIOUS_APP_DETECTION, false, null);
        parent.addPreRequisiteCollector(new AdvertisingIdCollector(CollectorOptions.OPTION_ADVERTISING_ID));
        parent.addPreRequisiteCollector(new CookieCollector(0L, null));

        Map<String, String> profile = run(params(context, CollectorOptions.OPTION_ALL, "ad-id"), parent);

        assertEquals("ad-id", profile.get(ReportKey.ADVERTISING_ID.getKey()));
        assertNotNull(profile.get(ReportKey.DEVICE_SOFTWARE_ID.getKey()));
    }

    @Test
    public void disabledOptionAddsNothingAndErrorsGoToTheCrashLog() throws InterruptedException {
        DisplayCollector display = new DisplayCollector(CollectorOptions.OPTION_SCREEN_DIM);
        assertTrue(run(params(context, CollectorOptions.OPTION_ALL & ~CollectorOptions.OPTION_SCREEN_DIM, null), display).isEmpty());
        assertNull(display.getCollectedData());

        GeneralInfoCollector general = new GeneralInfoCollector(0L);
        assertTrue(run(params(null, CollectorOptions.OPTION_ALL, null), general).isEmpty());
        assertTrue(general.getCollectedData().startsWith("COLLECTOR_TYPE_GENERAL_INFO:java.lang.NullPointerException"));
    }

    @Test
    public void networkSnapshotTakesOnlyInfoThatNamesANetworkType() {
        NetworkSnapshot snapshot = new NetworkSnapshot();
        assertFalse(snapshot.applyInfo(null));
        assertFalse(snapshot.applyInfo(new String[]{"AA:BB", "home", "-50", null, null}));
        assertTrue(snapshot.applyInfo(new String[]{"AA:BB", "home", "-50", "wifi", null}));
        assertTrue(snapshot.applyInfo(new String[]{null, null, null, "vpn", "tun"}));
        assertEquals("AA:BB", snapshot.getBssid());
        assertEquals("vpn", snapshot.getNetworkType());
        assertEquals("tun", snapshot.getConnectionKind());
    }

    @Test
    public void localProxyAddressesAreTheLoopbackOnes() {
        assertTrue(CollectorHelper.isLocalAddress("localhost"));
        assertTrue(CollectorHelper.isLocalAddress("127.0.0.1"));
        assertTrue(CollectorHelper.isLocalAddress("::1"));
        assertFalse(CollectorHelper.isLocalAddress("10.0.0.8"));
        assertFalse(CollectorHelper.isLocalAddress("proxy.invalid"));
    }

    @Test
    public void pathChecksAndApkHashReadTheFiles() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), "abc".getBytes("UTF-8"));
        List<String> found = CollectorHelper.checkPaths(null, Arrays.asList(apk.getPath(), apk.getPath() + ".missing"));
        assertEquals(Arrays.asList(apk.getPath()), found);

        context.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.computeHash(new StorageContext(context), DigestAlgorithm.MD5));
    }
}
