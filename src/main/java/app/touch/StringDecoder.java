/*
 * String literals pass through these static hooks at each use, such as the log tag in JsonNumbers,
 * so any change here alters every such string across the module.
 */
package app.touch;

/**
 * The touch module's string decoder. Its strings are hidden, so decode and decrypt return their
 * argument unchanged.
 */
class StringDecoder {
    public static int stateA;
    public static int stateB;
    public static int guardState;
    public static int guardPhase;
    public static int firstCounter;
    public static int secondCounter;
    public static int seedA;
    public static int seedB;

    static String decode(String value) {
        return value;
    }

    static String decrypt(String value) {
        return value;
    }
}
