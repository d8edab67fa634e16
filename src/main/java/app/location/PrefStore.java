package app.location;

import android.content.Context;
import android.content.SharedPreferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

// This class encapsulates the encrypted preference storage of the cached values
class PrefStore {
	public static int flowState;
	public static int flowCounter;
	private static final int INDEX_PAYLOAD = 0;
	private static final int INDEX_LABEL_ONE = 4;
	private static final int INDEX_SESSION_ID = 5;
	private static final int INDEX_LABEL_FOUR = 3;
	private static final int INDEX_LABEL_THREE = 2;
	private static final int INDEX_LABEL_TWO = 1;
	static String prefKeyOne;
	static String prefKeyTwo;
	static String prefKeyThree;
	static String prefKeyFour;
	static String prefKeyFive;
	static String prefKeySix;
	static String prefKeySeven;
	static String prefKeyEight;
	static String prefKeyNine;
	static String prefKeyTen;
	static String prefKeyEleven;
	static String prefKeyTwelve;
	static String prefKeyThirteen;
	private final static int STATE_ONE = 1;
	private final static int STATE_EIGHT = 8;
	private final static int STATE_NINE = 9;
	private final static int STATE_SIX = 6;
	private final static int STATE_SEVEN = 7;
	private static String logTag;
	@Nullable
	private final ContextHolder host;
	private @Nullable volatile String prefsName = null;
	@Nullable
	private volatile String cipherKey;
	private String labelOne;
	private String labelTwo;
	private String labelThree;
	private String labelFour;
	private String payload;
	private long lastFetchTime = 0;
	private long lastCheckTime = 0;
	private String sessionId = null;
	private int versionCode = 0;
	private boolean dirty = false;

	static {
		flowState = 0x18de;
		LogHelper.flowState = 3963;
		StringHelper.flowState = 8268;
		flowCounter = 6178;
		LogHelper.flowCounter = 3616;
		StringHelper.flowCounter = 4146;
		prefKeyOne = StringHelper.decode("");
		prefKeyTwo = StringHelper.decode("");
		prefKeyThree = StringHelper.decode("");
		prefKeyFour = StringHelper.decode("");
		prefKeyFive = StringHelper.decode("");
		prefKeySix = StringHelper.decode("");
		prefKeySeven = StringHelper.decode("");
		prefKeyEight = StringHelper.decode("");
		prefKeyNine = StringHelper.decode("");
		prefKeyTen = StringHelper.decode("");
		prefKeyEleven = StringHelper.decode("");
		prefKeyTwelve = StringHelper.decode("");
		prefKeyThirteen = "";
		logTag = LogHelper.tagFor(PrefStore.class);
	}

	// Constructor for the PrefStore class
	// Parameter(s):
	// contextHolder - it is the class that holds
	// 					the app context
	// cipherKey -  key used to encrypt the stored values and to name the preferences file
	// returns: N/A
	// usage:
	// PrefStore p = new PrefStore(contexthold,cipherkey)
	public PrefStore(@Nonnull final ContextHolder contextHolder, @Nonnull final String cipherKey) {
		host = contextHolder;
		this.cipherKey = cipherKey;

		// Don't create a preferences name if you don't have either app context or cipher key
		if (host != null && !(StringHelper.isEmpty(this.cipherKey))) {
			prefsName = contextHolder.readPackageName() + StringHelper.decode("") + cipherKey;
		}
	}

	// refreshFromPrefs method loads the field values of the class from the preference storage
	// Parameter(s): N/A
	// returns: N/A
	// usage:
	// refreshFromPrefs()
	synchronized void refreshFromPrefs() {
		if (!(ApiProbe.SharedPreferences.isEditorAvailable())) {
			LogHelper.logWarning(logTag, StringHelper.decode(""));
			return;
		}

		// Don't use preferences if you don't have either the app context or
		// a name for the preferences store
		if (host == null || StringHelper.isEmpty(prefsName)) {
			LogHelper.logInfo(logTag, StringHelper.decode(""));
			return;
		}

		if (loadFromEncryptedPrefs()) {
			return;
		}

		// Try to migrate data from older installations
		if (migrateLegacyPrefs()) {
			LogHelper.logInfo(logTag, StringHelper.decode(""));
			saveState();
		}
	}

