/*
 * Single-method callback that receives a result string once an operation finishes.
 */
package com.telrania.eo;

public interface OnFinishedListener {
    void onFinished(String result);
}
