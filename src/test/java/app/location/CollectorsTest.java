package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectorsTest {
    private final Context context = RuntimeEnvironment.getApplication();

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
