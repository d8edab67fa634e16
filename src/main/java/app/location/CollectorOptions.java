/*
 * Defines the bit flags that choose what a collector gathers, one power of two per option in a
 * single long. Several constants are masks that OR other flags together, so one test can cover a
 * whole group. OPTION_ALL and OPTION_VALID_DYNAMIC are negative because bit 63 is set in each. The
 * private constructor keeps the class as a holder of constants only.
 */
package app.location;

class CollectorOptions {
    /**
     * Single flags start at bit 1 (value 2), and bit 0 is not used as a flag. Options are combined
     * with OR and tested with AND, so every single flag must be a distinct power of two.
     */
    static final long OPTION_BROWSER_STRING = 2L;
    static final long OPTION_MIME_TYPES = 4L;
    static final long OPTION_TIME_ZONE = 8L;
    static final long OPTION_SCREEN_DIM = 16L;
    static final long OPTION_BROWSER_PLUGINS = 32L;
    static final long OPTION_TCP_FP = 64L;
    static final long OPTION_TCP_TARPIT = 128L;
    static final long OPTION_GATHER_URLS = 256L;
    static final long OPTION_ALTERNATE_ID = 512L;
    static final long OPTION_DNS = 1024L;
    static final long OPTION_SELF_HASH = 2048L;
    static final long OPTION_INSTALLED_HASH = 4096L;
    static final long OPTION_RUNNING_HASH = 8192L;
    static final long OPTION_CHECK_URLS = 16384L;
    static final long OPTION_WIFI_INFO = 32768L;
    static final long OPTION_ADVERTISING_ID = 131072L;
    static final long OPTION_CARRIER_ID = 65536L;
    static final long OPTION_SELINUX_MODE = 262144L;
    static final long OPTION_PACKAGE_PERMISSIONS = 524288L;
    static final long OPTION_AUTHENTICATION_MODULE = 2097152L;
    static final long OPTION_PROFILE_ON_SCREEN_OFF = 1048576L;
    static final long OPTION_CHECK_EM_PATHS = 4194304L;
    static final long OPTION_CHECK_LIBRARIES = 8388608L;
    static final long OPTION_SAFETY_NET = 16777216L;
    static final long OPTION_PLUGIN_DETECTION = 33554432L;
    static final long OPTION_MALICIOUS_APP_DETECTION = 67108864L;
    static final long OPTION_ENABLE_NON_FATAL_LOG = 268435456L;
    static final long OPTION_STRONG_ID = 134217728L;
    static final long OPTION_GET_CONNECTIONS = 536870912L;
    static final long OPTION_DEBUGGER_DETECTION = 1073741824L;
    static final long OPTION_PHONE_RELATED_INFO = 2147483648L;
    static final long OPTION_APP_INSTALL_TIME = 4294967296L;
    /**
     * Declaration order does not follow bit order: touch is bit 33, move is bit 34 and keyboard is
     * bit 35.
     */
    static final long OPTION_UI_MOVE_ACTIVITY = 17179869184L;
    static final long OPTION_UI_TOUCH_ACTIVITY = 8589934592L;
    static final long OPTION_UI_KEYBOARD_ACTIVITY = 34359738368L;
    static final long OPTION_BAROMETER = 137438953472L;
    static final long OPTION_BRIGHTNESS = 274877906944L;
    static final long OPTION_GYROSCOPE = 1099511627776L;
    static final long OPTION_MAGNETOMETER = 2199023255552L;
    static final long OPTION_GRAVITY = 549755813888L;
    static final long OPTION_ACCELEROMETER = 68719476736L;
    static final long OPTION_SUBSCRIBER_INFO = 2251799813685248L;
    static final long OPTION_SYS_PROXY = 1125899906842624L;
    static final long OPTION_IMEI_SIM_STATE = 18014398509481984L;
    static final long OPTION_CALL_IN_PROGRESS = 36028797018963968L;
    static final long OPTION_BB_ORIENTATION = 72057594037927936L;
    /**
     * Composite mask: OPTION_BB_ORIENTATION (bit 56) plus bits 36 to 41, which are the
     * accelerometer, barometer, brightness, gravity, gyroscope and magnetometer flags.
     */
    static final long OPTION_SENSOR_INFO = 72061923364962304L;
    static final long OPTION_DRM_ID = 4611686018427387904L;
    static final long OPTION_RAT_DETECTION = 1152921504606846976L;
    static final long OPTION_SECONDARY_CLEAR_PNG = 562949953421312L;
    static final long OPTION_RAW_ACCELEROMETER = 4398046511104L;
    static final long OPTION_RAW_GYROSCOPE = 8796093022208L;
    static final long OPTION_RAW_MAGNETOMETER = 281474976710656L;
    /**
     * Composite mask: 38 = 32 + 4 + 2, the browser plugins, MIME types and browser string flags.
     */
    static final long OPTION_WEBVIEW = 38L;
    /**
     * 12288 = 4096 + 8192, the installed and running hash flags; OPTION_SELF_HASH (2048) is not
     * part of it.
     */
    static final long OPTION_ALL_HASH = 12288L;
    /**
     * Composite mask: 8589934592 + 17179869184 + 34359738368, the touch, move and keyboard
     * activity flags.
     */
    static final long OPTION_UI_ACTIVITY = 60129542144L;
    static final long OPTION_HW_SW_INFO = 288230376151711744L;
    static final long OPTION_TIME_STAMP = 2305843009213693952L;
    static final long OPTION_DEVICE_INFO = 144115188075855872L;
    static final long OPTION_USER_PERMISSIONS = 576460752303423488L;
    static final long OPTION_READ_WRITE_RASP = 9007199254740992L;
    /**
     * Bit 63 is the sign bit, so this flag is Long.MIN_VALUE and any mask that includes it is
     * negative.
     */
    static final long OPTION_ANDROID_CAMERA = -9223372036854775808L;
    /**
     * Equals OPTION_ALL plus 1073741824 + 1048576; both bits are clear in OPTION_ALL, so this mask
     * also enables debugger detection and profiling on screen off.
     */
    static final long OPTION_VALID_DYNAMIC = -5062151534281218L;
    /**
     * Leaves clear bit 0, OPTION_ALTERNATE_ID, OPTION_PROFILE_ON_SCREEN_OFF,
     * OPTION_DEBUGGER_DETECTION, the three raw sensor flags and a few unnamed bits between 44 and
     * 52; all bits from 53 to 63 are set.
     */
    public static final long OPTION_ALL = -5062152609071618L;

    private CollectorOptions() {
        //hidden constructor
    }
}
