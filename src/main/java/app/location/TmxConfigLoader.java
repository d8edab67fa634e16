/*
 * Reads a properties file from the app's Android assets, converts each entry to the type
 * registered for its key, and turns the result into a TMXConfig. A constructor loads the file and
 * stores the typed values in an instance map. Later, buildConfig creates a TMXConfig bound to the
 * same Context and passes that map to applyValues. applyValues re-checks every key and type, hands
 * each entry to one setter through applyOption, and then requires two credential entries to be
 * present and non-empty. The static expectedTypes table is shared by loading and applying, so a
 * key must be registered there before either step accepts it.
 */
package app.location;

import android.content.Context;

import com.tortazo.threatmetrix.rl.TMXConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Instances come from the Context-taking constructors, which read the assets immediately. A loader
 * that exists has therefore already loaded a file successfully.
 */
final class TmxConfigLoader {
    private static String logTag;
    /**
     * Each recognised key maps to the class its value must have: Integer, Long, Boolean, String or
     * Set. Loading uses this class to choose a parser, and applying uses it for an instanceof
     * check. Adding a key here without a matching branch in applyOption lets it load, but
     * buildConfig then fails with IllegalStateException.
     */
    static final Map<String, Class<?>> expectedTypes;
    public static int flowCounter;
    public static int flowState;
    /**
     * Typed values from every successful load are merged here, and buildConfig reads them. A later
     * load overwrites keys it shares with an earlier one and keeps the others.
     */
    private final Map<String, Object> loadedValues = new HashMap<>();
    private final Context context;

    private TmxConfigLoader() {
        this.context = null;
    }

