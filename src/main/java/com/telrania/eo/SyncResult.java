/*
 * The volatile field lets a result set on one thread be seen by another thread that reads it
 * later. The result stays null until it is set.
 */
package com.telrania.eo;

/** Holds the result that the listener sets when profiling completes. */
public class SyncResult {
    private volatile String result;

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
