// Stand-in for Baidu LocSDK's location listener.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
