/*
 * Reads the id stored under PrefStore.prefKeyOne. When it is empty or absent, a random UUID string
 * is made and the code tries to persist it.
 */
package app.location;

import java.util.UUID;

import javax.annotation.Nullable;

/**
 * The app-scoped device id (cookie) kept in the {@link PrefStore}.
 */
class DeviceIdStore {
    private DeviceIdStore() {
    }

    /**
     * @return the stored id, or a new random id that is stored and saved when the store takes it
     */
    static String loadOrCreateId(@Nullable PrefStore store) {
        String id = store == null ? null : store.getStringByKey(PrefStore.prefKeyOne);
        if (StringHelper.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // saveState runs only when setStringByKey reports success. With no store, every call
            // returns a new id, so the id is not stable across calls.
            if (store != null && store.setStringByKey(PrefStore.prefKeyOne, id)) {
                store.saveState();
            }
        }
        return id;
    }
}
