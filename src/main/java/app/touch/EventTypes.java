/*
 * Holder of event-kind enums that cannot be instantiated. DOWN has ordinal 0 and UP ordinal 1, so
 * reordering the constants shifts every index built on them.
 */
package app.touch;

/** Kinds of the events the trackers record. */
public class EventTypes {
    private EventTypes() {
    }

    /** The touch event a sensor window is taken around; ordinal() is used as an index. */
    public enum TargetEventType {
        DOWN,
        UP
    }
}
