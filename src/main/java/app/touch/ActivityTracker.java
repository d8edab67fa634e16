/*
 * start hooks the activity window's callback, starts the sensors and walks the decor view; stop
 * undoes the first two. Touches flow from dispatchTouchEvent into TouchTracker and, for downs and
 * ups, into a queue of DownEvent objects and into the down- or up-specific sensor statistics.
 * Focus and text-change calls fill a map of per-field JSON counters. getData then serializes
 * gestures, queue size, sensor statistics, page name and those counters into one JSON string. Most
 * state methods lock the tracker, while the queue is locked on itself.
 */
package app.touch;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The behaviour tracker of one activity: its window's touches go to TouchTracker (the gestures),
 * each touch-down and touch-up is a target event around which SensorCollector keeps the motion
 * sensors' statistics, and the views of its window (and of overlays) are followed for keyboard
 * targets, named by the tags PrefixedViewFactory sets.
 */
class ActivityTracker implements TouchEventListener, DownEventTracker, EventTracker {
    private final Activity activity;
    private final TouchTracker touchTracker;
    final SensorCollector sensorCollector;
    private final WindowCallbackWrapper windowCallback;
    /**
     * Guarded by its own lock, not the tracker's, because the touch path and getDownEvent take
     * only this lock.
     */
    private final ArrayDeque<DownEvent> downEvents = new ArrayDeque<>();
    /**
     * Per-field counters keyed by target name; LinkedHashMap keeps the fields in the order first
     * seen.
     */
    private final Map<String, JSONObject> keyboardTargets = new LinkedHashMap<>();
    /**
     * The name of the field holding focus; it is null when no field holds focus, after that field
     * lost focus, or after clearRegistrations.
     */
    private String currentKeyboardTarget;
    private String pageName;
    private OverlayView overlay;

    /** A touch event (down or up) of one pointer, and the range (ms) of the sensor window around it. */
    static class DownEvent {
        final long time;
        final double range;
        /**
         * type and pointerId are set by addTargetEvent, not by the constructor.
         */
        EventTypes.TargetEventType type;
        int pointerId;

        DownEvent(long time, double range) {
            this.time = time;
            this.range = range;
        }
    }

    /** The window in which the tracker shows a host's overlay view group; it passes its touches on. */
    static class OverlayView extends FrameLayout {
        private final TouchEventListener listener;

        OverlayView(Context context, TouchEventListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The listener sees every touch first, even ones the overlay's children then consume;
            // super still delivers the event to those children.
            this.listener.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }
    }

    ActivityTracker(Activity activity) {
        this.activity = activity;
        // Runs before anything reads the tag ids through targetName.
        ResourceIds.initialize(activity);
        this.touchTracker = new TouchTracker(activity);
        this.sensorCollector = new SensorCollector(activity, false);
        // The wrapper gets this tracker as its listener; nothing reaches the tracker until start
        // attaches the wrapper to the activity's window.
        this.windowCallback = new WindowCallbackWrapper(this);
    }

    void start() {
        this.windowCallback.attachWindow(this.activity);
        this.sensorCollector.startSensors();
        // Views present now are scanned once. Later ones arrive through onChildViewAdded, because
        // scanning installs the hierarchy listener on every group.
        scanViewTree(this.activity.getWindow().getDecorView());
    }

