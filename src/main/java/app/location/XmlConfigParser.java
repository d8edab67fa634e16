package app.location;

import java.util.ArrayList;
import java.util.List;

/** The profiling configuration values that the collectors read. */
class XmlConfigParser {
    /** Paths whose presence the root detection checks. */
    List<String> rootPaths = new ArrayList<>();
    /** Permissions whose grant state is reported. */
    List<String> permissions = new ArrayList<>();
    /** Seed of the tamper code index. */
    String tamperSeed;
    /** Key of the strong device id. */
    String deviceKey;
}
