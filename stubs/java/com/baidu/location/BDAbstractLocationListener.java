/*
 * Stand-in for the Baidu location SDK (not served): see LocationClient.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** onReceiveLocation */
    public abstract void a(BDLocation location);
}
