/*
 * Receives the result of a BleCommandQueue run: either the first non-zero write code or
 * completion.
 */
package com.quarinor.waterglass.models.bluetooth;

public interface ChainListener {

    void onError(int code);

    void onComplete();
}
