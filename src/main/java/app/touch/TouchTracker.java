/*
 * Records multi-touch gestures from the MotionEvents passed to onTouchEvent and hands them out,
 * together with app and screen facts, as org.json values. Each pointer's readings build up in a
 * JSONArray in pointers from its down event through its moves. On the pointer's up event that
 * array moves into finishedGestures, which takeGestures and clearGestures read or empty under a
 * lock. A cancel event drops every open gesture, and setPaused makes onTouchEvent ignore events.
 * addAppInfo and addScreenInfo each fill a caller's JSONObject, and many branches run only once
 * the static stateCode and phase fields differ from the values set in the static block.
 */
package app.touch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only finishedGestures is accessed under a lock; pointers and paused are read and written without
 * one.
 */
class TouchTracker {
    // Guard values; the state-mixing loops below only run once these change.
    public static int stateCode;
    /**
     * Set to 5275 in the static block; tests such as phase <= 5274 and (phase ^ 0x149b) != 0 are
     * both false for 5275, so the blocks they guard are passed over until phase holds another
     * value.
     */
    public static int phase;
    private static String str;
    /**
     * Read once in the constructor from the application context's configuration, so it keeps the
     * orientation at construction time and does not follow later rotations; addAppInfo reports
     * this stored value.
     */
    private final int orientation;
    /**
     * May be an Activity or any other Context; addAppInfo picks its branch on which it is, and
     * addScreenInfo uses it to fetch a system service.
     */
    private final Context context;
    /**
     * Published gestures, each a JSONArray of samples in time order, kept in the order their
     * pointers went up. Every access shown holds this list's own monitor, so finishPointer,
     * takeGestures and clearGestures never interleave on it.
     */
    private final List<JSONArray> finishedGestures = new ArrayList<>();
    /**
     * Gestures still in progress, keyed by pointer id. An entry is created on a down event and
     * removed on the matching up, or all at once on cancel; the linked order makes updatePointers
     * visit pointers in the order they went down.
     */
    private final Map<Integer, JSONArray> pointers = new LinkedHashMap<>();
    /**
     * When true, onTouchEvent returns before reading the event, so no gesture is opened, extended
     * or finished while paused.
     */
    private boolean paused;

    static {
        // Sets the guard fields before any instance exists, along with StringDecoder.guardState
        // and guardPhase. With stateCode at 9752, checks such as stateCode <= 9751 and (stateCode
        // ^ 0x2618) != 0 come out false, since 0x2618 is 9752.
        StringDecoder.guardState = 9721;
        stateCode = 9752;
        StringDecoder.guardPhase = 4146;
        phase = 5275;
        str = StringDecoder.decode("");
    }

