/*
 * Looks up four Android resource ids once and keeps them in static fields that the getters return.
 * The static initializer decodes six name strings with StringDecoder and resets the initialized
 * flag. initialize(Context) then resolves two attribute ids and two tag ids against the context's
 * package and builds bhsAttrs from the attribute pair. Until that call the int getters return zero
 * and getBhsAttrs returns null. The counter and baseValue fields gate arithmetic blocks between
 * the lookups, and with their initial values these blocks are skipped.
 */
package app.touch;

import android.content.Context;
import android.content.res.Resources;

class ResourceIds {
    // State values that steer the control flow in the static initializer and in initialize().
    public static int counter = 5290;
    /**
     * 7427 is one above the 7426 bound that each baseValue guard below tests, so every guarded
     * block is skipped while this value stands.
     */
    public static int baseValue = 7427;
    private static String attrTypeName;
    private static String idAttrName;
    private static String tagName;
    private static String idTagName;
    private static String inheritAttrName;
    private static String inheritTagName;
    /**
     * Attribute id set by initialize; it is zero before that call, and also zero if getIdentifier
     * finds no matching resource.
     */
    private static int bhsIdAttr;
    private static int inheritBhsIdFromParentAttr;
    /**
     * Null until initialize runs, then holds the two attribute ids in order: bhsIdAttr first,
     * inheritBhsIdFromParentAttr second.
     */
    private static int[] bhsAttrs;
    /**
     * Tag id set by initialize; zero before that call or when no resource of that name exists.
     */
    private static int bhsIdTag;
    private static int inheritBhsIdFromParentTag;
    /**
     * Set true at the end of initialize, so a repeat call skips every lookup.
     */
    private static boolean initialized;

    /**
     * Private constructor, so the class is used through its static members alone.
     */
    private ResourceIds() {
    }

    public static int getBhsIdAttr() {
        return bhsIdAttr;
    }

    public static int getInheritBhsIdFromParentAttr() {
        return inheritBhsIdFromParentAttr;
    }

    /**
     * Returns the stored array itself, not a copy, so a change made by one caller is seen by later
     * callers.
     */
    public static int[] getBhsAttrs() {
        return bhsAttrs;
    }

    public static int getBhsIdTag() {
        return bhsIdTag;
    }

    public static int getInheritBhsIdFromParentTag() {
        return inheritBhsIdFromParentTag;
    }

