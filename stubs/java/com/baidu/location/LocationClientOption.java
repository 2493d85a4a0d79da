/* Stand-in for Baidu's location options (see LocationClient.java). */
package com.baidu.location;

public class LocationClientOption {

    public void setIsNeedAddress(boolean isNeedAddress) {
        // the stand-in gives no address either way
    }
}
