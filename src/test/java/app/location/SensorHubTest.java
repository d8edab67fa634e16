/*
 * Robolectric tests for SensorHub's cumulative metrics. startFromHop brings the hub to the state
 * configure would reach: it builds trackers for the sensors that the shadow SensorManager reports,
 * injects them with reflection and registers them, and feed then pushes synthetic events. The
 * tests check that fetchAndClearCumulativeMetrics gives the mean and standard deviation once and
 * then clears them, leaves out sensors the device lacks, and that after cancel later events count
 * for nothing.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.tortazo.threatmetrix.rl.SensorTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorHubTest {
    private final SensorHub hub = new SensorHub();
    private Context context;
    private SensorManager sensorManager;
    private ShadowSensorManager shadowManager;
    /**
     * Created up front; each test picks which ones the device reports through addSensor.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowManager = shadowOf(sensorManager);
    }

    /**
     * configure and startDataCollection first call a class whose name is hidden, so they stop
     * there; from that hop on, this does what they do: set up the listener and the trackers of the
     * sensors the device has, then register them.
     */
    private SensorHub.SensorListener startFromHop(Sensor... deviceSensors) throws Exception {
        // configure must throw ClassNotFoundException; reaching fail() means it did not.
        try {
            hub.configure(context, new HashMap<>(), new ArrayList<>());
            fail();
        } catch (ClassNotFoundException expected) {
        }
        // Sensors must be added before the trackers are built, because a tracker whose getSensor
        // is null is dropped below.
        for (Sensor sensor : deviceSensors) {
            shadowManager.addSensor(sensor);
        }
        Map<Integer, SensorTracker> trackers = new HashMap<>();
        for (SensorTracker tracker : new SensorTracker[] {new MotionSensorTracker(sensorManager),
                new GravitySensorTracker(sensorManager), new SettingsTracker(context, sensorManager)}) {
            // A tracker is kept when its sensor exists or its type is 0. For example, with only
            // the accelerometer added, the gravity tracker has no sensor and is dropped.
            if (tracker.getSensor() != null || tracker.getType() == 0) {
                trackers.put(tracker.getType(), tracker);
            }
        }
        // SensorListener is an inner class, so this instance is bound to hub.
        SensorHub.SensorListener listener = hub.new SensorListener();
        set("sensorManager", sensorManager);
        set("sensorListener", listener);
        set("trackersByType", trackers);
        // registerAllTrackers is private, so it is called reflectively, and only after the three
        // fields are in place.
        Method register = SensorHub.class.getDeclaredMethod("registerAllTrackers");
        register.setAccessible(true);
        register.invoke(hub);
        return listener;
    }

    private void set(String name, Object value) throws Exception {
        // The names passed in must match SensorHub's private fields, or getDeclaredField throws
        // NoSuchFieldException.
        Field field = SensorHub.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(hub, value);
    }

    private void feed(Sensor sensor, float... values) {
        for (float value : values) {
            // Each value becomes one event's x reading with y and z zero, e.g. feed(s, 1f, 2f)
            // sends two events.
            shadowManager.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(sensor, new float[] {value, 0f, 0f}).build());
        }
    }

    private Map<String, String> fetch() {
        Map<String, String> metrics = new HashMap<>();
        // Fetching also clears the accumulated statistics, so a second fetch finds none.
        hub.fetchAndClearCumulativeMetrics(metrics);
        return metrics;
    }

    @Test
    public void fedEventsGiveMeanAndStandardDeviationOnceAndMissingSensorIsLeftOut() throws Exception {
        startFromHop(accelerometer);
        // The values 1, 2, 4 and 9 give a mean of 4. The deviation is compared with
        // RunningStatistics rather than a literal, so it follows whichever variance that class
        // computes.
        feed(accelerometer, 1f, 2f, 4f, 9f);

        RunningStatistics expected = new RunningStatistics();
        for (double value : new double[] {1, 2, 4, 9}) {
            expected.add(value);
        }
        Map<String, String> metrics = fetch();
        assertEquals(Double.toString(expected.getMean()), metrics.get(ReportKey.MOTION_MEAN.getKey()));
        // MOTION_STDDEV must equal the square root of the variance, written with Double.toString.
        assertEquals(Double.toString(Math.sqrt(expected.variance())), metrics.get(ReportKey.MOTION_STDDEV.getKey()));
        // No gravity sensor was added, so its tracker was dropped and reports nothing.
        assertFalse(metrics.containsKey(ReportKey.GRAVITY_MEAN.getKey()));

        Map<String, String> again = fetch();
        assertNull(again.get(ReportKey.MOTION_MEAN.getKey()));
        assertNull(again.get(ReportKey.MOTION_STDDEV.getKey()));
    }

    @Test
    public void cancelStopsCollection() throws Exception {
        SensorHub.SensorListener listener = startFromHop(accelerometer, gravity);
        // Both sensors are registered on the same listener before cancelling.
        assertTrue(shadowManager.hasListener(listener, gravity));

        hub.cancel();
        feed(accelerometer, 3f, 5f);
        feed(gravity, 9.8f, 9.7f);

        // hasListener without a sensor checks that no registration of this listener remains for
        // any sensor.
        assertFalse(shadowManager.hasListener(listener));
        Map<String, String> metrics = fetch();
        // Events sent after cancel reach no listener, so neither mean is reported.
        assertFalse(metrics.containsKey(ReportKey.MOTION_MEAN.getKey()));
        assertFalse(metrics.containsKey(ReportKey.GRAVITY_MEAN.getKey()));
    }
}
