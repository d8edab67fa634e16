/*
 * Fluent builder: each setter stores one value in a package-private field and returns this. Calls
 * can therefore be chained in any order, and a later call overwrites an earlier one. Durations
 * arrive as an amount and a TimeUnit and are converted to milliseconds at once, so the unit is not
 * kept. Option bits start all set and are switched with disableOption and enableOption, and
 * non-fatal logging likewise starts enabled.
 */
package com.tortazo.threatmetrix.rl;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/** What profiling is set up with; TMXProfiling.init reads it. Times are kept in milliseconds. */
public class TMXConfig {
    /**
     * Package-private with no getters. Unset fields keep Java defaults (null, false, 0), so every
     * time limit defaults to 0 ms.
     */
    Context context;
    String orgId;
    String fpServer;
    String apiKey;
    TMXProfilingConnectionsInterface profilingConnections;
    boolean registerForLocationServices;
    int locationAccuracy;
    boolean advertisingIdCollection;
    boolean disableAppHashing;
    boolean disableAuthenticationModule;
    boolean disableInitPackageScan;
    boolean disableLocSerOnBatteryLow;
    boolean disableProfilePackageScan;
    boolean behavioSecInjectJavascriptCollector;
    String behavioSecWebFieldIdentifierAttribute;
    boolean behavioSecIdFromTag;
    Set<String> behavioSecIncludedActivities;
    Set<String> behavioSecMaskedFields;
    long highPowerUpdateTimeMs;
    long lowPowerUpdateTimeMs;
    long initPackageScanTimeLimitMs;
    long packageScanTimeLimitMs;
    long profileTimeoutMs;
    long screenOffTimeoutMs;
    /**
     * Starts true. Only disableNonfatalLogs changes it, and nothing here sets it back to true.
     */
    boolean nonfatalLogs = true;
    /**
     * All 64 bits are set, so every option starts enabled and the caller switches off the ones it
     * does not want.
     */
    long options = -1L;

    public TMXConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public TMXConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public TMXConfig setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    /**
     * Requests go through the object passed here. LoggingProfilingConnections is one such wrapper.
     */
    public TMXConfig setProfilingConnections(TMXProfilingConnectionsInterface profilingConnections) {
        this.profilingConnections = profilingConnections;
        return this;
    }

    public TMXConfig setRegisterForLocationServices(boolean registerForLocationServices) {
        this.registerForLocationServices = registerForLocationServices;
        return this;
    }

    public TMXConfig setLocationAccuracy(int locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
        return this;
    }

    public TMXConfig setAdvertisingIdCollection(boolean advertisingIdCollection) {
        this.advertisingIdCollection = advertisingIdCollection;
        return this;
    }

    public TMXConfig setDisableAppHashing(boolean disableAppHashing) {
        this.disableAppHashing = disableAppHashing;
        return this;
    }

    public TMXConfig setDisableAuthenticationModule(boolean disableAuthenticationModule) {
        this.disableAuthenticationModule = disableAuthenticationModule;
        return this;
    }

    public TMXConfig setDisableInitPackageScan(boolean disableInitPackageScan) {
        this.disableInitPackageScan = disableInitPackageScan;
        return this;
    }

    public TMXConfig setDisableLocSerOnBatteryLow(boolean disableLocSerOnBatteryLow) {
        this.disableLocSerOnBatteryLow = disableLocSerOnBatteryLow;
        return this;
    }

    public TMXConfig setDisableProfilePackageScan(boolean disableProfilePackageScan) {
        this.disableProfilePackageScan = disableProfilePackageScan;
        return this;
    }

    public TMXConfig setTMXBehavioSecInjectJavascriptCollector(boolean behavioSecInjectJavascriptCollector) {
        this.behavioSecInjectJavascriptCollector = behavioSecInjectJavascriptCollector;
        return this;
    }

    public TMXConfig setTMXBehavioSecWebFieldIdentifierAttribute(String behavioSecWebFieldIdentifierAttribute) {
        this.behavioSecWebFieldIdentifierAttribute = behavioSecWebFieldIdentifierAttribute;
        return this;
    }

    public TMXConfig setTMXBehavioSecIdFromTag(boolean behavioSecIdFromTag) {
        this.behavioSecIdFromTag = behavioSecIdFromTag;
        return this;
    }

    public TMXConfig setTMXBehavioSecIncludedActivities(Set<String> behavioSecIncludedActivities) {
        this.behavioSecIncludedActivities = behavioSecIncludedActivities;
        return this;
    }

    public TMXConfig setTMXBehavioSecMaskedFields(Set<String> behavioSecMaskedFields) {
        this.behavioSecMaskedFields = behavioSecMaskedFields;
        return this;
    }

    public TMXConfig setHighPowerUpdateTime(long time, TimeUnit unit) {
        // For example, (5, MINUTES) stores 300000. toMillis clamps to Long.MAX_VALUE or
        // Long.MIN_VALUE instead of overflowing.
        this.highPowerUpdateTimeMs = unit.toMillis(time);
        return this;
    }

    public TMXConfig setLowPowerUpdateTime(long time, TimeUnit unit) {
        this.lowPowerUpdateTimeMs = unit.toMillis(time);
        return this;
    }

    public TMXConfig setInitPackageScanTimeLimit(int time, TimeUnit unit) {
        // The int amount is widened to long before conversion, so (3, SECONDS) stores 3000.
        // Amounts below a millisecond truncate, so (500, MICROSECONDS) stores 0.
        this.initPackageScanTimeLimitMs = unit.toMillis(time);
        return this;
    }

    public TMXConfig setPackageScanTimeLimit(int time, TimeUnit unit) {
        this.packageScanTimeLimitMs = unit.toMillis(time);
        return this;
    }

    public TMXConfig setProfileTimeout(int time, TimeUnit unit) {
        // Zero and negative amounts are stored as given. Nothing in this class checks the range.
        this.profileTimeoutMs = unit.toMillis(time);
        return this;
    }

    public TMXConfig setScreenOffTimeout(int time, TimeUnit unit) {
        this.screenOffTimeoutMs = unit.toMillis(time);
        return this;
    }

    public TMXConfig disableNonfatalLogs() {
        // One-way: once this is called, nonfatalLogs stays false for this config.
        nonfatalLogs = false;
        return this;
    }

    public TMXConfig disableOption(long option) {
        // Clears only the given bits. Starting from -1L, disableOption(0x4) leaves every bit but
        // bit 2 set, which gives -5L.
        options &= ~option;
        return this;
    }

    public TMXConfig enableOption(long option) {
        // Sets the given bits and leaves bits that are already on unchanged. After
        // disableOption(0x4), enableOption(0x4) restores -1L.
        options |= option;
        return this;
    }
}
