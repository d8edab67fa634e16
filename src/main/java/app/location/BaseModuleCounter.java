/*
 * Adds to the inherited gate a getCounter that passes index to the DeviceInfoProvider singleton
 * and returns its tamper code unchanged.
 */
package app.location;

/**
 * The base module's counterpart of {@link CollectionGate}: its tamper code for an index, from its
 * native library (0 while the library is not loaded).
 */
public class BaseModuleCounter extends CollectionGate {

    public static Long getCounter(int index) {
        return DeviceInfoProvider.getInstance().getTamperCode(index);
    }
}
