/*
 * Package-wide static switches and an integer override level; the private constructor keeps the
 * class from being instantiated.
 */
package app.location;

/**
 * Static configuration flags.
 */
class AttestConfig {
    private AttestConfig() {
    }

    static boolean flagOne = false;
    static boolean flagTwo = false;
    static boolean flagThree = false;
    static int overrideLevel = 0;
}