    void stop() {
        // Listeners installed on views and all recorded data are left as they are; resetData
        // clears the data.
        this.windowCallback.detachWindow();
        this.sensorCollector.stopSensors();
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        // Every event goes to TouchTracker; only pointer downs and ups also become target events,
        // so moves and cancels add none.
        this.touchTracker.onTouchEvent(event);
        int action = event.getActionMasked();
        // The action index names the pointer that changed, e.g. a second finger landing gives
        // ACTION_POINTER_DOWN with index 1 and that finger's own id.
        int pointerId = event.getPointerId(event.getActionIndex());
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            // Uses the event's timestamp rather than the time of handling, so the sensor window
            // lines up with the touch itself.
            addTargetEvent(event.getEventTime(), EventTypes.TargetEventType.DOWN, pointerId, SensorCollector.WINDOW_TEMPORAL_LENGTH);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            addTargetEvent(event.getEventTime(), EventTypes.TargetEventType.UP, pointerId, SensorCollector.WINDOW_TEMPORAL_LENGTH);
        }
    }

    /** Losing focus means another window (a dialog, a popup) came over the activity: its views are followed too. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            ViewFinder.notifyOverlayViews(this, this.activity.getClass().getSimpleName(), this.activity);
        }
    }

    @Override
    public void addTargetEvent(DownEvent event, EventTypes.TargetEventType type, int pointerId) {
        // Type and pointer are stamped before the event is queued, so a consumer that polls it
        // never sees them unset.
        event.type = type;
        event.pointerId = pointerId;
        synchronized (this.downEvents) {
            this.downEvents.add(event);
        }
        // The target goes to each sensor's statistics for this type; a null statistics object is
        // skipped, so it only drops that sensor.
        SensorStats[] stats = {this.sensorCollector.getAccelStats(type), this.sensorCollector.getGyroStats(type),
                this.sensorCollector.getMagnetStats(type)};
        for (SensorStats s : stats) {
            if (s != null) s.addTarget(event.time, event.range);
        }
    }

    @Override
    public void addTargetEvent(long downTime, EventTypes.TargetEventType type, int pointerId, double range) {
        addTargetEvent(new DownEvent(downTime, range), type, pointerId);
    }

    @Override
    public DownEvent getDownEvent() {
        synchronized (this.downEvents) {
            // poll removes the oldest event, or returns null when the queue is empty;
            // peekDownEvent leaves the event in place.
            return this.downEvents.poll();
        }
    }

    @Override
    public DownEvent peekDownEvent() {
        synchronized (this.downEvents) {
            return this.downEvents.peek();
        }
    }

    @Override
    public int getDownEventCount() {
        synchronized (this.downEvents) {
            return this.downEvents.size();
        }
    }

    /** Follows the tree: view groups report added children, text fields their focus (when they have no other listener). */
    @Override
    public void scanViewTree(View root) {
        // Groups are given the hierarchy listener, replacing any listener already set, and are
        // recursed into. Only non-group views that edit text get the focus listener.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            group.setOnHierarchyChangeListener(this);
            for (int i = 0; i < group.getChildCount(); i++) {
                scanViewTree(group.getChildAt(i));
            }
        } else if (root.onCheckIsTextEditor() && root.getOnFocusChangeListener() == null) {
            root.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Added subtrees are scanned so that fields inflated later are tracked as well.
        scanViewTree(child);
    }

    /**
     * Nothing is unregistered when a view is removed; it keeps its listeners.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        String name = targetName(view);
        // Views with no tag, no inherited tag and no resource id are ignored.
        if (name == null) return;
        if (hasFocus) setCurrentKeyboardTarget(name);
        else clearCurrentKeyboardTarget(name);
    }

    /** The view's tagged id, its parent's when it inherits it, else its resource id. */
    private static String targetName(View view) {
        // The walk goes up while views carry the inherit flag, and the first ancestor without it
        // supplies its tag or resource id. E.g. an input with the flag inside a layout tagged
        // "login" yields "login", and an untagged view with id 2131 yields "2131".
        Object id = view.getTag(ResourceIds.getBhsIdTag());
        if (id != null) return id.toString();
        if (Boolean.TRUE.equals(view.getTag(ResourceIds.getInheritBhsIdFromParentTag())) && view.getParent() instanceof View) {
            return targetName((View) view.getParent());
        }
        return view.getId() != View.NO_ID ? String.valueOf(view.getId()) : null;
    }

    synchronized void setPageName(String pageName) {
        this.pageName = pageName;
    }

    synchronized void registerKeyboardTarget(String fieldName, boolean useEntropy) {
        // Creates the entry if missing and sets only its entropy flag; the counters are untouched.
        JSONObject target = keyboardTarget(fieldName);
        JsonNumbers.putQuietly(target, "entropy", useEntropy);
    }

    synchronized void setCurrentKeyboardTarget(String fieldName) {
        JSONObject target = keyboardTarget(fieldName);
        // Counts focus gains; optInt gives 0 for a new entry, so the first gain stores 1.
        JsonNumbers.putQuietly(target, "focus", target.optInt("focus") + 1);
        this.currentKeyboardTarget = fieldName;
    }

    synchronized void clearCurrentKeyboardTarget(String fieldName) {
        // fieldName must not be null; onFocusChange filters nulls out before calling.
        if (fieldName.equals(this.currentKeyboardTarget)) this.currentKeyboardTarget = null;
    }

    /** Only the number of changes and the text's length are kept, never the text. */
    synchronized void keyboardTargetTextChanged(String fieldName, String oldText, String newText) {
        JSONObject target = keyboardTarget(fieldName);
        // E.g. typing into an empty field until it reads "ab" leaves changes 2 and length 2;
        // oldText plays no part.
        JsonNumbers.putQuietly(target, "changes", target.optInt("changes") + 1);
        JsonNumbers.putQuietly(target, "length", newText == null ? 0 : newText.length());
    }

    synchronized void clearRegistrations() {
        // This also drops entropy flags set by registerKeyboardTarget, so those fields must be
        // registered again.
        this.keyboardTargets.clear();
        this.currentKeyboardTarget = null;
    }

    /**
     * Creates entries lazily; every caller holds the tracker's lock, which this helper relies on
     * because LinkedHashMap has no locking of its own.
     */
    private JSONObject keyboardTarget(String fieldName) {
        JSONObject target = this.keyboardTargets.get(fieldName);
        if (target == null) {
            target = new JSONObject();
            this.keyboardTargets.put(fieldName, target);
        }
        return target;
    }

    /** Shows the host's view group in an overlay window whose touches and fields are tracked too. */
    synchronized boolean setOverlayViewGroup(ViewGroup viewGroup) {
        // Any earlier overlay is removed first, so at most one exists at a time.
        dismissOverlayViewGroup();
        OverlayView view = new OverlayView(this.activity, this);
        view.addView(viewGroup);
        // A panel the size of its content, attached to the activity's window. FLAG_NOT_TOUCH_MODAL
        // lets touches outside it reach the windows behind it, and TRANSLUCENT allows transparent
        // pixels.
        this.activity.getWindowManager().addView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT));
        this.overlay = view;
        // Only the host's group is scanned; the OverlayView around it passes touches on but gets
        // no hierarchy listener.
        scanViewTree(viewGroup);
        return true;
    }

    synchronized boolean dismissOverlayViewGroup() {
        if (this.overlay == null) return false;
        // The overlay leaves the window before its children are detached, and detaching frees the
        // host's group to be added to another parent later.
        this.activity.getWindowManager().removeView(this.overlay);
        this.overlay.removeAllViews();
        this.overlay = null;
        return true;
    }

    void resetCounters() {
        // Clears only the sensor down/up statistics and the touch queue; gestures and keyboard
        // entries remain.
        this.sensorCollector.clearDownUpStats();
        synchronized (this.downEvents) {
            this.downEvents.clear();
        }
    }

    synchronized void resetData() {
        // Full reset: gestures, then touches and sensor statistics, then keyboard entries; the
        // page name stays.
        this.touchTracker.clearGestures();
        resetCounters();
        clearRegistrations();
    }

    /** Gestures, touch and sensor statistics, page name, keyboard targets and the app's screen. */
    synchronized String getData() {
        JSONObject data = new JSONObject();
        JSONObject app = new JSONObject();
        this.touchTracker.addAppInfo(app);
        JsonNumbers.putQuietly(data, "app", app);
        JsonNumbers.putQuietly(data, "page", this.pageName);
        JsonNumbers.putQuietly(data, "gestures", this.touchTracker.takeGestures(false));
        // This is the queue's current size, so events already taken by getDownEvent are not
        // counted.
        JsonNumbers.putQuietly(data, "touches", getDownEventCount());
        JSONObject sensors = new JSONObject();
        putSensor(sensors, "accel", this.sensorCollector.getAccelStats(EventTypes.TargetEventType.DOWN),
                this.sensorCollector.getAccelStats(EventTypes.TargetEventType.UP), this.sensorCollector.getAccelSummary());
        putSensor(sensors, "gyro", this.sensorCollector.getGyroStats(EventTypes.TargetEventType.DOWN),
                this.sensorCollector.getGyroStats(EventTypes.TargetEventType.UP), this.sensorCollector.getGyroSummary());
        putSensor(sensors, "magnet", this.sensorCollector.getMagnetStats(EventTypes.TargetEventType.DOWN),
                this.sensorCollector.getMagnetStats(EventTypes.TargetEventType.UP), this.sensorCollector.getMagnetSummary());
        JsonNumbers.putQuietly(data, "sensors", sensors);
        // A new object built around the live per-field entries, serialized here while the
        // tracker's lock is held.
        JsonNumbers.putQuietly(data, "keyboard", new JSONObject(this.keyboardTargets));
        JsonNumbers.putQuietly(data, "currentKeyboardTarget", this.currentKeyboardTarget);
        return data.toString();
    }

    private static void putSensor(JSONObject sensors, String name, SensorStats down, SensorStats up, JSONArray summary) {
        // A sensor without down statistics is left out. When down is present, up must be non-null
        // too, since its toJson is called without a check.
        if (down == null) return;
        JSONObject sensor = new JSONObject();
        JsonNumbers.putQuietly(sensor, "down", down.toJson());
        JsonNumbers.putQuietly(sensor, "up", up.toJson());
        JsonNumbers.putQuietly(sensor, "windows", summary);
        JsonNumbers.putQuietly(sensors, name, sensor);
    }
}
