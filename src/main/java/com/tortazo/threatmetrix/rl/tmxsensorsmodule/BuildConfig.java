package com.tortazo.threatmetrix.rl.tmxsensorsmodule;

public final class BuildConfig {

    /**
     * The build ID
     */
    final static public int BUILD_ID = 93;
    final static public boolean DEBUG = false;

    static public char[] decodeTable;
    static public int seedA;
    static public int seedB;

    /**
     * The build library package name
     */
    static public String LIBRARY_PACKAGE_NAME;
    /**
     * The type of the build
     */
    static public String BUILD_TYPE;
    /**
     * The full library version name
     */
    static public String FULL_VERSION_NAME;
    /**
     * The thirdparty's customer
     */
    static public String THIRDPARTY_CUSTOMER;

    // The seed checks in this class are opaque predicates: with the initial seeds their branches are never taken.
    static {
        seedA = 4181;
        seedB = 2587;
        LIBRARY_PACKAGE_NAME = decodeString("");
        if ((0x1055 ^ seedA) != 0) {
            while (true) {
                switch (seedA + 13) {
                    case 98:
                        seedA = (seedA >> 75) * 77;
                        break;
                    case 144:
                        while (true) {
                            seedA = (seedA ^ 0x1372) >> 94;
                        }
                    case 288:
                        while (true) {
                            seedA = (seedA ^ 0x7fc ^ 0x1184) % 7;
                        }
                    default:
                        continue;
                }
                break;
            }
        }
        BUILD_TYPE = decodeString("");
        FULL_VERSION_NAME = decodeString("");
        THIRDPARTY_CUSTOMER = decodeString("");
    }

    static public String decodeString(String encString) {
        final int NChars = 32767;
        final int CYPHERMOD = 63;
        final int CYPHERINC = 34;
        final int INITCYPHER = 3;
        char[] table = decodeTable;
        int index = 0;
        if (table == null) {
            decodeTable = new char[NChars];
            int cypher = INITCYPHER;
            int tableIndex = 0;
            while (tableIndex < NChars) {
                if ((seedA ^ 0x1055) != 0) {
                    seedLoop:
                    while (true) {
                        int seed = seedA;
                        switch (seed + 39) {
                            case 75:
                                break;
                            case 231:
                                seedA = seedA % 100 >> 78;
                                break seedLoop;
                            case 372:
                                seedA = (seedA + seed) % 119;
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            seedA = (seedA >> 34) + seed;
                        }
                    }
                }
                cypher = (cypher + (cypher ^ tableIndex) + CYPHERINC) % CYPHERMOD;
                decodeTable[tableIndex] = (char) cypher;
                tableIndex++;
                if ((seedA ^ 0x1055) != 0) {
                    while (true) {
                        switch (seedA + 143) {
                            case 43:
                                while (true) {
                                    seedA = (seedA >> 35) % 64 >> 5;
                                }
                            case 239:
                                break;
                            case 431:
                                while (true) {
                                    seedA = (seedA >> 38 >> 97) % 12;
                                }
                            case 537:
                                seedA = seedA % 23 >> 111 >> 64;
                                break;
                            default:
                                continue;
                        }
                        seedA = seedA * 58 >> 47 >> 105;
                    }
                }
            }
        }
        char[] out = new char[encString.length()];
        char[] encChars = encString.toCharArray();
        while (index < encString.length()) {
            char previous = out[index];
            if ((seedA ^ 0x1055) != 0) {
                while (true) {
                    int seed = seedA;
                    switch (seed + 156) {
                        case 74:
                            seedA = seedA % 125 % 95 + seed;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            out[index] = (char) (previous + (encChars[index] ^ decodeTable[index]));
            index++;
            if ((seedB ^ 0xa1b) != 0) {
                seedLoop:
                while (true) {
                    seedSwitch:
                    switch (seedB + 65) {
                        case 96:
                            break;
                        case 261:
                            seedB = (seedB ^ 0xccb) * 62 % 123;
                        case 142:
                            seedB = (seedB ^ 0x1388) >> 85;
                            if ((seedA ^ 0x1055) != 0) {
                                break seedLoop;
                            }
                            continue;
                        case 373:
                            seedB = seedB % 104 >> 48;
                            if (seedA <= 4180) {
                                while (true) {
                                    switch (seedA + 91) {
                                        case 77:
                                            break;
                                        case 221:
                                            seedA = (seedA ^ 0x8fe ^ 0x10cd) % 56;
                                            break;
                                        case 403:
                                            seedA = (seedA ^ 0x614) % 25;
                                            break seedSwitch;
                                        default:
                                            continue;
                                    }
                                    seedA = seedA * 103 % 64 ^ 0x513;
                                }
                            }
                            break;
                        default:
                            continue;
                    }
                    seedB = (seedB >> 40) * 9 % 69;
                    if (seedA <= 4180) {
                        break;
                    }
                }
                while (true) {
                    int seed = seedA;
                    switch (seed + 78) {
                        case 13:
                            while (true) {
                                seedA = (seedA + seed >> 95) + seed;
                            }
                        case 167:
                            seedA = seedA + seed >> 2;
                            continue;
                        default:
                            continue;
                    }
                }
            }
        }
        return new String(out);
    }
}
