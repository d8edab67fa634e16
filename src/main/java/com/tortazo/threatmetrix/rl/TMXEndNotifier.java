/*
 * Callback that receives a finished profiling run's session ID and final status.
 */
package com.tortazo.threatmetrix.rl;

public interface TMXEndNotifier {
    void complete(TMXProfilingHandle.Result result);
}
