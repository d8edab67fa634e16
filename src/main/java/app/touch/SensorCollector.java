/*
 * Gathers accelerometer, gyroscope and, optionally, magnetometer events through one SensorChannel
 * per sensor, and exposes each channel's down/up statistics and JSON summaries. Option bits from
 * ConfigRegistry pick the channels. startSensors registers the listeners and starts a
 * single-thread timer that calls collectWindow on every selected channel every 5000 ms and then
 * resets the window start. Each incoming event is marked open when it arrives less than 500 ms
 * after that reset. stopSensors undoes startSensors, and both are synchronized on the instance.
 */
package app.touch;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;

class SensorCollector implements SensorEventListener {

    public static int phaseA = 6620;

    public static int phaseB = 2835;

    static {

        StringDecoder.stateA = 9721;

        StringDecoder.stateB = 4146;

    }

    /**
     * Width of the open window in uptime ms. With a window start at 10000, an event at 10499 gives
     * a delta of 499 and is open, while an event at 10500 is not.
     */
    final static long WINDOW_TEMPORAL_LENGTH = 500L;

    /**
     * Used as both the initial delay and the fixed delay, in milliseconds, between the end of one
     * collection run and the start of the next.
     */
    final static int SENSOR_WINDOW_SAMPLE_INTERVAL = 5000;
    final private SensorManager sensorManager;
    final private SensorChannel accelChannel;
    final private SensorChannel gyroChannel;
    /**
     * Stays null unless ConfigRegistry.useMagnetometer was true when the constructor ran, so every
     * reader checks for null.
     */
    private SensorChannel magnetChannel;
    /**
     * Written by startSensors and by the collection thread, and read on the sensor delivery
     * thread, hence the atomic.
     */
    final private AtomicLong lastWindowTime = new AtomicLong();
    final private AtomicBoolean running = new AtomicBoolean();
    private ScheduledExecutorService windowExecutor;
    /**
     * Fixed at construction. Its channels are the ones released on stop and collected by the
     * timer.
     */
    final private List<SensorChannel> channels = new ArrayList<SensorChannel>();

    private static String logTag = StringDecoder.decode("");

    /**
     * Picks by ordinal: 0 gives the channel's down stats, 1 its up stats, and any other ordinal
     * gives null.
     */
    SensorStats getGyroStats(EventTypes.TargetEventType type) {
        switch (type.ordinal()) {
            case 0:
                return this.gyroChannel.getDownStats();
            case 1:
                return this.gyroChannel.getUpStats();
            default:
                return null;
        }
    }

    /**
     * Returns null when no magnetometer channel was built, whatever the type.
     */
    SensorStats getMagnetStats(EventTypes.TargetEventType type) {
        if (this.magnetChannel == null) {
            return null;
        }
        switch (type.ordinal()) {
            case 0:
                return this.magnetChannel.getDownStats();
            case 1:
                return this.magnetChannel.getUpStats();
            default:
                return null;
        }
    }

    JSONArray getMagnetSummary() {
        if (this.magnetChannel == null) {
            return null;
        }
        return this.magnetChannel.getSummary();
    }

    SensorStats getAccelStats(EventTypes.TargetEventType type) {
        switch (type) {
            case DOWN:
                return this.accelChannel.getDownStats();
            case UP:
                return this.accelChannel.getUpStats();
            default:
                return null;
        }
    }

    JSONArray getGyroSummary() {
        return this.gyroChannel.getSummary();
    }

    JSONArray getAccelSummary() {
        return this.accelChannel.getSummary();
    }

