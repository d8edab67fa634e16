package com.tortazo.threatmetrix.rl;

/** The profiling SDK's entry point. */
public class TMXProfiling {
    private static final TMXProfiling INSTANCE = new TMXProfiling();

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public void init(TMXConfig config) {
        throw new UnsupportedOperationException("TODO issue 4");
    }

    public TMXProfilingHandle profile(TMXProfilingOptions options, TMXEndNotifier notifier) {
        throw new UnsupportedOperationException("TODO issue 4");
    }
}
