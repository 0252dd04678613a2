/*
 * Wraps one Baidu LocationClient. The constructor applies the default option, and listeners are
 * added to and removed from that client. start and stop act only when the client is stopped or
 * running, respectively. setLocationOption stops a running client before swapping options and does
 * not restart it, so callers must call start again. Both option getters lazily create a blank
 * option on first use.
 */
package cn.solmetor.kehu.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务，应用中只初始化一个
 */
public class LocationService {

    private LocationClient client;
    /**
     * Created lazily and applied once, by the constructor.
     */
    private LocationClientOption mOption;
    /**
     * Holds the last option passed to setLocationOption, or a blank one created by getOption.
     */
    private LocationClientOption DIYoption;

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext);
        client.setLocOption(getDefaultLocationClientOption());
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        if (client.isStarted()) {
            client.stop();
        }
        DIYoption = option;
        client.setLocOption(option);
    }

    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
        }
        return mOption;
    }

    public LocationClientOption getOption() {
        if (DIYoption == null) {
            DIYoption = new LocationClientOption();
        }
        return DIYoption;
    }

    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
