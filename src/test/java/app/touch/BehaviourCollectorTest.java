/*
 * Tests BehaviourCollector as activity lifecycle callbacks: once registered, it wraps the window
 * callback of each started activity, turns touches dispatched to the decor view into gestures, and
 * reports them with sensor statistics as a JSON string from getData. Sensor events are passed
 * straight to the activity's tracker, and pausing the activity hands the window its own callback
 * back.
 */
package app.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class BehaviourCollectorTest {
    private final BehaviourCollector module = new BehaviourCollector();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // The module is registered before the activity is built and set up, so it receives that
        // activity's lifecycle events and can wrap its window.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(module);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    private void touch(int action, long downTime) {
        // MotionEvent.obtain takes the down time, event time, action, x, y and meta state; the
        // event is recycled only after the synchronous dispatch has finished with it.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10f, 20f, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    // The SensorManager's service name is hidden (blank), so no sensor registers: events are fed from that hop on.
    private void accel(float x) {
        module.tracker(activity).sensorCollector.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, 0f, 9.8f}).build());
    }

    @Test
    public void windowTouchesBecomeGesturesInGetData() throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down);
        touch(MotionEvent.ACTION_MOVE, down);
        touch(MotionEvent.ACTION_UP, down);
        JSONObject data = new JSONObject(module.getData(activity));
        assertEquals(1, data.getJSONArray("gestures").length());
        assertEquals(3, data.getJSONArray("gestures").getJSONArray(0).length());
        assertEquals(2, data.getInt("touches"));
    }

    @Test
    public void pauseGivesTheWindowItsOwnCallback() throws Exception {
        assertTrue(activity.getWindow().getCallback() instanceof WindowCallbackWrapper);
        // Pausing swaps WindowCallbackWrapper back out for the activity itself, so the touch that
        // follows never reaches the module and gestures stay null.
        controller.pause();
        assertSame(activity, activity.getWindow().getCallback());
        touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis());
        assertTrue(new JSONObject(module.getData(activity)).isNull("gestures"));
    }

    @Test
    public void sensorSamplesAroundTouchDownLandInDownStats() throws Exception {
        // Only samples close to the down touch count: x=1 just before it and x=3 just after give a
        // count of 2 and a first stat of 2.0, their midpoint.
        accel(1f);
        touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis());
        accel(3f);
        // Waiting one millisecond longer than WINDOW_TEMPORAL_LENGTH puts the x=100 sample outside
        // the down window, so it changes neither the count nor the value.
        SystemClock.sleep(SensorCollector.WINDOW_TEMPORAL_LENGTH + 1);
        accel(100f);
        JSONObject accelData = new JSONObject(module.getData(activity)).getJSONObject("sensors").getJSONObject("accel");
        assertEquals(2, accelData.getJSONArray("down").getInt(0));
        assertEquals(2.0, accelData.getJSONArray("down").getJSONArray(1).getDouble(0), 1e-9);
        // No ACTION_UP was dispatched, so the up statistics hold zero samples.
        assertEquals(0, accelData.getJSONArray("up").getInt(0));
    }
}
