package app.location;

import android.os.Build;

/** The platform facts that KeyStoreAuth's key generation branches on; see ApiProbe. */
final class BuildConfig {
    static final int SDK_VERSION = Build.VERSION.SDK_INT;
    static final boolean IS_MARSHMALLOW = ApiProbe.HardwareStrongID.getKeyGenReady();
    static final boolean IS_KEYPAIRGEN_SUPPORTED = ApiProbe.HardwareStrongID.getKeyEntryReady();
    static final boolean IS_SIGNING_SUPPORTED = ApiProbe.HardwareStrongID.getSignatureReady();

    private BuildConfig() {
    }
}
