/*
 * End-to-end tests of TMXProfiling: init takes a TMXConfig with the org ID, server URL and a host
 * transport, and profile returns a handle at once while its result arrives later through a
 * callback. The posting transport unzips each request body into sent and then posts the compressed
 * bytes over TLS to a local FpServer, so tests can check which fields were collected. Other tests
 * use a transport that answers too late, and the Telrania SetFingerPrint method, whose outcome is
 * either returned or logged under "JSON RESULT:". FpServer is stopped after every test, and
 * TMXProfiling is one shared instance that each test initializes again.
 */
package com.tortazo.threatmetrix.rl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.genexus.android.core.actions.ApiAction;
import com.genexus.android.core.base.services.Services;
import com.genexus.android.core.externalapi.ExternalApi;
import com.genexus.android.core.externalapi.ExternalApiFactory;
import com.telrania.eo.TelraniaAPI;
import com.telrania.fpserver.FpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class TMXProfilingTest {
    private Application app;
    /**
     * Written on the transport's thread before it calls back, and read by the test only after the
     * profile result has arrived.
     */
    private String sent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The application is registered with Services before any test so that code relying on
        // Services can reach it.
        Services.Application.setAndroidApplication(app);
    }

    @After
    public void stopServer() {
        FpServer.stop();
    }

    /** A host app's own transport: posts the SDK's request and hands back the answer's code. */
    private TMXProfilingConnectionsInterface posting() {
        // Each request runs on its own thread, so the SDK's call returns at once and the callback
        // fires from that thread.
        return (method, url, headers, body, callback) -> new Thread(() -> {
            int code;
            try {
                // The body arrives gzip-compressed; the unzipped text is kept for the assertions,
                // while the compressed bytes are what gets posted below.
                sent = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
                // The PKCS12 key store is loaded with FpServer.PASSWORD, so the TLS context trusts
                // the local server's certificate without any change to the JVM's default trust.
                KeyStore trusted = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(FpServer.keyStore)) {
                    trusted.load(in, FpServer.PASSWORD.toCharArray());
                }
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(trusted);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(null, trust.getTrustManagers(), null);
                HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setSSLSocketFactory(tls.getSocketFactory());
                connection.setRequestMethod(method.name());
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                code = connection.getResponseCode();
            } catch (Exception e) {
                code = -1;
            }
            callback.onComplete(new TMXProfilingConnectionsInterface.TMXHttpResponseCode(code), null);
        }).start();
    }

    private TMXProfilingHandle.Result profile(String sessionId) throws Exception {
        CompletableFuture<TMXProfilingHandle.Result> done = new CompletableFuture<>();
        // The future is completed by the result callback, while the handle carries the session ID
        // from the start; the wait is capped at 60 seconds.
        TMXProfilingHandle handle = TMXProfiling.getInstance().profile(new TMXProfilingOptions().setSessionID(sessionId), done::complete);
        assertEquals(sessionId, handle.getSessionID());
        return done.get(60, TimeUnit.SECONDS);
    }

    @Test
    public void theDeviceProfileWithItsLocationReachesTheFpServer() throws Exception {
        // Port 0 lets the server pick a free port, and the URL it returns includes that port.
        String url = FpServer.start(0);
        // The permission is granted and GPS enabled before init, whose config asks to register for
        // location services.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TMXConfig config = new TMXConfig().setContext(app).setOrgId("org-1").setFPServer(url)
                .setProfilingConnections(posting()).setRegisterForLocationServices(true);
        TMXProfiling.getInstance().init(config);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(-3.25);
        fix.setAccuracy(4f);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix is only delivered once the main looper is idled, which must happen
        // before the profile is taken.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        TMXProfilingHandle.Result result = profile("s-1");

        assertEquals("s-1", result.getSessionID());
        assertEquals(TMXStatusCode.TMX_OK, result.getStatus());
        // Each expected string is a field name followed directly by its value, with the device
        // model URL-encoded as it appears in the sent text; for TIMEZONE_NAME only the name is
        // checked.
        for (String entry : List.of("SESSION_IDs-1", "ORG_IDorg-1", "DEVICE_MODEL" + URLEncoder.encode(Build.MODEL, "UTF-8"),
                "LOCATION_LATITUDE12.5", "LOCATION_LONGITUDE-3.25", "TIMEZONE_NAME")) {
            assertTrue(entry + " in " + sent, sent.contains(entry));
        }
    }

    @Test
    public void aProfileThatOutlastsItsTimeoutEndsWithTimeout() throws Exception {
        // This transport ignores the URL and answers 200 only after 3 seconds, well past the
        // 1-second profile timeout.
        TMXProfilingConnectionsInterface late = (method, url, headers, body, callback) -> new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            callback.onComplete(new TMXProfilingConnectionsInterface.TMXHttpResponseCode(200), null);
        }).start();
        TMXConfig config = new TMXConfig().setContext(app).setOrgId("org-1").setFPServer("https://127.0.0.1:1/")
                .setProfilingConnections(late).setProfileTimeout(1, TimeUnit.SECONDS);
        TMXProfiling.getInstance().init(config);
        TMXProfilingHandle.Result result = profile("s-3");
        assertEquals(TMXStatusCode.TMX_PROFILE_TIMEOUT, result.getStatus());
        assertEquals("Profiling did not finish within the profile timeout", result.getStatus().getDesc());
        // Keeps the test running until the late callback has fired, so it lands in this test and
        // not in a later one that uses the same TMXProfiling instance.
        Thread.sleep(2500);
    }

    private Object setFingerPrint(String sessionId, String orgId, String url) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TelraniaAPI().initialize(app);
        ExternalApi api = ExternalApiFactory.createInstance("Telrania", new ApiAction(activity));
        // SetFingerPrint takes the session ID, org ID and server URL, and its value is returned as
        // the call's result.
        return api.execute("SetFingerPrint", List.of(sessionId, orgId, url)).getValue();
    }

    @Test
    public void setFingerPrintToAServerWhereNothingListensReportsAFailure() throws Exception {
        int port;
        // The socket only reserves a free port and is closed at once, so nothing listens there
        // when the profile is sent.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        setFingerPrint("s-2", "org-1", "https://127.0.0.1:" + port + "/");
        long end = System.currentTimeMillis() + 60000;
        // The outcome only shows up as an asynchronous log entry, so the test polls every 100 ms
        // for up to 60 seconds.
        while (ShadowLog.getLogsForTag("JSON RESULT:").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("{\"session\":\"s-2\",\"status\":\"TMX_CONNECTION_ERROR\"}",
                ShadowLog.getLogsForTag("JSON RESULT:").get(0).msg);
    }

    @Test
    public void setFingerPrintWithoutAnOrgIdReturnsInitsMessage() throws Exception {
        // With an empty org ID, init's error text is returned directly as the value of
        // SetFingerPrint.
        assertEquals("TMXConfig has no org ID", setFingerPrint("s-4", "", "https://127.0.0.1:1/"));
    }
}
