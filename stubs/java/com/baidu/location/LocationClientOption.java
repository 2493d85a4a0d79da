/* Stand-in for Baidu's location options (see LocationClient.java); the stand-in gives no address either way. */
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