    static {
        AppLog.flowState = 3963;
        StringDecoder.flowState = 8268;
        flowState = 9270;
        AppLog.flowCounter = 3616;
        StringDecoder.flowCounter = 4146;
        flowCounter = 4954;
        // This tag labels both the load-failure report and the type-mismatch log below.
        logTag = AppLog.tagFor(TmxConfigLoader.class);
        expectedTypes = new HashMap<>();
        expectedTypes.put(StringDecoder.decode(""), Integer.class);
        expectedTypes.put(StringDecoder.decode(""), Integer.class);
        expectedTypes.put(StringDecoder.decode(""), Integer.class);
        expectedTypes.put(StringDecoder.decode(""), Integer.class);
        expectedTypes.put(StringDecoder.decode(""), Integer.class);
        expectedTypes.put(StringDecoder.decode(""), Long.class);
        expectedTypes.put(StringDecoder.decode(""), Long.class);
        expectedTypes.put(StringDecoder.decode(""), Long.class);
        expectedTypes.put(StringDecoder.decode(""), Long.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), Boolean.class);
        expectedTypes.put(StringDecoder.decode(""), String.class);
        expectedTypes.put(StringDecoder.decode(""), String.class);
        expectedTypes.put(StringDecoder.decode(""), String.class);
        expectedTypes.put(StringDecoder.decode(""), String.class);
        expectedTypes.put(StringDecoder.decode(""), Set.class);
        expectedTypes.put(StringDecoder.decode(""), Set.class);
    }

    /**
     * Loads the given asset path straight away. A missing or unreadable file surfaces here as
     * FileNotFoundException, and an unknown key or unparsable number surfaces as
     * IllegalArgumentException.
     */
    TmxConfigLoader(Context context, String assetFilePath) throws IOException {
        this.context = context;
        loadProperties(assetFilePath);
    }

    /**
     * Same as the path-taking constructor, but reads the default asset path chosen by the
     * no-argument loadProperties.
     */
    TmxConfigLoader(Context context) throws IOException {
        this.context = context;
        loadProperties();
    }

    /**
     * Can be called again on an existing loader to re-read the default file into loadedValues.
     * Entries from the new read replace entries with the same key.
     */
    void loadProperties() throws IOException {
        loadProperties(StringDecoder.decode(""));
    }

    /**
     * Parsed values are staged in tmxValues and merged only after every key is processed. A file
     * that fails halfway therefore leaves loadedValues unchanged. The try-with-resources block
     * closes the asset stream on every path.
     */
    private void loadProperties(String assetFilePath) throws IOException {
        try (InputStream in = this.context.getAssets().open(assetFilePath)) {
            Properties properties = new Properties();
            Map<String, Object> tmxValues = new HashMap<>();
            properties.load(in);
            // stringPropertyNames gives no fixed order, but the order has no effect here because
            // each key is handled on its own.
            for (String key : properties.stringPropertyNames()) {
                Object value;
                if (!expectedTypes.containsKey(key)) {
                    // A key missing from expectedTypes rejects the whole file. This
                    // IllegalArgumentException is not an IOException, so it passes the catch below
                    // unchanged.
                    throw new IllegalArgumentException(StringDecoder.decode("") + key);
                } else if (expectedTypes.get(key) == Integer.class) {
                    // A value that is not a decimal int, for example "abc" or "3.5", throws
                    // NumberFormatException, which is a subclass of IllegalArgumentException.
                    value = Integer.valueOf(Integer.parseInt(properties.getProperty(key)));
                } else if (expectedTypes.get(key) == Boolean.class) {
                    // parseBoolean gives true only for "true" in any letter case. "yes" or "1"
                    // quietly becomes false rather than failing.
                    value = Boolean.valueOf(Boolean.parseBoolean(properties.getProperty(key)));
                } else if (expectedTypes.get(key) == Long.class) {
                    value = Long.valueOf(Long.parseLong(properties.getProperty(key)));
                } else if (expectedTypes.get(key) == Set.class) {
                    // The parts produced by the split become the set's members, and repeated parts
                    // collapse into one entry in the HashSet.
                    String[] values = properties.getProperty(key).split("");
                    if (values != null && values.length > 0) {
                        Set<String> set = new HashSet<>();
                        set.addAll(Arrays.asList(values));
                        tmxValues.put(key, set);
                    }
                    // The continue skips the shared put below, because the set has already been
                    // stored when it had members.
                    continue;
                } else {
                    value = properties.getProperty(key);
                }
                tmxValues.put(key, value);
            }
            // This is the only point where state changes, and it is reached only after the whole
            // file parsed without error.
            this.loadedValues.putAll(tmxValues);
        } catch (IOException e) {
            // Any IOException, whether from open, load or close, is logged and replaced by a
            // FileNotFoundException that names the asset path. Callers therefore see the path but
            // not the original exception.
            FileNotFoundException notFound = new FileNotFoundException(assetFilePath);
            AppLog.report(logTag, StringDecoder.decode("") + notFound);
            throw notFound;
        }
    }

    /**
     * Each call builds a fresh TMXConfig from the current loadedValues. A config with wrong types
     * or missing credentials throws instead of being returned half-set.
     */
    TMXConfig buildConfig() throws IllegalArgumentException {
        TMXConfig tmxConfig = new TMXConfig().setContext(this.context);
        // The instance map and the shared type table are passed in explicitly, so the same static
        // routine can check maps that did not come from a file.
        applyValues(tmxConfig, this.loadedValues, expectedTypes);
        return tmxConfig;
    }

    /**
     * Despite the declared IllegalStateException, bad input here throws IllegalArgumentException.
     * Only an option that applyOption cannot match produces IllegalStateException.
     */
    static void applyValues(TMXConfig tmxConfig, Map<String, Object> configValues, Map<String, Class<?>> expectedTypes) throws IllegalStateException {
        // A null config, a null map or an empty map returns silently, and the credential check is
        // skipped. An empty map therefore raises no error.
        if (tmxConfig != null && configValues != null && !configValues.isEmpty()) {
            for (Map.Entry<String, Object> entry : configValues.entrySet()) {
                String key = entry.getKey();
                // Maps built by loadProperties already passed this key check. It matters for maps
                // from other callers.
                if (!expectedTypes.containsKey(key)) {
                    throw new IllegalArgumentException(StringDecoder.decode("") + key);
                }
                Object value = entry.getValue();
                Class<?> expectedType = expectedTypes.get(key);
                // isInstance rejects null values, so a key mapped to null fails here. For example,
                // a key registered as Integer holding the Long 30L is logged with both value and
                // expected class, then rejected.
                if (expectedType == null || !expectedType.isInstance(value)) {
                    AppLog.Dev.log(logTag, StringDecoder.decode("") + key + StringDecoder.decode("") + value + StringDecoder.decode("") + expectedType);
                    throw new IllegalArgumentException(StringDecoder.decode("") + key + StringDecoder.decode(""));
                }
                // Entries are applied in HashMap order, so a later failing entry can leave some
                // setters already called on tmxConfig.
                applyOption(tmxConfig, key, value);
            }
            // The credential check runs only after every entry has been applied and type-checked.
            if (hasRequiredCredentials(configValues)) {
                return;
            }
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
    }

    // Both required entries must be non-empty strings.
    private static boolean hasRequiredCredentials(Map<String, Object> configValues) {
        if (configValues == null || configValues.isEmpty()) {
            return false;
        }
        // The two lookups return null when a key is absent, and null fails the instanceof tests
        // below, giving false.
        Object orgId = configValues.get(StringDecoder.decode(""));
        Object apiKey = configValues.get(StringDecoder.decode(""));
        if (!(orgId instanceof String)) {
            return false;
        }
        if (apiKey instanceof String) {
            return !((String) orgId).isEmpty() && !((String) apiKey).isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Called only after applyValues has checked the type. This is why each cast in the second
     * switch below matches the class registered in expectedTypes.
     */
    private static void applyOption(TMXConfig tmxConfig, String opt, Object value) {
        int enumIndex = -1;
        // The first switch turns the option name into an index. It matches on hashCode and then
        // confirms with equals, so two names with the same hash cannot pick the wrong index. A
        // name matching no case leaves the index at -1.
        switch (opt.hashCode()) {
            case -2143036552:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 17;
                    break;
                }
                break;
            case -1938933810:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 0;
                    break;
                }
                break;
            case -1896104789:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 5;
                    break;
                }
                break;
            case -1805308968:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 10;
                    break;
                }
                break;
            case -1464815771:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 22;
                    break;
                }
                break;
            case -1411301915:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 2;
                    break;
                }
                break;
            case -1337887363:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 21;
                    break;
                }
                break;
            case -1262546306:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 19;
                    break;
                }
                break;
            case -1020787079:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 18;
                    break;
                }
                break;
            case -974156276:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 4;
                    break;
                }
                break;
            case -959329923:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 9;
                    break;
                }
                break;
            case -699106430:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 8;
                    break;
                }
                break;
            case -479741927:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 12;
                    break;
                }
                break;
            case -456543157:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 16;
                    break;
                }
                break;
            case -371787852:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 24;
                    break;
                }
                break;
            case 106008351:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 15;
                    break;
                }
                break;
            case 279651707:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 13;
                    break;
                }
                break;
            case 467200173:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 11;
                    break;
                }
                break;
            case 487869017:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 23;
                    break;
                }
                break;
            case 688109499:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 3;
                    break;
                }
                break;
            case 899139421:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 1;
                    break;
                }
                break;
            case 1090889582:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 6;
                    break;
                }
                break;
            case 1623234599:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 14;
                    break;
                }
                break;
            case 1713330623:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 20;
                    break;
                }
                break;
            case 1721160622:
                if (opt.equals(StringDecoder.decode(""))) {
                    enumIndex = 7;
                    break;
                }
                break;
        }
        // The second switch calls exactly one TMXConfig setter per index and returns at once.
        // Numeric values are unboxed from the registered wrapper type.
        switch (enumIndex) {
            case 0:
                tmxConfig.setLocationAccuracy(((Integer) value).intValue());
                return;
            case 1:
                tmxConfig.setAdvertisingIdCollection(((Boolean) value).booleanValue());
                return;
            case 2:
                tmxConfig.setApiKey((String) value);
                return;
            case 3:
                tmxConfig.setDisableAppHashing(((Boolean) value).booleanValue());
                return;
            case 4:
                tmxConfig.setDisableAuthenticationModule(((Boolean) value).booleanValue());
                return;
            case 5:
                tmxConfig.setDisableInitPackageScan(((Boolean) value).booleanValue());
                return;
            case 6:
                tmxConfig.setDisableLocSerOnBatteryLow(((Boolean) value).booleanValue());
                return;
            case 7:
                // Only true calls disableNonfatalLogs. False makes no call, so it leaves the
                // config's default as it is instead of re-enabling anything.
                if (((Boolean) value).booleanValue()) {
                    tmxConfig.disableNonfatalLogs();
                }
                return;
            case 8:
                tmxConfig.setDisableProfilePackageScan(((Boolean) value).booleanValue());
                return;
            case 9:
                // The Long is passed as a whole value to disableOption, just as case 10 passes its
                // Long to enableOption.
                tmxConfig.disableOption(((Long) value).longValue());
                return;
            case 10:
                tmxConfig.enableOption(((Long) value).longValue());
                return;
            case 11:
                tmxConfig.setFPServer((String) value);
                return;
            case 12:
                // Time values from the file are always read as seconds. For example, a stored 30L
                // becomes 30 with TimeUnit.SECONDS. The Integer-typed limits and timeouts in the
                // cases below follow the same rule.
                tmxConfig.setHighPowerUpdateTime(((Long) value).longValue(), TimeUnit.SECONDS);
                return;
            case 13:
                tmxConfig.setInitPackageScanTimeLimit(((Integer) value).intValue(), TimeUnit.SECONDS);
                return;
            case 14:
                tmxConfig.setLowPowerUpdateTime(((Long) value).longValue(), TimeUnit.SECONDS);
                return;
            case 15:
                tmxConfig.setOrgId((String) value);
                return;
            case 16:
                tmxConfig.setPackageScanTimeLimit(((Integer) value).intValue(), TimeUnit.SECONDS);
                return;
            case 17:
                tmxConfig.setProfileTimeout(((Integer) value).intValue(), TimeUnit.SECONDS);
                return;
            case 18:
                tmxConfig.setRegisterForLocationServices(((Boolean) value).booleanValue());
                return;
            case 19:
                tmxConfig.setScreenOffTimeout(((Integer) value).intValue(), TimeUnit.SECONDS);
                return;
            case 20:
                tmxConfig.setTMXBehavioSecInjectJavascriptCollector(((Boolean) value).booleanValue());
                return;
            case 21:
                tmxConfig.setTMXBehavioSecWebFieldIdentifierAttribute((String) value);
                return;
            case 22:
                tmxConfig.setTMXBehavioSecIdFromTag(((Boolean) value).booleanValue());
                return;
            case 23:
                // The Set is passed on as built by loadProperties, unchecked and without copying,
                // so its members are whatever the split produced.
                tmxConfig.setTMXBehavioSecIncludedActivities((Set) value);
                return;
            case 24:
                tmxConfig.setTMXBehavioSecMaskedFields((Set) value);
                return;
            default:
                // Reached when a key passed the expectedTypes check but has no case above, which
                // means the type table and this dispatch disagree.
                throw new IllegalStateException(StringDecoder.decode("") + opt);
        }
    }
}
