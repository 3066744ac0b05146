/*
 * Single-method generic callback that hands one TResult value to its receiver.
 */
package com.mideza.cloud;

public interface ResultCallback<TResult> {
    void onResult(TResult value);
}
