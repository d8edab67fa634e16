/*
 * Adds to the decoder a text method that returns its argument unchanged, a getModuleData that
 * makes a new BehaviourModule on every call, and four public static ints.
 */
package app.location;

/**
 * The behaviour module's decoder name (see {@link StringDecoder}), and its bridge to the core:
 * {@link #getModuleData()} is what TMXBehavioSecInitializer hands the core.
 */
public class LocalStrings extends StringDecoder {
    public static int branchSeed;
    public static int branchKey;
    public static int decodeSeed;
    public static int decodeShift;

    public static String text(String value) {
        return value;
    }

    /** The module the core starts: {@link BehaviourModule#start}. */
    public Object getModuleData() {
        return new BehaviourModule();
    }
}
