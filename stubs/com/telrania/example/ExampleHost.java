// The example host: stands in for the GeneXus app that loads this module, run under Robolectric (Android's host here).
// Usage: ExampleHost <Method> [arguments...], ExampleHost Scan <png> <formats...> or
// ExampleHost Window <colour> <navigation> <status bar height> <navigation bar height>; prints the API's result, the toast, a started activity and the log.
package com.telrania.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.genexus.android.core.actions.ApiAction;
import com.genexus.android.core.base.services.Services;
import com.genexus.android.core.base.utils.PlatformHelper;
import com.genexus.android.core.externalapi.ExternalApi;
import com.genexus.android.core.externalapi.ExternalApiFactory;
import com.genexus.android.core.externalapi.ExternalApiResult;
import com.telrania.eo.TelraniaAPI;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExampleHost {
    private static final String ARGS = "example.host.args";

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: ExampleHost <Method> [arguments...]");
            System.exit(2);
        }
        // The run happens inside Robolectric's sandbox, which has its own class loader: hand the arguments over
        // through a system property.
        System.setProperty(ARGS, String.join("\u0000", args));
        Result result = new JUnitCore().run(Request.method(ExampleHost.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the host app, registers the module and runs one method of the Telrania API. */
    @Test
    public void run() throws Exception {
        List<String> args = Arrays.asList(System.getProperty(ARGS).split("\u0000", -1));
        Application app = RuntimeEnvironment.getApplication();
        if (args.get(0).equals("Scan")) {
            System.out.print(ScanCommand.run(app, args.get(1), args.subList(2, args.size())));
            printOutcome(app, null);
            return;
        }
        if (args.get(0).equals("Window")) {
            System.out.print(WindowCommand.run(args.subList(1, args.size())));
            printOutcome(app, null);
            return;
        }
        Services.Application.setAndroidApplication(app);
        PlatformHelper.getPlatform().setTheme(System.getProperty("example.theme", "Telrania.Light"));
        ComponentName launcher = new ComponentName(app, LauncherActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        new TelraniaAPI().initialize(app);
        ExternalApi api = ExternalApiFactory.createInstance("Telrania", new ApiAction(activity));
        // ReloadApplication ends the process: what it started is printed on the way out.
        Thread onExit = new Thread(() -> printOutcome(app, null));
        Runtime.getRuntime().addShutdownHook(onExit);
        ExternalApiResult result = api.execute(args.get(0), new ArrayList<>(args.subList(1, args.size())));
        waitForResult(result);
        Runtime.getRuntime().removeShutdownHook(onExit);
        printOutcome(app, result);
    }

    /** SetFingerPrint answers at once; its listener logs the JSON when profiling completes. */
    private static void waitForResult(ExternalApiResult result) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Long.getLong("example.wait", 0));
        while (System.currentTimeMillis() < end && !logHas("JSON RESULT:")) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean logHas(String tag) {
        return ShadowLog.getLogs().stream().anyMatch(item -> tag.equals(item.tag));
    }

    private static void printOutcome(Application app, ExternalApiResult result) {
        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        if (result != null) {
            System.out.println("== result: " + result);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast() + " ("
                    + (toast.getDuration() == Toast.LENGTH_LONG ? "long" : "short") + ")");
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            System.out.println("== started activity: " + started.getComponent().getClassName() + " flags=0x"
                    + Integer.toHexString(started.getFlags()));
        }
    }
}