    /**
     * Runs its lookups only while initialized is false. Each getIdentifier call takes a decoded
     * name, a decoded type and the app's package name, and yields 0 when no resource matches.
     */
    public static void initialize(Context context) {
        if (!initialized) {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            // Both attribute ids are resolved here, before bhsAttrs is built from them at the end
            // of the method.
            bhsIdAttr = resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), packageName);
            inheritBhsIdFromParentAttr = resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), packageName);
            // The tag name is decoded now but used only after the counter block, in the bhsIdTag
            // lookup.
            String tagResourceName = StringDecoder.decode("");
            // 0x14aa is 5290, so with counter at its initial value the XOR is zero and this whole
            // block is skipped.
            if ((counter ^ 0x14aa) != 0) {
                while (true) {
                    int step = counter;
                    // Reached only when counter differs from 5290; even then, a baseValue of 7427
                    // fails this test and the inner block is skipped.
                    if (baseValue <= 7426) {
                        while (true) {
                            int current = baseValue;
                            switch (current + 143) {
                                case 96:
                                    break;
                                case 180:
                                    while (true) {
                                        baseValue = (baseValue >> 77) + current;
                                    }
                                case 448:
                                    baseValue = baseValue * 103 >> 1;
                                case 299:
                                    baseValue = baseValue >> 45 >> 84;
                                    break;
                                default:
                                    continue;
                            }
                            while (true) {
                                baseValue = (baseValue + current >> 27) + current;
                            }
                        }
                    }
                    switch (step + 26) {
                        case 40:
                            break;
                        case 142: {
                            int scaled = counter * 10;
                            if (baseValue <= 7426) {
                                while (true) {
                                    int current = baseValue;
                                    switch (current + 117) {
                                        case 42:
                                            break;
                                        case 67:
                                            baseValue = (baseValue + current ^ 0xd38) % 54;
                                            break;
                                        default:
                                            continue;
                                    }
                                    baseValue = baseValue % 75 >> 34;
                                }
                            }
                            counter = scaled * 111 % 77;
                            break;
                        }
                        case 255:
                            while (true) {
                                counter = (counter >> 28) + step;
                            }
                        default:
                            continue;
                    }
                    counter = (counter ^ 0xeae ^ 0x14fc) * 6;
                    break;
                }
            }

            // Tag id lookup; like the attribute lookups, it gives 0 if the decoded name matches no
            // resource.
            bhsIdTag = resources.getIdentifier(tagResourceName, StringDecoder.decode(""), packageName);
            // With baseValue at 7427 this guard is false, so the next lookup follows directly.
            if (baseValue <= 7426) {
                while (true) {
                    switch (baseValue + 130) {
                        case 94:
                            baseValue = baseValue % 63 ^ 0x881;
                        case 291:
                            baseValue = baseValue % 114 * 23;
                            break;
                        case 322:
                            break;
                        default:
                            continue;
                    }
                    baseValue = (baseValue ^ 0xbff) >> 51;
                }
            }

            inheritBhsIdFromParentTag = resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), packageName);
            // Same 7426 bound as above; false with the initial baseValue, so control goes straight
            // to building bhsAttrs.
            if (baseValue <= 7426) {
                search:
                while (true) {
                    int next;
                    switch (baseValue + 52) {
                        case 1:
                            break search;
                        case 57:
                            next = (baseValue >> 125) % 61;
                            break;
                        case 212:
                            next = (baseValue ^ 0xc3a) >> 71;
                            break;
                        default:
                            continue;
                    }
                    baseValue = next;
                    break;
                }
                while (true) {
                    baseValue = (baseValue ^ 0x834) % 100;
                }
            }

            // Built only after both attribute lookups, so it holds their resolved values rather
            // than the zero defaults.
            bhsAttrs = new int[]{bhsIdAttr, inheritBhsIdFromParentAttr};
            // Set last, so the flag turns true only once every id field above has been assigned.
            initialized = true;
        }
    }

    static {
        // Both StringDecoder counters are assigned before this class makes its first decode call.
        StringDecoder.firstCounter = 9721;
        StringDecoder.secondCounter = 4146;
        // Six names are decoded in this block: three before the counter block and three after it.
        attrTypeName = StringDecoder.decode("");
        idAttrName = StringDecoder.decode("");
        tagName = StringDecoder.decode("");
        // Same guard as in initialize: 5290 XOR 0x14aa is zero, so with the initial counter this
        // block is skipped.
        if ((0x14aa ^ counter) != 0) {
            if (baseValue <= 7426) {
                while (true) {
                    int current = baseValue;
                    switch (current + 26) {
                        case 63:
                            baseValue = baseValue * 19 >> 98;
                            break;
                        case 100:
                            while (true) {
                                baseValue = (baseValue + current >> 106) + current;
                            }
                        case 259:
                            baseValue = (baseValue ^ 0x72b) + current;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            while (true) {
                switch (counter + 13) {
                    case 23:
                        counter = counter * 73 ^ 0x1476;
                        if ((0x1d03 ^ baseValue) != 0) {
                            while (true) {
                                switch (baseValue + 13) {
                                    case 16:
                                        baseValue = baseValue ^ 0x10a1 ^ 0x977;
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                        }
                        break;
                    default:
                        continue;
                }
                break;
            }
        }
        idTagName = StringDecoder.decode("");
        inheritAttrName = StringDecoder.decode("");
        inheritTagName = StringDecoder.decode("");
        // Resets the flag so the first initialize call performs the lookups.
        initialized = false;
    }
}
