/* Stand-in for Baidu's location listener (see LocationClient.java). */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
