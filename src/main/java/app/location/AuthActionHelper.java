/*
 * Adds to the inherited gate a lookup that passes index to the NativeAuthGatherer singleton and
 * returns its tamper code unchanged.
 */
package app.location;

/**
 * The strong-auth module's gate (CollectionGate's flag), and its metadata value for an index: the native
 * library's tamper code, 0 while the library is not loaded.
 */
public class AuthActionHelper extends CollectionGate {

    static Long getModuleMetadata(int index) {
        return NativeAuthGatherer.getInstance().getTamperCode(index);
    }
}
