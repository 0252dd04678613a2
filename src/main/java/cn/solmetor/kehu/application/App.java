/*
 * Builds, once per process, the shared LocationService and the Retrofit Engine that BaseActivity
 * hands to every activity.
 */
package cn.solmetor.kehu.application;

import android.app.Application;

import cn.solmetor.kehu.engine.Engine;
import cn.solmetor.kehu.service.LocationService;

import retrofit2.Retrofit;

public class App extends Application {

    public LocationService locationService;
    public Engine mEngine;

    @Override
    public void onCreate() {
        super.onCreate();
        locationService = new LocationService(getApplicationContext());
        // 服务端地址：系统属性 api.server 可改为其它服务器
        mEngine = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.server", "http://www.service.example/index.php/Api/"))
                .build().create(Engine.class);
    }
}