    public void clearDownUpStats() {
        Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));

        this.accelChannel.clearStats();

        this.gyroChannel.clearStats();
    }

    /**
     * The SensorManager comes from getSystemService. isPassword is passed unchanged to every
     * channel.
     */
    SensorCollector(Context context, boolean isPassword) {

        Logger.d(StringDecoder.decode(""), String.format(StringDecoder.decode(""), context, isPassword));

        sensorManager = (SensorManager) context.getSystemService(StringDecoder.decode(""));

        this.accelChannel = new SensorChannel(StringDecoder.decode(""), Sensor.TYPE_ACCELEROMETER, isPassword);

        this.gyroChannel = new SensorChannel(StringDecoder.decode(""), Sensor.TYPE_GYROSCOPE, isPassword);

        if (ConfigRegistry.useMagnetometer) {

            this.magnetChannel = new SensorChannel(StringDecoder.decode(""), Sensor.TYPE_MAGNETIC_FIELD, isPassword);

        }
        // Option bits select which sensor channels are collected
        long options = ConfigRegistry.getOptions();

        // A bit counts as set when the masked value is positive. If options holds only the
        // gyroscope bit, channels ends up holding just gyroChannel.
        if ((options & ConfigRegistry.OPTION_ACCELEROMETER) > 0)
            this.channels.add(this.accelChannel);

        if ((options & ConfigRegistry.OPTION_GYROSCOPE) > 0)
            this.channels.add(this.gyroChannel);

        // The magnetometer channel is added only if it was built and its option bit is set.
        if(this.magnetChannel != null)
            if((options & ConfigRegistry.OPTION_MAGNETOMETER) > 0)
                this.channels.add(this.magnetChannel);

        this.running.set(false);
    }

    void releaseChannels() {
        for (SensorChannel c : this.channels) {

            c.release();
        }
    }

    /**
     * While running is true, the method returns before registering anything, so repeated calls
     * neither register listeners twice nor create a second executor. Options are read again here,
     * not taken from channels.
     */
    synchronized void startSensors() {

        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + sensorManager);

        if (this.running.get()) {
            Logger.d(StringDecoder.decode(""), String.format(StringDecoder.decode(""), sensorManager));
            return;
        }
        long options = ConfigRegistry.getOptions();

        if ((options & ConfigRegistry.OPTION_ACCELEROMETER) > 0) {

            Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));

            this.accelChannel.register(this.sensorManager, this);

        }

        if ((options & ConfigRegistry.OPTION_GYROSCOPE) > 0) {

            Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));

            this.gyroChannel.register(this.sensorManager, this);

        }

        if (ConfigRegistry.useMagnetometer) {

            if((options & ConfigRegistry.OPTION_MAGNETOMETER) > 0) {

                Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));

                this.magnetChannel.register(this.sensorManager, this);

            }
        }

        Runnable collector = new CollectSensorWindowsRunnable();

        // A new executor is made on each start because the one from the previous stop has been
        // shut down and cannot be reused.
        this.windowExecutor = Executors.newSingleThreadScheduledExecutor();

        this.windowExecutor.scheduleWithFixedDelay
                (collector, SENSOR_WINDOW_SAMPLE_INTERVAL, SENSOR_WINDOW_SAMPLE_INTERVAL, TimeUnit.MILLISECONDS);

        // The first window opens now, so events in the first 500 ms after start count as open.
        this.lastWindowTime.set(SystemClock.uptimeMillis());

        this.running.set(true);
    }

    /**
     * Does nothing unless startSensors has run.
     */
    synchronized void stopSensors() {

        Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));

        if (!this.running.get()) {
            return;
        }

        for (SensorChannel channel : this.channels) {
            channel.unregister(sensorManager, this);
        }

        if (this.windowExecutor != null) {
			
			// shutdown cancels future periodic runs but does not interrupt a collection already in
			// progress.
			this.windowExecutor.shutdown();
			
		}

        // Channels are released only after they are unregistered, so no further events reach them.
        releaseChannels();

        this.running.set(false);
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    class CollectSensorWindowsRunnable implements Runnable {

        static String sampleTag;
        static String runTag;

        public static int sampleState = 8803;

        public static int windowState = 2075;

        static {
            StringDecoder.stateA = 9721;

            StringDecoder.stateB = 4146;

            SensorCollector.CollectSensorWindowsRunnable.initLogTags(false);
        }

        /**
         * With force set, the method first calls itself with false, so both tags are assigned
         * twice. Either path ends by assigning both tags.
         */
        static public void initLogTags(boolean force) {
            if (force) SensorCollector.CollectSensorWindowsRunnable.initLogTags(false);

            sampleTag = StringDecoder.decode("");

            runTag = StringDecoder.decode("");
        }

        @Override
        public void run() {

            // An interrupted thread returns without collecting and leaves lastWindowTime
            // unchanged.
            if (Thread.currentThread().isInterrupted()) {

                return;
            }
            // Runs on the executor thread and iterates the channels list built in the constructor.
            for (SensorChannel channel : SensorCollector.this.channels) {

                Logger.d(CollectSensorWindowsRunnable.runTag, CollectSensorWindowsRunnable.sampleTag + channel);

                channel.collectWindow();
            }

            // Start of a new window; events shortly after count as inside it
            SensorCollector.this.lastWindowTime.set(SystemClock.uptimeMillis());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Both values are SystemClock.uptimeMillis readings, so the delta excludes deep sleep.
        long timeDelta = SystemClock.uptimeMillis() - this.lastWindowTime.get();

        boolean isOpen = timeDelta < SensorCollector.WINDOW_TEMPORAL_LENGTH;

        int type = event.sensor.getType();

        // A sensor type outside the three handled ones makes dispatchEvent return false, and the
        // callback then throws.
        if (!dispatchEvent(type, event, isOpen)) {

            throw new IllegalStateException(StringDecoder.decode("") + type);
            
        }
    }

    // Returns false only for sensor types this collector does not handle
    boolean dispatchEvent(int type, SensorEvent event, boolean isOpen) {

        // Stays true for the three handled types even when their option bit is clear, so those
        // events are dropped silently instead of causing the exception in onSensorChanged.
        boolean returnState = true;

        // Options are read for each event, so clearing a bit stops that channel from receiving
        // events at once, even while its listener is still registered.
        long options = ConfigRegistry.getOptions();

        switch (type) {

            case Sensor.TYPE_ACCELEROMETER:

                if ((options & ConfigRegistry.OPTION_ACCELEROMETER) > 0) {

                    this.accelChannel.addEvent(event, isOpen);
                }

                break;

            case Sensor.TYPE_GYROSCOPE:

                if ((options & ConfigRegistry.OPTION_GYROSCOPE) > 0) {

                    this.gyroChannel.addEvent(event, isOpen);
                }

                break;

            case Sensor.TYPE_MAGNETIC_FIELD:

                // This guard is needed because the channel exists only if the magnetometer flag
                // was on at construction.
                if (this.magnetChannel != null) {
                    if ((options & ConfigRegistry.OPTION_MAGNETOMETER) > 0) {

                        this.magnetChannel.addEvent(event, isOpen);
                    }
                }
                break;

            default:
                return false;
        }
        return returnState;
    }
}
