package app.location;

/** Platform probe name; see {@link ApiProbe}. */
public class Platform extends ApiProbe {
}
