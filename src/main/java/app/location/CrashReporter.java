package app.location;

/** Reporter name of the SDK; see {@link ErrorReporter}. */
public class CrashReporter extends ErrorReporter {
}
