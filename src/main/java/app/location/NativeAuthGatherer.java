/*
 * Wraps a native helper in one lazily created, process-wide instance. loadLibrary first tries to
 * initialize the helper from the app's files directory. If that fails, it only records whether a
 * file matching the name exists in the package's native library directory. Each other operation
 * (hashing, tamper codes, signing, cancel, device-ID attestation) calls the helper only after
 * initialized is true. Otherwise, or when the helper throws any Throwable, it logs the error and
 * returns a fixed fallback (null, 0 or -1). Loading uses double-checked locking on the volatile
 * flag, so once one load succeeds, later calls skip the helper's loader.
 */
package app.location;

import android.content.ContentResolver;
import android.content.Context;

import com.tortazo.threatmetrix.rl.AuthNativeGathererHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class NativeAuthGatherer {
   public static int contentPhase;
   public static int contentStage;
   private static String decodedLabel;
   private final AuthNativeGathererHelper helper = new AuthNativeGathererHelper();
   /**
    * Volatile so the unlocked first check in loadLibraryFromPath and the guard in every forwarding
    * method see a value another thread wrote under the lock.
    */
   volatile boolean initialized = false;
   /**
    * Set only by loadLibrary, when the files-directory load fails but a matching name is listed in
    * nativeLibraryDir; nothing here resets it.
    */
   boolean libraryFound = false;
   private final Lock lock = new ReentrantLock();
   private static String logTag;

   static {
      StrongAuthLog.logSeedA = 6670;
      contentPhase = 8527;
      Strings.stringSeedA = 7514;
      StrongAuthLog.logSeedB = 6085;
      Strings.stringSeedB = 7576;
      contentStage = 6474;
      decodedLabel = Strings.decode("");
      logTag = StrongAuthLog.tagFor(NativeAuthGatherer.class);
   }

   /**
    * Holder idiom: class initialization of the nested holder creates the instance on first call,
    * with thread safety from the JVM rather than a lock.
    */
   static NativeAuthGatherer getInstance() {
      return NativeAuthGatherer.AuthNativeGathererInstanceMaker.instance;
   }

   @Nullable
   String hashBytes(@Nullable byte[] data) {
      try {
         String hashBytes = null;
         // Null data or an uninitialized helper yields null rather than a hash.
         if (this.initialized && data != null) {
            hashBytes = this.helper.sha256HexEncode(data);
         }

         return hashBytes;
      } catch (Throwable e) {
         StrongAuthLog.e(logTag, Strings.decode(""), e);
         return null;
      }
   }

   long getTamperCode(int type) {
      try {
         // 0 is returned both when not initialized and when the helper throws, so callers cannot
         // tell either case from a genuine 0 code.
         return this.initialized ? this.helper.getTamperCode(type) : 0L;
      } catch (Throwable e) {
         StrongAuthLog.e(logTag, Strings.decode(""), e);
         return 0L;
      }
   }

   boolean loadLibrary(@Nonnull Context context, @Nonnull String libraryName) {
      String fileLibPath = context.getFilesDir().getAbsolutePath();
      String pkgLibPath = context.getApplicationInfo().nativeLibraryDir;
      // nativeLibraryDir is only scanned, never loaded from, so a match there leaves initialized
      // false and just sets libraryFound.
      if (!this.loadLibraryFromPath(libraryName, fileLibPath)) {
         FilenameFilter filter = new FilenameFilter() {
            String pattern = libraryName;

            @Override
            public boolean accept(File dir, @Nonnull String name) {
               // Substring match: with libraryName "auth", both "libauth.so" and "libauthx.so" are
               // accepted.
               return name.contains(this.pattern);
            }
         };
         String[] libs = new File(pkgLibPath).list(filter);
         // File.list returns null when the directory is missing or unreadable, which is treated
         // like an empty listing.
         if (libs != null && libs.length != 0) {
            this.libraryFound = true;
         }
      }

      // Reflects only the files-directory attempt or an earlier successful load.
      return this.initialized;
   }

   boolean loadLibraryFromPath(String libName, String fullPathName) {
      if (this.initialized) {
         return true;
      } else {
         try {
            this.lock.lock();
            // Re-checked under the lock because another thread may have finished loading while
            // this one waited.
            if (this.initialized) {
               return this.initialized;
            }

            try {
               this.initialized = this.helper.bIYQgQ(libName, fullPathName);
               StrongAuthLog.i(logTag, this.initialized ? Strings.decode("") : Strings.decode(""));
            } catch (UnsatisfiedLinkError e) {
               StrongAuthLog.e(logTag, Strings.decode("") + e.getMessage());
               this.initialized = false;
            } catch (Throwable e) {
               StrongAuthLog.e(logTag, Strings.decode(""), e);
               this.initialized = false;
            }
         } finally {
            this.lock.unlock();
         }

         return this.initialized;
      }
   }

   int cancelAttestation() {
      try {
         // -1 signals either not initialized or a helper failure.
         return this.initialized ? this.helper.cancel() : -1;
      } catch (Throwable e) {
         StrongAuthLog.e(logTag, Strings.decode(""), e);
         return -1;
      }
   }

   @Nullable
   byte[] signData(byte[] data, ContentResolver resolver) {
      try {
         return this.initialized ? this.helper.sign(data, resolver) : null;
      } catch (Throwable e) {
         StrongAuthLog.e(logTag, Strings.decode(""), e);
         return null;
      }
   }

   @Nullable
   Map<String, String> attestDeviceIds(String statusDir, String uuid, Context context) {
      Strings.decode("");
      Strings.decode("");
      Strings.decode("");
      Strings.decode("");
      Strings.decode("");
      Strings.decode("");
      Strings.decode("");

      try {
         if (this.initialized) {
            Map<String, String> attestedIds = new HashMap<>();
            // A null array throws NullPointerException, caught below. One element fills a single
            // key. Six elements fill six keys in reordered positions plus a seventh key mapped to
            // null. Any other length returns an empty map.
            String[] strongIds = this.helper.attestStrongID(statusDir, uuid, context, FeatureFlags.strongIdMode);
            if (strongIds.length == 1) {
               attestedIds.put(Strings.decode(""), strongIds[0]);
            } else if (strongIds.length == 6) {
               attestedIds.put(Strings.decode(""), strongIds[4]);
               attestedIds.put(Strings.decode(""), strongIds[0]);
               attestedIds.put(Strings.decode(""), strongIds[2]);
               attestedIds.put(Strings.decode(""), strongIds[1]);
               attestedIds.put(Strings.decode(""), strongIds[3]);
               attestedIds.put(Strings.decode(""), strongIds[5]);
               attestedIds.put(Strings.decode(""), null);
            }

            return attestedIds;
         }
      } catch (Throwable e) {
         StrongAuthLog.e(logTag, Strings.decode(""), e);
      }

      // Null means not initialized or failed; an initialized helper with an unexpected result
      // length gives an empty map instead.
      return null;
   }

   boolean isLibraryFound() {
      // True only when a matching library was listed in nativeLibraryDir but never loaded.
      return !this.initialized && this.libraryFound;
   }

   boolean isInitialized() {
      return this.initialized;
   }

   private static class AuthNativeGathererInstanceMaker {
      private static final NativeAuthGatherer instance = new NativeAuthGatherer();

      private AuthNativeGathererInstanceMaker() {
      }
   }
}
