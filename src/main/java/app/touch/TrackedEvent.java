/*
 * Stores a key string and a value string for subclasses and same-package code.
 */
package app.touch;

/**
 * Holds a pair of strings.
 */
class TrackedEvent {
    public static int eventCode = 3205;
    protected String key;
    protected String value;

    protected TrackedEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
