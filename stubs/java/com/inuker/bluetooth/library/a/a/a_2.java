/*
 * Stand-in for the firmware transfer that the app's BluetoothKit build carries (not served): sends a
 * firmware image to the connected glass over the Dialog SUOTA service, in blocks, with progress.
 */
package com.inuker.bluetooth.library.a.a;

/** Firmware transfer callback. */
public interface a_2 {
    /** progress, 0 to 100 */
    void a(float progress);

    /** the transfer started */
    void a();

    /** failed with an error code */
    void a(int code);

    /** done */
    void b();
}
