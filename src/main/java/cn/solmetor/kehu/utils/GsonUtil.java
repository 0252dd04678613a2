/*
 * Wraps one shared Gson instance that turns JSON text into a UserModel, a DriverModel, or a
 * TreeMap whose keys come back in sorted order.
 */
package cn.solmetor.kehu.utils;

import cn.solmetor.kehu.model.DriverModel;
import cn.solmetor.kehu.model.UserModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static UserModel jsonToUserBean(String json) {
        return gson.fromJson(json, UserModel.class);
    }

    public static DriverModel jsonToDriverBean(String json) {
        return gson.fromJson(json, DriverModel.class);
    }

    public static TreeMap<String, Object> jsonToTreeMap(String json) {
        // The anonymous TypeToken subclass keeps the generic map type at runtime. With Gson's
        // defaults, JSON numbers in the values become Double.
        return gson.fromJson(json, new TypeToken<TreeMap<String, Object>>() {
        }.getType());
    }
}
