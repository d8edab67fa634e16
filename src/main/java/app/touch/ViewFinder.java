/*
 * Finds views shown in windows layered over an activity and passes them to an EventTracker for
 * scanning. notifyOverlayViews gets every window root view from getViewsFromProvider, which
 * obtains a singleton by reflection and has extractViewList read its roots field. Of those roots
 * it keeps only the views listed after the activity's own root view. For each kept view,
 * getActivityOfView reads the view's Window through findWindow and walks the context of that
 * window's decor view with findActivity to learn which activity owns it. All members are static
 * and share seedA and seedB, whose values decide whether the guard blocks run.
 */
package app.touch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class dealing with complicated hierarchy of views
 */
class ViewFinder {
    /**
     * Read by the guard in every method; the static block sets it to 5513, which is 0x1589, so
     * each `(seedA ^ 0x1589) != 0` test is false and each `seedA <= 5512` test fails.
     */
    public static int seedA;
    /**
     * Set to 3807, which is 0xedf, so the `(seedB ^ 0xedf) != 0` tests in findActivity evaluate to
     * false.
     */
    public static int seedB;
    /**
     * Assigned once, at the end of the static initializer, from a decoded string.
     */
    static String tag;

    // The seed checks in this class are opaque predicates: with the initial seeds their branches are never taken.
    static {
        seedA = 5513;
        // The StringDecoder seeds are assigned before this block's only decode call, so that call
        // sees these values.
        StringDecoder.seedA = 9721;
        StringDecoder.seedB = 4146;
        // 0x1589 equals the 5513 assigned just above, so the XOR is 0 and the loop is skipped.
        if ((0x1589 ^ seedA) != 0) {
            while (true) {
                int seed = seedA;
                switch (seed + 13) {
                    case 7:
                        while (true) {
                            seedA = seedA * 87 + seed;
                        }
                    default:
                        continue;
                }
            }
        }
        seedB = 3807;
        tag = StringDecoder.decode("");
    }

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private ViewFinder() {}

    /**
     * Loads a class by a decoded name, calls one of its public static no-argument methods to get
     * an instance, and returns that instance's root views. result starts as an empty ArrayList, so
     * any exception during loading, invocation or extraction still yields an empty, non-null list.
     */
    private static List<View> getViewsFromProvider(String logTag) {
        // The message is built before the try block so the catch can log it.
        String actionMsg = "" + logTag + StringDecoder.decode("");
        List<View> result = new ArrayList<>();
        Object windowManagerGlobal;
        try {
            Class windowManagerGlobalClass = Class.forName(StringDecoder.decode(""));
            Method m = windowManagerGlobalClass.getMethod(StringDecoder.decode(""));
            // The receiver is null because the method invoked is static.
            windowManagerGlobal = m.invoke(null);
            result = extractViewList(windowManagerGlobalClass, windowManagerGlobal);
        } catch (Exception e) {
            // Failures are logged as errors and not rethrown, so callers see only an empty list.
            Logger.e(StringDecoder.decode(""), actionMsg, e);
        }
        return result;
    }