	// getStringByKey method gets the value of the private string field that matches the key
	// Parameter(s):  String key - key name to find the particular string value field
	// returns: the field value, or null if the key is unknown
	// usage:
	// getStringByKey(key)
	String getStringByKey(final String key) {
		if (StringHelper.isEmpty(key)) {
			return null;
		}

		int keyOption = -1;
		switch (key.hashCode()) {
			case -1962630338:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_SESSION_ID;
				}
				break;
			case -89133479:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_PAYLOAD;
				}
				break;
			case 342316631:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_LABEL_ONE;
				}
				break;
			case 342316634:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_LABEL_TWO;
				}
				break;
			case 342316638:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_LABEL_THREE;
				}
				break;
			case 342316649:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_LABEL_FOUR;
				}
				break;
		}
		switch (keyOption) {
			case INDEX_PAYLOAD:
				return payload;
			case INDEX_LABEL_TWO:
				return labelTwo;
			case INDEX_LABEL_THREE:
				return labelThree;
			case INDEX_LABEL_FOUR:
				return labelFour;
			case INDEX_LABEL_ONE:
				return labelOne;
			case INDEX_SESSION_ID:
				return sessionId;
			default:
				return null;
		}
	}

	// saveState method writes the state of the class to the preference storage
	// Parameter(s):  N/A
	// returns: true if the state was saved
			 // or false if nothing was saved
	// usage:
	// boolean issaved = saveState()
	synchronized boolean saveState() {
		return writeStateToPrefs();
	}

	// getIntByKey method gets the private integer field of the class
	// Parameter(s): String key - key name to find the integer field
	// returns: the field value, or 0 if the key is unknown
	// usage:
	// int getIntByKey(key)
	int getIntByKey(final String key) {
		if (!StringHelper.isEmpty(key)) {
			if (key.equals(StringHelper.decode(""))) {
				return versionCode;
			}
		}
		return 0;
	}

	// getLongByKey method gets the value of the private long field that matches the key
	// Parameter(s):  String key - key name to find the particular long value field
	// returns: the field value, or 0 if the key is unknown
	// usage:
	// long return getLongByKey(key)
	long getLongByKey(final String key) {
		if (StringHelper.isEmpty(key)) {
			return 0;
		}
		int keyOption = -1;
		switch (key.hashCode()) {
			case -130003045:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = 0;
				}
				break;
			case 325543574:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = 1;
				}
				break;
		}
		switch (keyOption) {
			case 0:
				return lastFetchTime;
			case 1:
				return lastCheckTime;
			default:
				return 0;
		}
	}

	// loadFromEncryptedPrefs method attempts to read the encrypted preferences, and returns true if it succeeds
	// Parameter(s):  N/A
	// returns: true or false
	// usage:
	// boolean isLoaded = loadFromEncryptedPrefs()
	synchronized boolean loadFromEncryptedPrefs() {
		if (!ApiProbe.SharedPreferences.isEditorAvailable() || host == null
				|| StringHelper.isEmpty(prefsName) || StringHelper.isEmpty(cipherKey)) {
			return false;
		}
		SharedPreferences sharedPreferences = host.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (!(ApiProbe.SharedPreferences.hasPrefKey(sharedPreferences, StringHelper.decode("")))) {
			return false;
		}
		try {
			String encryptedState = ApiProbe.SharedPreferences.getStringFromPrefs(sharedPreferences, StringHelper.decode(""), "");
			if (StringHelper.isEmpty(encryptedState)) {
				return false;
			}
			String state = TextCodec.decrypt(encryptedState, cipherKey, StringHelper.decode(""));
			if (StringHelper.isEmpty(state)) {
				return false;
			}
			String[] fieldStore = state.split(StringHelper.decode(""), -1);
			// Verify if fieldStore's length is 9, else try the other separator
			if (fieldStore.length != 9) {
				fieldStore = state.split("", -1);
				if ((fieldStore.length != 9) && (fieldStore.length != 10)) {
					return false;
				}
			}
			sessionId = fieldStore[3];
			// The session ID should always exist
			if (StringHelper.isEmpty(sessionId)) {
				return false;
			}
			// Parse and assign the times
			lastFetchTime = Long.parseLong(fieldStore[0]);
			lastCheckTime = Long.parseLong(fieldStore[1]);
			versionCode = Integer.parseInt(fieldStore[2]);
			String payload;
			// A 10 field payload string carries a marker after the session ID
			if (fieldStore.length == 10 &&
					fieldStore[4].equalsIgnoreCase(StringHelper.decode(""))) {
				sessionId = sessionId + StringHelper.decode("");
				labelOne = fieldStore[5];
				labelTwo = fieldStore[6];
				labelThree = fieldStore[7];
				labelFour = fieldStore[8];
				payload = fieldStore[9];
			} else {
				labelOne = fieldStore[4];
				labelTwo = fieldStore[5];
				labelThree = fieldStore[6];
				labelFour = fieldStore[7];
				payload = fieldStore[8];
			}
			this.payload = payload;
			return true;
		} catch (ClassCastException | NumberFormatException e) {
			LogHelper.logInfo(logTag, StringHelper.decode(""), e.toString());
			ErrorReporter.getInstance().reportException(e);
			return false;
		}
	}

	// migrateLegacyPrefs method reads the values from the legacy preferences, removes them there and returns whether any value was found.
	// Parameter(s): N/A
	// returns: true if any legacy value was migrated
	// usage:
	// migrateLegacyPrefs()
	synchronized boolean migrateLegacyPrefs() {
		if (!ApiProbe.SharedPreferences.isEditorAvailable() ||
				host == null ||
				host.context == null ||
			StringHelper.isEmpty(prefsName)) {
			return false;
		}
		// Variable to reflect whether the function has found any value
		boolean isChanged = false;
		// Variable to hold the base preferences instance
		SharedPreferences basePrefs = host.context.getSharedPreferences(StringHelper.decode(""), Context.MODE_PRIVATE);
		// Check if the payload exists in the base preferences
		if (ApiProbe.SharedPreferences.hasPrefKey(basePrefs, StringHelper.decode(""))) {
			try {
				payload = ApiProbe.SharedPreferences.getStringFromPrefs(basePrefs, StringHelper.decode(""), "");
			} catch (ClassCastException e) {
				LogHelper.logInfo(logTag, StringHelper.decode(""), e.toString());
				ErrorReporter.getInstance().reportException(e);
			}
			dirty = true;
			SharedPreferences.Editor editor = ApiProbe.SharedPreferences.openEditor(basePrefs);
			if (editor != null) {
				editor.remove(StringHelper.decode(""));
				editor.apply();
			}
			isChanged = true;
		}
		// Variable to hold the secondary SharedPreferences instance
		SharedPreferences secondPrefs = host.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Try retrieving all additional shared preference values
		try {
			// Check if the "last fetch time" exists
			if (ApiProbe.SharedPreferences.hasPrefKey(secondPrefs, StringHelper.decode(""))) {
				lastFetchTime = ApiProbe.SharedPreferences.getLongFromPrefs(secondPrefs, StringHelper.decode(""), 0L);
				isChanged = true;
			}
			// Check if the "last check time" exists
			if (ApiProbe.SharedPreferences.hasPrefKey(secondPrefs, StringHelper.decode(""))) {
				lastCheckTime = ApiProbe.SharedPreferences.getLongFromPrefs(secondPrefs, StringHelper.decode(""), 0L);
				isChanged = true;
			}
			// Check if the session ID exists
			if (ApiProbe.SharedPreferences.hasPrefKey(secondPrefs, StringHelper.decode(""))) {
				sessionId = ApiProbe.SharedPreferences.getStringFromPrefs(secondPrefs, StringHelper.decode(""), "");
				isChanged = true;
			}
			// Check if the version code exists
			if (ApiProbe.SharedPreferences.hasPrefKey(secondPrefs, StringHelper.decode(""))) {
				versionCode = ApiProbe.SharedPreferences.getIntFromPrefs(secondPrefs, StringHelper.decode(""), 0);
				isChanged = true;
			}
			// Check if the first label exists
			if (ApiProbe.SharedPreferences.hasPrefKey(secondPrefs, StringHelper.decode(""))) {
				labelOne = ApiProbe.SharedPreferences.getStringFromPrefs(secondPrefs, StringHelper.decode(""), "");
				isChanged = true;
			}
			// Check if the second label exists
			if (ApiProbe.SharedPreferences.hasPrefKey(secondPrefs, StringHelper.decode(""))) {
				labelTwo = ApiProbe.SharedPreferences.getStringFromPrefs(secondPrefs, StringHelper.decode(""), "");
				isChanged = true;
			}
			// Check if the third label exists
			if (ApiProbe.SharedPreferences.hasPrefKey(secondPrefs, StringHelper.decode(""))) {
				labelThree = ApiProbe.SharedPreferences.getStringFromPrefs(secondPrefs, StringHelper.decode(""), "");
				isChanged = true;
			}
			// Check if the fourth label exists
			if (ApiProbe.SharedPreferences.hasPrefKey(secondPrefs, StringHelper.decode(""))) {
				labelFour = ApiProbe.SharedPreferences.getStringFromPrefs(secondPrefs, StringHelper.decode(""), "");
				isChanged = true;
			}
		} catch (ClassCastException e) {
			LogHelper.logInfo(logTag, StringHelper.decode(""), e.toString());
			ErrorReporter.getInstance().reportException(e);
		}
		SharedPreferences.Editor editor = ApiProbe.SharedPreferences.openEditor(secondPrefs);
		if (editor != null) {
			editor.remove(StringHelper.decode(""));
			editor.remove(StringHelper.decode(""));
			editor.remove(StringHelper.decode(""));
			editor.remove(StringHelper.decode(""));
			editor.remove(StringHelper.decode(""));
			editor.remove(StringHelper.decode(""));
			editor.remove(StringHelper.decode(""));
			editor.remove(StringHelper.decode(""));
			editor.apply();
		}
		return isChanged;
	}

	// needsUpdate method tells whether the given values differ from the stored ones
	// Parameter(s):
	// long lastFetchTime - last fetch time
	// long lastCheckTime -  last check time
	// @Nonnull String sessionId - session ID
	// int versionCode - version code
	// returns: false if all given values match the stored ones, else true
	// usage:
	// boolean result = needsUpdate(lastFetchTime, lastCheckTime, sessionId, versionCode)
	boolean needsUpdate(final long lastFetchTime, final long lastCheckTime, @Nonnull final String sessionId, final int versionCode) {
		if (lastFetchTime == this.lastFetchTime && lastCheckTime == this.lastCheckTime) {
			if (sessionId.equals(this.sessionId) && versionCode == this.versionCode) {
				return false;
			}
		}
		return true;
	}

	// setIntByKey method changes the private integer field of the class
	// Parameter(s): String key - key name to find the integer field
			// int val - the new value
	// returns: true if the key matched and the value was set
	// usage:
	// boolean result -  setIntByKey(key, value)
	synchronized boolean setIntByKey(final String key, final int val) {
		if (key != null && key.equals(StringHelper.decode(""))) {
			if (versionCode != val) {
				versionCode = val;
				// The stored preferences are not up to date anymore
				dirty = true;
			}
			return true;
		}
		return false;
	}

	// setLongByKey method changes the value of the private long field that matches the key
	// Parameter(s): String key - key name to find the particular long value field
			// long val - the new value
	// returns: true if the key matched one of the long fields
	// usage:
	// boolean result - setLongByKey(key, val)
	synchronized boolean setLongByKey(final String key, final long val) {
		if (StringHelper.isEmpty(key)) {
			return false;
		}
		int keyOption = -1;
		switch (key.hashCode()) {
			case -130003045:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = 0;
				}
				break;
			case 325543574:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = 1;
				}
				break;
		}
		switch (keyOption) {
			case 0:
				if (lastFetchTime != val) {
					lastFetchTime = val;
					// The stored preferences are not up to date anymore
					dirty = true;
				}
				return true;
			case 1:
				if (lastCheckTime != val) {
					lastCheckTime = val;
					// The stored preferences are not up to date anymore
					dirty = true;
				}
				return true;
			default:
				return false;
		}
	}

	// setStringByKey method changes the value of the private string field that matches the key
	// Parameter(s): String key : key name to find the particular string value field
			// String value - the new value
	// returns: true if the key matched one of the string fields
	// usage:
	// boolean result = setStringByKey(key,value)
	synchronized boolean setStringByKey(final String key, final String value) {
		// Return if key is not valid or
		// value is missing
		if (StringHelper.isEmpty(key) || value == null) {
			return false;
		}
		int keyOption = -1;
		switch (key.hashCode()) {
			case -1962630338:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_SESSION_ID;
				}
				break;
			case -89133479:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_PAYLOAD;
				}
				break;
			case 342316631:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_LABEL_ONE;
				}
				break;
			case 342316634:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_LABEL_TWO;
				}
				break;
			case 342316638:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_LABEL_THREE;
				}
				break;
			case 342316649:
				if (key.equals(StringHelper.decode(""))) {
					keyOption = INDEX_LABEL_FOUR;
				}
				break;
		}
		switch (keyOption) {
			case INDEX_PAYLOAD:
				if (payload != null) {
					// Keep the current value if it may not be replaced or is unchanged
					if (!(StringHelper.isReplaceable(payload)) ||
						payload.equals(value)) {
						return true;
					}
				}
				payload = value;
				dirty = true;
				return true;
			case INDEX_LABEL_TWO:
				if (labelTwo != null) {
					// Keep the current value if it may not be replaced or is unchanged
					if (!(StringHelper.isReplaceable(labelTwo)) ||
						labelTwo.equals(value)) {
						return true;
					}
				}
				labelTwo = value;
				dirty = true;
				return true;
			case INDEX_LABEL_THREE:
				if (labelThree != null) {
					// Keep the current value if it may not be replaced or is unchanged
					if (!(StringHelper.isReplaceable(labelThree)) ||
						labelThree.equals(value)) {
						return true;
					}
				}
				labelThree = value;
				dirty = true;
				return true;
			case INDEX_LABEL_FOUR:
				if (labelFour != null) {
					// Keep the current value if it may not be replaced or is unchanged
					if (!(StringHelper.isReplaceable(labelFour)) ||
						labelFour.equals(value)) {
						return true;
					}
				}
				labelFour = value;
				dirty = true;
				return true;
			case INDEX_LABEL_ONE:
				if (labelOne != null) {
					// Keep the current value if it may not be replaced or is unchanged
					if (!(StringHelper.isReplaceable(labelOne)) ||
						labelOne.equals(value)) {
						return true;
					}
				}
				labelOne = value;
				dirty = true;
				return true;
			case INDEX_SESSION_ID:
				if (this.sessionId != null) {
					// Keep the current value if it may not be replaced or is unchanged
					if (!(StringHelper.isReplaceable(this.sessionId)) ||
					this.sessionId.equals(value)) {
						return true;
					}
				}
				this.sessionId = value;
				dirty = true;
				return true;
			default:
				return false;
		}
	}

	// writeStateToPrefs method saves the encrypted state string of the fields to shared preferences
	// Parameter(s): N/A
	// returns: true if saved to preferences successfully
	// usage:boolean save =  writeStateToPrefs()
	synchronized boolean writeStateToPrefs() {
		// Return if the context is not defined or the strings
		// are not valid
		if (host == null ||
			host.context == null ||
			StringHelper.isEmpty(prefsName) ||
			StringHelper.isEmpty(cipherKey)) {
			return false;
		}
		SharedPreferences encStore = host.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Return if a state is stored and has not changed
		if ((ApiProbe.SharedPreferences.hasPrefKey(encStore, StringHelper.decode(""))) && !dirty) {
			return false;
		}
		// Serialize all fields into one separated string
		StringBuilder formatBuilder = new StringBuilder();
		formatBuilder.append(lastFetchTime);
		formatBuilder.append("").append(lastCheckTime);
		formatBuilder.append("").append(versionCode);
		formatBuilder.append("");
		String sessionId = "";
		if (!(StringHelper.isEmpty(this.sessionId))) {
			sessionId = this.sessionId;
		}
		formatBuilder.append(sessionId).append("");
		String labelOne = "";
		if (!(StringHelper.isEmpty(this.labelOne))) {
			labelOne = this.labelOne;
		}
		formatBuilder.append(labelOne).append("");
		String labelTwo = "";
		if (!(StringHelper.isEmpty(this.labelTwo))) {
			labelTwo = this.labelTwo;
		}
		formatBuilder.append(labelTwo).append("");
		String labelThree = "";
		if (!(StringHelper.isEmpty(this.labelThree))) {
			labelThree = this.labelThree;
		}
		formatBuilder.append(labelThree).append("");
		String labelFour = "";
		if (!(StringHelper.isEmpty(this.labelFour))) {
			labelFour = this.labelFour;
		}
		formatBuilder.append(labelFour).append("");
		String payload = "";
		if (!(StringHelper.isEmpty(this.payload))) {
			payload = this.payload;
		}
		// Encrypt the serialized state
		String encString = TextCodec.encryptWithAlgorithm(formatBuilder.append(payload).toString(), cipherKey, StringHelper.decode(""));
		// If encryption fails, there is nothing to store
		if (StringHelper.isEmpty(encString)) {
			return false;
		}
		ApiProbe.SharedPreferences.storeStringInNamedPrefs(host, prefsName, StringHelper.decode(""), encString);
		dirty = false;
		return true;
	}

	// reset method clears all fields that hold the stored values
	// Parameter(s): N/A
	// returns:  N/A
	// usage:
	// reset()
	void reset() {
		lastFetchTime = 0;
		lastCheckTime = 0;
		sessionId = null;
		versionCode = 0;
		labelOne = null;
		labelTwo = null;
		labelThree = null;
		labelFour = null;
		payload = null;
	}
}
