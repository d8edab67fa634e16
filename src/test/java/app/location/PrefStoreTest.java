/*
 * Robolectric tests for PrefStore and TextCodec. The first checks that saveState returns false and
 * writes no preferences when no cipher was built. The second checks that interleave and
 * deinterleave round-trip a ciphertext together with a binding string.
 */
package app.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {

    /** The cipher's names are hidden strings, so TextCodec builds no cipher and the state stays unsaved. */
    @Test
    public void stateIsNotWrittenWithoutACipher() {
        Context context = RuntimeEnvironment.getApplication();
        PrefStore store = new PrefStore(new ContextHolder(context), "key");
        store.refreshFromPrefs();

        assertFalse(store.saveState());
        // The preferences file name is the package name plus the store's key, opened with mode 0
        // (private); it must contain nothing.
        assertTrue(context.getSharedPreferences(context.getPackageName() + "key", 0).getAll().isEmpty());
    }

    /** The stored payload interleaves the ciphertext with the 36-character binding; decrypt takes them apart. */
    @Test
    public void payloadLayoutComesApart() {
        // Sixteen distinct bytes, 100 to 115, so any misplaced byte shows up in the array
        // comparison.
        byte[] ciphertext = new byte[16];
        for (int i = 0; i < ciphertext.length; i++) {
            ciphertext[i] = (byte) (100 + i);
        }
        // A UUID string is 36 bytes in UTF-8, the binding length that deinterleave is told below.
        byte[] binding = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
        byte[] payload = TextCodec.interleave(ciphertext, binding);

        // The payload is 16 + 36 = 52 bytes, so the first buffer gets 16 bytes and the second 36.
        // Exact sizes mean array() holds only the separated bytes.
        ByteBuffer first = ByteBuffer.allocate(payload.length - binding.length);
        ByteBuffer second = ByteBuffer.allocate(binding.length);
        // deinterleave reports success with true before the two buffers are compared against the
        // inputs.
        assertTrue(TextCodec.deinterleave(payload, binding.length, first, second));
        assertArrayEquals(ciphertext, first.array());
        assertArrayEquals(binding, second.array());
    }
}