    /**
     * Logs the supplied context, then stores it and takes a snapshot of the current orientation;
     * the context must be non-null because its application context is dereferenced at once.
     */
    TouchTracker(Context context) {
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + context);
        this.context = context;
        // Configuration.orientation holds one of the ORIENTATION_ constants of
        // android.content.res.Configuration.
        this.orientation = context.getApplicationContext().getResources().getConfiguration().orientation;
    }

    /**
     * Appends one sample per reading of the pointer at pIndex: first every batched historical
     * reading in this event, oldest first, then the current reading. Each sample is built from
     * pressure, size, touch major and minor axes, x, y and the reading's time, in that argument
     * order. A move event carrying 3 batched readings adds 4 samples.
     */
    private void appendSamples(JSONArray gesture, MotionEvent event, int pIndex) {
        try {
            // History index h runs from 0, the oldest batched reading, to getHistorySize() - 1;
            // getHistoricalEventTime(h) takes no pointer index because all pointers in the event
            // share each batch time.
            for (int h = 0; h < event.getHistorySize(); h++) {
                gesture.put(SampleJsonBuilder.buildSampleArray(event.getHistoricalPressure(pIndex, h), event.getHistoricalSize(pIndex, h), event.getHistoricalTouchMajor(pIndex, h), event.getHistoricalTouchMinor(pIndex, h), event.getHistoricalX(pIndex, h), event.getHistoricalY(pIndex, h), event.getHistoricalEventTime(h)));
            }
            // The current reading goes last so the gesture stays in time order.
            gesture.put(SampleJsonBuilder.buildSampleArray(event.getPressure(pIndex), event.getSize(pIndex), event.getTouchMajor(pIndex), event.getTouchMinor(pIndex), event.getX(pIndex), event.getY(pIndex), event.getEventTime()));
        } catch (JSONException e) {
            Logger.w(StringDecoder.decode(""), String.format(StringDecoder.decode(""), new Object[]{event, e.getMessage()}));
        }
    }

    /**
     * Closes the gesture for pointerId: takes it out of pointers, adds the up event's readings and
     * publishes it to finishedGestures. If no gesture is open for the id, for example because its
     * down came while paused or before a cancel, nothing is appended or published.
     */
    private void finishPointer(MotionEvent event, int pointerId, int pIndex) {
        // remove both fetches and unregisters the gesture, so a second up for the same id finds
        // nothing.
        JSONArray gesture = this.pointers.remove(Integer.valueOf(pointerId));
        if (gesture != null) {
            // The up event's readings, with any history it carries, become the last samples of the
            // gesture.
            appendSamples(gesture, event, pIndex);
            // The gesture was already taken out of pointers, so no later move event can append to
            // it after it is published; only the add into the shared list needs the lock.
            synchronized (this.finishedGestures) {
                this.finishedGestures.add(gesture);
            }
        }
    }

    /**
     * Handles ACTION_MOVE: for each open gesture it finds that pointer in this event and appends
     * its batched and current readings. A pointer whose id is not in the event gets nothing from
     * this event and stays open.
     */
    private void updatePointers(MotionEvent event) {
        Iterator<Map.Entry<Integer, JSONArray>> it = this.pointers.entrySet().iterator();
        while (it.hasNext()) {
            // With phase at its initial 5275 this test is false, so control goes straight to
            // reading the next entry.
            if (phase <= 5274) {
                if (TouchTracker.stateCode <= 9751) {
                    while (true) {
                        int snapshot = TouchTracker.stateCode;
                        switch (snapshot + 39) {
                            case 43:
                                break;
                            case 158:
                                TouchTracker.stateCode = TouchTracker.stateCode * 57 + snapshot;
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            TouchTracker.stateCode = (TouchTracker.stateCode ^ 0x9ce) * 108;
                        }
                    }
                }
                while (true) {
                    switch (phase + 65) {
                        case 63:
                            while (true) {
                                int savedPhase = phase;
                                if (TouchTracker.stateCode <= 9751) {
                                    while (true) {
                                        int snapshot = TouchTracker.stateCode;
                                        switch (snapshot + 117) {
                                            case 287:
                                                TouchTracker.stateCode = (TouchTracker.stateCode + snapshot) % 102;
                                            case 45:
                                                TouchTracker.stateCode = TouchTracker.stateCode + snapshot >> 95;
                                                break;
                                            case 84:
                                                while (true) {
                                                    TouchTracker.stateCode = (TouchTracker.stateCode >> 123) % 89 * 27;
                                                }
                                            case 111:
                                                break;
                                            default:
                                                continue;
                                        }
                                        while (true) {
                                            TouchTracker.stateCode = TouchTracker.stateCode % 7 % 51;
                                        }
                                    }
                                }
                                phase = (savedPhase >> 44 ^ 0x12d0) * 55;
                            }
                        default:
                            continue;
                    }
                }
            }
            // The iterator advances only here, so each pass of the loop handles one open gesture.
            Map.Entry<Integer, JSONArray> ptrEntry = it.next();
            JSONArray gesture = ptrEntry.getValue();
            // A null value in the map is skipped and its pointer gets no samples.
            if (gesture == null) {
                // phase ^ 0x149b is 0 when phase is 5275, so this block is passed over and the
                // continue moves to the next entry.
                if ((phase ^ 0x149b) != 0) {
                    if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                        while (true) {
                            int snapshot = TouchTracker.stateCode;
                            switch (snapshot + 91) {
                                case 59:
                                    TouchTracker.stateCode = (TouchTracker.stateCode >> 105 >> 5) * 57;
                                    break;
                                case 165:
                                    while (true) {
                                        TouchTracker.stateCode = (TouchTracker.stateCode >> 58) + snapshot + snapshot;
                                    }
                                default:
                                    continue;
                            }
                            break;
                        }
                    }
                    while (true) {
                        int savedPhase = phase;
                        switch (savedPhase + 39) {
                            case 34:
                                break;
                            case 185:
                                phase = (phase * 123 ^ 0x1433) >> 8;
                                break;
                            case 293:
                                while (true) {
                                    phase = (phase ^ 0x493 ^ 0xea4) >> 55;
                                }
                            case 321:
                                do {
                                    int shifted = phase >> 32;
                                    if (TouchTracker.stateCode <= 9751) {
                                        while (true) {
                                            int snapshot = TouchTracker.stateCode;
                                            switch (snapshot + 182) {
                                                case 16:
                                                    while (true) {
                                                        TouchTracker.stateCode = (TouchTracker.stateCode + snapshot) % 5;
                                                    }
                                                case 22:
                                                    TouchTracker.stateCode = (TouchTracker.stateCode ^ 0x10ae) % 81 ^ 0x424;
                                                    break;
                                                case 29:
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            TouchTracker.stateCode = (TouchTracker.stateCode >> 110) + snapshot;
                                        }
                                    }
                                    phase = shifted + savedPhase ^ 0x6cf;
                                } while ((TouchTracker.stateCode ^ 0x2618) == 0);
                                while (true) {
                                    int snapshot = TouchTracker.stateCode;
                                    switch (snapshot + 169) {
                                        case 64:
                                            while (true) {
                                                TouchTracker.stateCode = (TouchTracker.stateCode >> 74) + snapshot;
                                            }
                                        case 170:
                                            while (true) {
                                                TouchTracker.stateCode = TouchTracker.stateCode % 97 % 124;
                                            }
                                        default:
                                            continue;
                                    }
                                }
                            default:
                                continue;
                        }
                        do {
                            phase = phase * 85 * 119;
                        } while ((TouchTracker.stateCode ^ 0x2618) == 0);
                        while (true) {
                            switch (TouchTracker.stateCode + 130) {
                                case 68:
                                    while (true) {
                                        TouchTracker.stateCode = (TouchTracker.stateCode % 13 >> 39) * 4;
                                    }
                                default:
                                    continue;
                            }
                        }
                    }
                }
                continue;
            }
            // findPointerIndex maps the stored pointer id to its index within this event and
            // returns -1 when that pointer is not part of it. Ids stay fixed for a finger across
            // events, while indices can shift as other fingers go up.
            int pIndex = event.findPointerIndex(ptrEntry.getKey().intValue());
            // False while stateCode keeps its initial 9752, because 9752 ^ 0x2618 is 0.
            if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                while (true) {
                    int snapshot = TouchTracker.stateCode;
                    switch (snapshot + 52) {
                        case 93:
                            TouchTracker.stateCode = (TouchTracker.stateCode + snapshot ^ 0x4b8) * 18;
                            continue;
                        case 286:
                            TouchTracker.stateCode = TouchTracker.stateCode + snapshot >> 90;
                            break;
                        case 368:
                            break;
                        case 412:
                            while (true) {
                                TouchTracker.stateCode = (TouchTracker.stateCode >> 18 >> 108) * 27;
                            }
                        default:
                            continue;
                    }
                    while (true) {
                        TouchTracker.stateCode = (TouchTracker.stateCode >> 23) % 84 + snapshot;
                        TouchTracker.stateCode = TouchTracker.stateCode + snapshot >> 90;
                    }
                }
            }
            // Skipping -1 keeps MotionEvent from being asked for readings at an index that does
            // not exist.
            if (pIndex != -1) {
                appendSamples(gesture, event, pIndex);
            }
        }
    }

    /**
     * Entry point for each touch event: down actions open a gesture, up actions close one, a move
     * extends every open one, and cancel drops them all. The pointer concerned comes from
     * getActionIndex, which names the pointer that went down or up; a move updates all open
     * pointers instead.
     */
    void onTouchEvent(MotionEvent event) {
        // While paused the event is only logged; a down missed here leaves no entry, so
        // finishPointer later ignores its up.
        if (this.paused) {
            Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + event);
        // pIndex and pointerId are read for every action, but only the down and up cases use them.
        int pIndex = event.getActionIndex();
        // getActionMasked strips the pointer index bits, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP reach their cases for any finger, not only the first.
        int actionCode = event.getActionMasked();
        int pointerId = event.getPointerId(pIndex);
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new gesture starts with the down reading and any history the event carries.
                JSONArray gesture = new JSONArray();
                appendSamples(gesture, event, pIndex);
                // Keyed by pointer id rather than index because ids stay stable for a finger. put
                // replaces a gesture already open under the same id, dropping it unpublished,
                // which happens when that id's up arrived while paused.
                this.pointers.put(Integer.valueOf(pointerId), gesture);
                return;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                finishPointer(event, pointerId, pIndex);
                // With phase at 5275 this test is false and the case returns; the break, which
                // leads to the loop after the switch, is taken only when phase differs from 5275.
                if ((phase ^ 0x149b) != 0) {
                    if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                        while (true) {
                            switch (TouchTracker.stateCode + 104) {
                                case 17:
                                    break;
                                case 65:
                                    while (true) {
                                        TouchTracker.stateCode = TouchTracker.stateCode % 11 >> 84;
                                    }
                                case 165:
                                    TouchTracker.stateCode = (TouchTracker.stateCode >> 51) * 113 ^ 0x1395;
                                    break;
                                default:
                                    continue;
                            }
                            while (true) {
                                TouchTracker.stateCode = TouchTracker.stateCode * 16 >> 111;
                            }
                        }
                    }
                    break;
                }
                return;
            case MotionEvent.ACTION_MOVE:
                updatePointers(event);
                // 5275 <= 5274 is false, so a move event returns here; the loop after the switch
                // is reached only if phase has been lowered.
                if (phase <= 5274) {
                    break;
                }
                return;
            case MotionEvent.ACTION_CANCEL:
                // Every open gesture is discarded without being published, so a cancelled touch
                // never appears in takeGestures; gestures already published are kept.
                this.pointers.clear();
                // 9752 <= 9751 is false, so this block is skipped and the case returns.
                if (TouchTracker.stateCode <= 9751) {
                    while (true) {
                        int snapshot = TouchTracker.stateCode;
                        switch (snapshot + 91) {
                            case 56:
                                TouchTracker.stateCode = (TouchTracker.stateCode ^ 0x13f5) + snapshot;
                                continue;
                            case 170:
                                while (true) {
                                    TouchTracker.stateCode = ((TouchTracker.stateCode ^ 0xddc) + snapshot) % 95;
                                }
                            default:
                                continue;
                        }
                    }
                }
                return;
            default:
                // Any other masked action is logged as a warning and changes no state.
                Logger.w(StringDecoder.decode(""), StringDecoder.decode("") + event);
                return;
        }
        // Reached only through the break in the up or move case, both of which need phase to
        // differ from 5275; it returns once phase + 91 equals 62.
        while (true) {
            int savedPhase = phase;
            switch (savedPhase + 91) {
                case 62:
                    phase = phase * 58 + savedPhase;
                    return;
                case 70:
                    do {
                        phase = phase * 4 + savedPhase;
                    } while (TouchTracker.stateCode > 9751);
                    while (true) {
                        switch (TouchTracker.stateCode + 130) {
                            case 16:
                                TouchTracker.stateCode = TouchTracker.stateCode % 37 % 82;
                                continue;
                            default:
                                continue;
                        }
                    }
                default:
                    continue;
            }
        }
    }

    /**
     * Returns every published gesture, oldest first, inside one new outer JSONArray, or null when
     * there are none, so callers must handle null. With clear false the same gestures come back on
     * the next call as well; with clear true they are removed, so each is handed out once.
     */
    JSONArray takeGestures(boolean clear) {
        synchronized (this.finishedGestures) {
            // An empty list gives null, not an empty JSONArray.
            if (this.finishedGestures.isEmpty()) {
                return null;
            }
            // The outer array is new, but it holds the same gesture arrays as the list, not copies
            // of them.
            JSONArray result = new JSONArray();
            for (JSONArray g : this.finishedGestures) {
                result.put(g);
            }
            // Clearing happens inside the same lock as the copy, so no gesture published in
            // between is lost.
            if (clear) {
                this.finishedGestures.clear();
            }
            return result;
        }
    }

    /**
     * Only flips the flag; gestures already open stay in pointers, and moves or ups after resuming
     * still extend or finish them.
     */
    void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Drops published gestures under the same lock as takeGestures; gestures still open in
     * pointers are left alone.
     */
    void clearGestures() {
        synchronized (this.finishedGestures) {
            this.finishedGestures.clear();
        }
    }

    /**
     * Adds the name of the activity in front and the stored orientation to info. For an Activity
     * context the name is that activity's canonical class name; otherwise the ActivityManager is
     * asked for the most recent running task and its top activity's class name is used when
     * present. The orientation entry is written after either branch.
     */
    void addAppInfo(JSONObject info) {
        // An Activity context needs no system lookup, because the context is itself the activity
        // being described.
        if (this.context instanceof Activity) {
            // Skipped while stateCode is 9752.
            if (TouchTracker.stateCode <= 9751) {
                while (true) {
                    switch (TouchTracker.stateCode + 26) {
                        case 29:
                            TouchTracker.stateCode = TouchTracker.stateCode % 108 % 81;
                            continue;
                        default:
                            continue;
                    }
                }
            }
            // getCanonicalName can be null for local or anonymous classes; putQuietly receives
            // that value as it is.
            JsonNumbers.putQuietly(info, StringDecoder.decode(""), this.context.getClass().getCanonicalName());
        } else {
            // savedPhase holds phase before the loops below; the block under the later test on it
            // runs only if it differs from 5275.
            int savedPhase = phase;
            // 9752 <= 9751 is false, so this block is skipped.
            if (TouchTracker.stateCode <= 9751) {
                while (true) {
                    int snapshot = TouchTracker.stateCode;
                    int nextState;
                    switch (snapshot + 455) {
                        case 16:
                            TouchTracker.stateCode = TouchTracker.stateCode % 95 >> 13 >> 17;
                        case 142:
                            nextState = (TouchTracker.stateCode ^ 0x12ee) * 26 >> 20;
                            break;
                        case 75:
                            TouchTracker.stateCode = TouchTracker.stateCode % 68 % 63 + snapshot;
                        case 48:
                            nextState = (TouchTracker.stateCode >> 3) * 51 % 83;
                            break;
                        default:
                            continue;
                    }
                    TouchTracker.stateCode = nextState;
                }
            }
            if ((savedPhase ^ 0x149b) != 0) {
                int loopPhase;
                while (true) {
                    loopPhase = phase;
                    advance: {
                        dispatch: switch (loopPhase + 104) {
                            case 109:
                                phase = phase ^ 0x12e3 ^ 0x5a7;
                                if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                                    while (true) {
                                        int snapshot = TouchTracker.stateCode;
                                        switch (snapshot + 208) {
                                            case 82:
                                                while (true) {
                                                    TouchTracker.stateCode = (TouchTracker.stateCode % 119 >> 23) % 31;
                                                }
                                            case 109:
                                                TouchTracker.stateCode = TouchTracker.stateCode % 126 + snapshot;
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                }
                            case 40: {
                                int phaseCopy = phase;
                                if (TouchTracker.stateCode <= 9751) {
                                    while (true) {
                                        switch (TouchTracker.stateCode + 442) {
                                            case 58:
                                                while (true) {
                                                    TouchTracker.stateCode = TouchTracker.stateCode % 111 ^ 0x1248;
                                                }
                                            case 138:
                                                TouchTracker.stateCode = TouchTracker.stateCode * 110 % 12 ^ 0x1117;
                                                break;
                                            default:
                                                continue;
                                        }
                                        break;
                                    }
                                }
                                phase = (phaseCopy ^ 0x145f) * 3 * 54;
                                if (TouchTracker.stateCode <= 9751) {
                                    while (true) {
                                        int snapshot = TouchTracker.stateCode;
                                        switch (snapshot + 247) {
                                            case 79:
                                                while (true) {
                                                    TouchTracker.stateCode = TouchTracker.stateCode + snapshot ^ 0x13ae;
                                                }
                                            case 204:
                                                TouchTracker.stateCode = (TouchTracker.stateCode ^ 0xe11) + snapshot;
                                                break dispatch;
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                break;
                            }
                            case 85:
                                break advance;
                            case 248:
                                break;
                            default:
                                continue;
                        }
                        int shifted = phase >> 125;
                        if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                            while (true) {
                                switch (TouchTracker.stateCode + 260) {
                                    case 75:
                                        TouchTracker.stateCode = TouchTracker.stateCode % 124 % 48;
                                        break;
                                    case 223:
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    TouchTracker.stateCode = TouchTracker.stateCode % 68 ^ 0xce8;
                                    TouchTracker.stateCode = TouchTracker.stateCode % 124 % 48;
                                }
                            }
                        }
                        phase = shifted ^ 0x85e ^ 0x55f;
                        if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                            break;
                        }
                    }
                    do {
                        phase = phase % 39 + loopPhase;
                    } while ((TouchTracker.stateCode ^ 0x2618) == 0);
                    break;
                }
                while (true) {
                    switch (TouchTracker.stateCode + 221) {
                        case 24:
                            while (true) {
                                TouchTracker.stateCode = (TouchTracker.stateCode ^ 0xa9b) * 78 % 114;
                            }
                        case 169:
                            TouchTracker.stateCode = TouchTracker.stateCode * 39 ^ 0x48b ^ 0x143c;
                            do {
                                phase = phase % 39 + loopPhase;
                            } while ((TouchTracker.stateCode ^ 0x2618) == 0);
                            continue;
                        default:
                            continue;
                    }
                }
            }
            // The service name comes from StringDecoder; the result is used below only in its
            // ActivityManager form.
            Object svc = this.context.getSystemService(StringDecoder.decode(""));
            // Skipped while stateCode is 9752.
            if (TouchTracker.stateCode <= 9751) {
                while (true) {
                    int snapshot = TouchTracker.stateCode;
                    int nextState;
                    switch (snapshot + 130) {
                        case 2:
                            TouchTracker.stateCode = TouchTracker.stateCode + snapshot >> 24;
                        case 377:
                            nextState = (TouchTracker.stateCode >> 87) * 2;
                            break;
                        case 78:
                            while (true) {
                                TouchTracker.stateCode = TouchTracker.stateCode ^ 0x10c4 ^ 0x1060;
                            }
                        case 189:
                            nextState = (TouchTracker.stateCode % 83 ^ 0xabd) % 59;
                            break;
                        default:
                            continue;
                    }
                    TouchTracker.stateCode = nextState;
                }
            }
            // The instanceof result decides whether svc is cast or replaced by null before
            // getRunningTasks is called.
            boolean isActivityManager = svc instanceof ActivityManager;
            String activityName = null;
            // getRunningTasks(1) asks for at most one task, the most recent one.
            List<ActivityManager.RunningTaskInfo> tasks = (isActivityManager ? (ActivityManager) svc : null).getRunningTasks(1);
            // An empty list writes no activity entry, leaving only the orientation to be added.
            if (!tasks.isEmpty()) {
                String activityKey = StringDecoder.decode("");
                // Only the first task matters because at most one was requested.
                ActivityManager.RunningTaskInfo firstTask = tasks.get(0);
                // False while stateCode is 9752, so control goes straight to the top-activity
                // check.
                if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                    while (true) {
                        int snapshot = TouchTracker.stateCode;
                        switch (snapshot + 416) {
                            case 99:
                                TouchTracker.stateCode = (TouchTracker.stateCode >> 44) + snapshot + snapshot;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                }
                // When the task has no top activity, activityName stays null and putQuietly
                // receives null.
                if (firstTask.topActivity != null) {
                    // requireNonNull cannot fail here because the same field was just checked;
                    // getClassName gives the fully qualified class name of the component.
                    activityName = Objects.requireNonNull(tasks.get(0).topActivity).getClassName();
                    // Skipped while phase equals 5275, so control goes straight to storing the
                    // name.
                    if ((phase ^ 0x149b) != 0) {
                        taskLoop: while (true) {
                            int loopPhase = phase;
                            switch (loopPhase + 91) {
                                case 46:
                                    while (true) {
                                        phase = phase % 95 ^ 0x97e ^ 0x62b;
                                    }
                                case 219: {
                                    int sum = phase + loopPhase;
                                    if (TouchTracker.stateCode <= 9751) {
                                        break;
                                    }
                                    phase = sum % 34 ^ 0x74d;
                                    if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                                        break taskLoop;
                                    }
                                }
                                case 380:
                                    while (true) {
                                        int mixed = phase ^ 0x121c;
                                        if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                                            while (true) {
                                                int snapshot = TouchTracker.stateCode;
                                                int nextState;
                                                switch (snapshot + 351) {
                                                    case 45:
                                                        nextState = TouchTracker.stateCode % 16 ^ 0xe54;
                                                        break;
                                                    case 460:
                                                        TouchTracker.stateCode = (TouchTracker.stateCode % 104 ^ 0x1063) + snapshot;
                                                    case 213:
                                                        while (true) {
                                                            TouchTracker.stateCode = (TouchTracker.stateCode ^ 0x1542 ^ 0x72d) * 52;
                                                        }
                                                    case 262:
                                                        nextState = TouchTracker.stateCode * 37;
                                                        break;
                                                    default:
                                                        continue;
                                                }
                                                TouchTracker.stateCode = nextState + snapshot;
                                            }
                                        }
                                        phase = mixed * 25 ^ 0x1117;
                                        if (TouchTracker.stateCode <= 9751) {
                                            while (true) {
                                                switch (TouchTracker.stateCode + 286) {
                                                    case 95:
                                                        while (true) {
                                                            TouchTracker.stateCode = TouchTracker.stateCode % 73 >> 43;
                                                        }
                                                    default:
                                                        continue;
                                                }
                                            }
                                        }
                                        int sum = phase + loopPhase;
                                        if (TouchTracker.stateCode <= 9751) {
                                            break;
                                        }
                                        phase = sum % 34 ^ 0x74d;
                                        if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                                            break taskLoop;
                                        }
                                    }
                                    break;
                                case 388:
                                    shiftLoop: while (true) {
                                        phase = phase + loopPhase >> 79;
                                        if (TouchTracker.stateCode <= 9751) {
                                            while (true) {
                                                switch (TouchTracker.stateCode + 312) {
                                                    case 84:
                                                        TouchTracker.stateCode = TouchTracker.stateCode ^ 0x51c ^ 0x139a;
                                                        continue shiftLoop;
                                                    default:
                                                        continue;
                                                }
                                            }
                                        }
                                    }
                                default:
                                    continue;
                            }
                            while (true) {
                                int snapshot = TouchTracker.stateCode;
                                switch (snapshot + 338) {
                                    case 249:
                                        TouchTracker.stateCode = (TouchTracker.stateCode * 23 ^ 0x127a) >> 104;
                                    case 62:
                                        TouchTracker.stateCode = TouchTracker.stateCode >> 55 >> 82;
                                        break;
                                    case 320:
                                        break;
                                    default:
                                        continue;
                                }
                                TouchTracker.stateCode = (TouchTracker.stateCode * 73 >> 98) + snapshot;
                            }
                        }
                        while (true) {
                            int snapshot = TouchTracker.stateCode;
                            switch (snapshot + 299) {
                                case 46:
                                    TouchTracker.stateCode = (TouchTracker.stateCode + snapshot) * 36;
                                    break;
                                case 67:
                                    break;
                                case 128:
                                    TouchTracker.stateCode = (TouchTracker.stateCode >> 97) % 75 ^ 0x905;
                                case 188:
                                    while (true) {
                                        TouchTracker.stateCode = TouchTracker.stateCode % 124 % 111 + snapshot;
                                    }
                                default:
                                    continue;
                            }
                            while (true) {
                                TouchTracker.stateCode = (TouchTracker.stateCode ^ 0xbf3 ^ 0x13ca) >> 25;
                            }
                        }
                    }
                }
                // Written only when at least one task was returned.
                JsonNumbers.putQuietly(info, activityKey, activityName);
            }
        }
        // The key is decoded before the guard so it is ready for the final put.
        String orientationKey = StringDecoder.decode("");
        // False with phase at 5275, so the block is passed over and control goes to the final put.
        if ((phase ^ 0x149b) != 0) {
            if (TouchTracker.stateCode <= 9751) {
                while (true) {
                    switch (TouchTracker.stateCode + 143) {
                        case 7:
                            while (true) {
                                TouchTracker.stateCode = (TouchTracker.stateCode >> 45) * 58 % 64;
                            }
                        case 142:
                            TouchTracker.stateCode = (TouchTracker.stateCode * 21 >> 51) * 47;
                        case 268:
                            TouchTracker.stateCode = TouchTracker.stateCode * 3 >> 22;
                            break;
                        case 407:
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        TouchTracker.stateCode = TouchTracker.stateCode * 42 % 94;
                        TouchTracker.stateCode = (TouchTracker.stateCode * 21 >> 51) * 47;
                        TouchTracker.stateCode = TouchTracker.stateCode * 3 >> 22;
                    }
                }
            }
            while (true) {
                switch (phase + 117) {
                    case 89:
                        phase = phase % 95 ^ 0x1374;
                        break;
                    case 161:
                        break;
                    default:
                        continue;
                }
                int scaled = phase * 91;
                if (TouchTracker.stateCode <= 9751) {
                    while (true) {
                        int snapshot = TouchTracker.stateCode;
                        switch (snapshot + 429) {
                            case 55:
                                TouchTracker.stateCode = TouchTracker.stateCode * 38 + snapshot;
                                continue;
                            case 158:
                                break;
                            case 481:
                                TouchTracker.stateCode = (TouchTracker.stateCode >> 2) + snapshot >> 62;
                            case 342:
                                TouchTracker.stateCode = TouchTracker.stateCode + snapshot >> 94;
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            TouchTracker.stateCode = TouchTracker.stateCode % 123 >> 90;
                        }
                    }
                }
                phase = scaled >> 29 >> 124;
                if (TouchTracker.stateCode <= 9751) {
                    while (true) {
                        int snapshot = TouchTracker.stateCode;
                        switch (snapshot + 182) {
                            case 64:
                                TouchTracker.stateCode = TouchTracker.stateCode * 111 ^ 0x450;
                                break;
                            case 91:
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            TouchTracker.stateCode = TouchTracker.stateCode + snapshot ^ 0xdc9;
                            TouchTracker.stateCode = TouchTracker.stateCode * 111 ^ 0x450;
                        }
                    }
                }
                break;
            }
        }
        // Stores the orientation captured in the constructor, not the current one: a tracker built
        // in portrait still reports portrait after the device rotates.
        JsonNumbers.putQuietly(info, orientationKey, this.orientation);
    }

    /**
     * Adds display facts to info when the context yields a WindowManager: pixel width and height
     * and x and y densities from getMetrics, then the shorter and longer real side divided by the
     * x and y density. getMetrics can leave out system bars while getRealSize covers the whole
     * panel, so the two sets of sizes can differ.
     */
    private void addScreenInfo(JSONObject info) {
        // The result is checked with instanceof below, so a missing or different service leaves
        // info unchanged.
        Object svc = this.context.getSystemService(StringDecoder.decode(""));
        // False while stateCode is 9752, so this block is skipped.
        if ((TouchTracker.stateCode ^ 0x2618) != 0) {
            while (true) {
                int snapshot = TouchTracker.stateCode;
                switch (snapshot + 13) {
                    case 22:
                        TouchTracker.stateCode = TouchTracker.stateCode % 14 * 66 % 105;
                        continue;
                    case 174:
                        break;
                    case 226:
                        TouchTracker.stateCode = (TouchTracker.stateCode + snapshot) % 59 * 54;
                        break;
                    default:
                        continue;
                }
                while (true) {
                    TouchTracker.stateCode = (TouchTracker.stateCode >> 11) + snapshot;
                }
            }
        }
        // False while phase is 5275, so control goes straight to the WindowManager check.
        if ((phase ^ 0x149b) != 0) {
            while (true) {
                int savedPhase = phase;
                switch (savedPhase + 78) {
                    case 73:
                        phase = (phase ^ 0xc91) + savedPhase;
                        if ((TouchTracker.stateCode ^ 0x2618) != 0) {
                            break;
                        }
                    case 149:
                        do {
                            phase = (phase % 42 >> 113) % 91;
                        } while ((TouchTracker.stateCode ^ 0x2618) == 0);
                        break;
                    case 209:
                        do {
                            phase = phase % 76 >> 89 ^ 0xb02;
                        } while ((TouchTracker.stateCode ^ 0x2618) == 0);
                        while (true) {
                            int snapshot = TouchTracker.stateCode;
                            switch (snapshot + 130) {
                                case 44:
                                    break;
                                case 222:
                                    TouchTracker.stateCode = TouchTracker.stateCode % 17 ^ 0xc42;
                                    break;
                                default:
                                    continue;
                            }
                            while (true) {
                                TouchTracker.stateCode = TouchTracker.stateCode + snapshot ^ 0x10eb;
                            }
                        }
                    case 271:
                        do {
                            phase = (phase >> 81) % 93 ^ 0xda5;
                        } while (TouchTracker.stateCode > 9751);
                        while (true) {
                            switch (TouchTracker.stateCode + 143) {
                                case 9:
                                    TouchTracker.stateCode = TouchTracker.stateCode * 90 >> 118 ^ 0xcc1;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    default:
                        continue;
                }
                while (true) {
                    int snapshot = TouchTracker.stateCode;
                    switch (snapshot + 117) {
                        case 45:
                            TouchTracker.stateCode = (TouchTracker.stateCode + snapshot) * 91;
                            do {
                                phase = (phase % 42 >> 113) % 91;
                            } while ((TouchTracker.stateCode ^ 0x2618) == 0);
                            continue;
                        case 234:
                            while (true) {
                                TouchTracker.stateCode = TouchTracker.stateCode * 66 ^ 0x1011;
                            }
                        default:
                            continue;
                    }
                }
            }
        }
        WindowManager wm;
        // A service that is not a WindowManager is treated the same as no service.
        if (svc instanceof WindowManager) {
            wm = (WindowManager) svc;
            // Skipped while stateCode is 9752, leaving wm set to the cast service.
            if (TouchTracker.stateCode <= 9751) {
                int snapshot;
                scan: while (true) {
                    snapshot = TouchTracker.stateCode;
                    int nextState;
                    switch (snapshot + 78) {
                        case 3:
                            TouchTracker.stateCode = TouchTracker.stateCode * 32 >> 53;
                            break scan;
                        case 127:
                            nextState = (TouchTracker.stateCode + snapshot) * 8 + snapshot;
                            break;
                        case 244:
                            break scan;
                        case 352:
                            nextState = (TouchTracker.stateCode + snapshot) * 108 % 27;
                            break;
                        default:
                            continue;
                    }
                    TouchTracker.stateCode = nextState;
                }
                while (true) {
                    TouchTracker.stateCode = TouchTracker.stateCode * 61 + snapshot + snapshot;
                }
            }
        } else {
            wm = null;
        }
        // Without a WindowManager no screen entries are written and info stays as it was.
        if (wm == null) {
            return;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place; widthPixels and heightPixels follow the current rotation,
        // so they swap when the device turns.
        display.getMetrics(dm);
        // Keys come from StringDecoder; the pixel counts go in as ints and the densities as
        // floats.
        JsonNumbers.putQuietly(info, StringDecoder.decode(""), dm.widthPixels);
        JsonNumbers.putQuietly(info, StringDecoder.decode(""), dm.heightPixels);
        JsonNumbers.putQuietly(info, StringDecoder.decode(""), dm.xdpi);
        JsonNumbers.putQuietly(info, StringDecoder.decode(""), dm.ydpi);
        Point point = new Point();
        // getRealSize fills the caller's Point with the full panel size in pixels for the current
        // rotation.
        display.getRealSize(point);
        // Taking the max and min of x and y makes the result the same in either rotation: the
        // longer side is later divided by ydpi and the shorter by xdpi.
        int hPixels = Math.max(point.y, point.x);
        // An int divided by the float xdpi gives a float size in inches. For a 1080 by 2340 panel
        // at 400 dpi on both axes, the short side gives 1080 / 400 = 2.7 and the long side 2340 /
        // 400 = 5.85. A zero density gives Infinity rather than an exception, because this is
        // float division.
        JsonNumbers.putQuietly(info, "", Math.min(point.y, point.x) / dm.xdpi);
        JsonNumbers.putQuietly(info, "", hPixels / dm.ydpi);
    }
}