    /**
     * Finds the {@link Activity} in a {@link Context}, if possible.
     *
     * @param context The {@link Context}, must be not null.
     * @return the {@link Activity} found or null.
     */
    private static Activity findActivity(final Context context) {
        Context c = context;
        contextLoop:
        while (c instanceof ContextWrapper) {
            if ((seedA ^ 0x1589) != 0) {
                while (true) {
                    switch (seedA + 26) {
                        case 1:
                            while (true) {
                                seedA = seedA * 118 % 66;
                            }
                        case 89:
                            while (true) {
                                seedA = seedA % 54 ^ 0x76e ^ 0x64c;
                            }
                        case 119:
                            seedA = seedA % 76 >> 8 >> 51;
                            continue;
                        default:
                            continue;
                    }
                }
            }
            if ((seedB ^ 0xedf) != 0) {
                seedLoop:
                while (true) {
                    int seed = seedB;
                    switch (seed + 52) {
                        case 77:
                            seedB = (seedB + seed) * 101;
                            if ((seedA ^ 0x1589) != 0) {
                                int current;
                                innerLoop:
                                while (true) {
                                    current = seedA;
                                    int next;
                                    switch (current + 130) {
                                        case 36:
                                            break innerLoop;
                                        case 39:
                                            next = (seedA >> 119) * 118;
                                            break;
                                        case 204:
                                            next = (seedA >> 95 >> 54) * 92;
                                            break;
                                        case 274:
                                            seedA = seedA % 93 + current;
                                            continue seedLoop;
                                        default:
                                            continue;
                                    }
                                    seedA = next;
                                    break;
                                }
                                while (true) {
                                    seedA = seedA * 11 % 55 + current;
                                }
                            }
                            continue;
                        default:
                            continue;
                    }
                }
            }
            // This check must come before unwrapping, otherwise the Activity would be skipped in
            // favour of its base context.
            if (c instanceof Activity) {
                return (Activity) c;
            }
            // When the base context is not a ContextWrapper or is null, the loop condition fails
            // and the method returns null.
            c = ((ContextWrapper) c).getBaseContext();
            if ((seedB ^ 0xedf) != 0) {
                if ((seedA ^ 0x1589) == 0) {
                    while (true) {
                        int seed = seedB;
                        switch (seed + 39) {
                            case 24:
                                break;
                            case 147:
                                seedB = (seedB % 10 >> 33) % 76;
                                if (seedA <= 5512) {
                                    while (true) {
                                        switch (seedA + 78) {
                                            case 60:
                                                while (true) {
                                                    seedA = (seedA * 49 ^ 0x7d4) % 86;
                                                }
                                            case 161:
                                                while (true) {
                                                    seedA = seedA * 94 % 42;
                                                }
                                            case 337:
                                                while (true) {
                                                    seedA = (seedA ^ 0xff0) >> 102;
                                                }
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                break;
                            case 224:
                                seedB = (seedB + seed) * 81 + seed;
                                continue contextLoop;
                            default:
                                continue;
                        }
                        seedB = (seedB >> 36) * 88;
                        if ((seedA ^ 0x1589) != 0) {
                            break;
                        }
                    }
                }
                while (true) {
                    switch (seedA + 65) {
                        case 24:
                            while (true) {
                                seedA = seedA % 113 % 8;
                            }
                        default:
                            continue;
                    }
                }
            }
        }
        // Reached when no Activity appears anywhere in the wrapper chain.
        return null;
    }

    /**
     * Finds the {@link Window} in a {@link View}, if possible.
     *
     * @param view The {@link View}, must be not null.
     * @return the {@link Window} found or null.
     */
    private static Window findWindow(View view, String logTag) {
        // The log text includes the SDK level, so a failed lookup can be matched to the platform
        // it ran on.
        String actionMsg = "" + logTag + StringDecoder.decode("") + Build.VERSION.SDK_INT + StringDecoder.decode("");
        String targetClassName = StringDecoder.decode("");
        String fieldName = StringDecoder.decode("");
        // With seedA at its initial value 5513, this test is false and the block is skipped.
        if (seedA <= 5512) {
            while (true) {
                int seed = seedA;
                switch (seed + 26) {
                    case 56:
                        seedA = seedA % 27 + seed + seed;
                        break;
                    case 146:
                        seedA = seedA >> 65 >> 34;
                        break;
                    case 278:
                        while (true) {
                            seedA = (seedA % 119 ^ 0x114f) + seed;
                        }
                    default:
                        continue;
                }
                break;
            }
        }
        try {
            Class<?> clazz = Class.forName(targetClassName);

            // Views of any other class get no field lookup and fall through to return null.
            if (clazz.isInstance(view)) {
                // getDeclaredField finds only fields declared on clazz itself, not on its
                // superclasses; setAccessible allows a private field to be read.
                Field windowField = clazz.getDeclaredField(fieldName);
                windowField.setAccessible(true);
                return (Window) windowField.get(view);
            }
        } catch (ClassNotFoundException | NoSuchFieldException |
                 IllegalAccessException | IllegalArgumentException e)
        {
            // The listed reflection failures are logged at debug level only, and the method then
            // returns null as for a non-matching view.
            Logger.d(StringDecoder.decode(""), actionMsg + e.getMessage());
        }
        return null;
    }

    /**
     * Reads a declared field of the given class from the instance and accepts either a List or a
     * View array. A List is returned as the same object the field holds, not a copy. An array is
     * wrapped by Arrays.asList into a fixed-size list backed by that array. Any other value,
     * including null, gives a new empty list.
     */
    private static List<View> extractViewList(Class<?> windowManagerGlobalClass, Object windowManagerGlobal) throws NoSuchFieldException, IllegalAccessException {
        Field rootsField = windowManagerGlobalClass.getDeclaredField(StringDecoder.decode(""));
        rootsField.setAccessible(true);
        // False while seedA is 5513, so the field is read directly.
        if ((seedA ^ 0x1589) != 0) {
            int seed;
            seedLoop:
            while (true) {
                seed = seedA;
                int next;
                switch (seed + 39) {
                    case 23:
                        break seedLoop;
                    case 160:
                        next = seedA % 20 ^ 0x1408 ^ 0xc82;
                        break;
                    case 267:
                        while (true) {
                            seedA = seedA * 30 + seed;
                        }
                    case 436:
                        next = seedA % 124 * 100 >> 100;
                        break;
                    default:
                        continue;
                }
                seedA = next;
                break;
            }
            while (true) {
                seedA = (seedA + seed) * 67 >> 92;
            }
        }
        Object roots = rootsField.get(windowManagerGlobal);
        if (roots instanceof List) {
            return (List<View>) rootsField.get(windowManagerGlobal);
        } else if (roots instanceof View[]) {
            return Arrays.asList((View[]) rootsField.get(windowManagerGlobal));
        }
        return new ArrayList<>();
    }

    /**
     * Scans views that appear after the activity's root view in the window root list. Example:
     * with the roots [X, R, P, Q] and R as the activity's root, index 1 is recorded, so P and Q
     * are checked and X and R are not. If R is missing from the list, nothing is scanned.
     */
    static void notifyOverlayViews (EventTracker eventTracker, String logTag, Activity activity) {
        // The root of the decor view is compared by identity with the entries in the provider's
        // list.
        View rootActivityView = activity.getWindow().getDecorView().getRootView();
        View popupView;
        List<View>viewList;
        int indexOfMainView = -1;
        viewList = getViewsFromProvider(logTag);
        for (int i = 0; i < viewList.size(); i++) {
            popupView = viewList.get(i);
            // If the same root appears twice, the later index replaces the earlier one.
            if (popupView == rootActivityView) {
                // remember where the main GUI is in the list. we only process what comes in the list AFTER the index
                indexOfMainView = i;
            }
            // `i > indexOfMainView` excludes the main view itself from scanning.
            if (indexOfMainView != -1 && i > indexOfMainView) {
                // Views of ActivityTracker's own OverlayView type are never passed to the scanner.
                if (!(popupView instanceof ActivityTracker.OverlayView)) {
                    // A view is scanned when its owning activity is exactly this activity, or when
                    // its toString text contains logTag.
                    if (getActivityOfView(popupView, logTag) == activity || popupView.toString().contains(logTag)) {
                        Logger.d(StringDecoder.decode(""), "" + logTag + StringDecoder.decode("") + popupView);
                        eventTracker.scanViewTree(popupView);
                    }
                }
            }
        }
    }

    /** helper method to find which screen a view belongs to, through the window of the view
     */
    static Activity getActivityOfView(View v, String logTag) {
        // act stays null unless a Window is found and its decor view's context leads to an
        // Activity.
        Activity act = null;

        // findWindow returns null for views that are not of its target class, and for failed
        // lookups, so such views have no owning activity.
        Window wd = findWindow(v, logTag);
        if (wd != null) {
            // Skipped while seedA is 5513, because 5513 ^ 0x1589 is 0.
            if ((seedA ^ 0x1589) != 0) {
                seedLoop:
                while (true) {
                    int seed = seedA;
                    switch (seed + 26) {
                        case 11:
                            seedA = seedA * 4 % 31 + seed;
                        case 310:
                            seedA = seedA * 24 + seed;
                            break;
                        case 181:
                            break;
                        case 340:
                            seedA = seedA * 61 ^ 0xa69 ^ 0x8cf;
                            break seedLoop;
                        default:
                            continue;
                    }
                    while (true) {
                        seedA = seedA % 93 * 110 * 62;
                    }
                }
            }
            // the context of the decor view may be unset, so it is tested before looking up the activity
            Context ctx = wd.getDecorView().getContext();
            // Skipped while seedA is 5513, because 5513 is not at most 5512.
            if (seedA <= 5512) {
                while (true) {
                    int seed = seedA;
                    switch (seed + 39) {
                        case 50:
                            seedA = (seedA ^ 0x144b) + seed + seed;
                            break;
                        case 67:
                            break;
                        case 234:
                            while (true) {
                                seedA = (seedA + seed) % 44;
                            }
                        case 314:
                            seedA = seedA % 102 >> 53;
                            continue;
                        default:
                            continue;
                    }
                    while (true) {
                        seedA = ((seedA ^ 0xce6) + seed) * 124;
                    }
                }
            }
            // findActivity requires a non-null context, so a null context gives null here instead.
            act = ctx != null ? findActivity(ctx) : null;
        }
        return act;
    }
}
