package app.location;

/** The behaviour module's gate; see {@link CollectionGate}. */
public class ModuleActionHelper extends CollectionGate {
}
