package app.location;

/** The base module's counterpart of {@link CollectionGate}: its metadata value for an index. */
public class BaseModuleCounter extends CollectionGate {

    public static Long getCounter(int index) {
        return toMetadataValue(index);
    }
}
