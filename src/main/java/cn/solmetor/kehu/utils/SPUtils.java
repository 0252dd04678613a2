/*
 * Keeps app values in the private SharedPreferences file "share_data", always stored as strings.
 * put writes String.valueOf of the value and get reads a string back, so 5 returns as "5".
 * saveObject and readObject store a whole Serializable object as Base64 text of its Java
 * serialized bytes, under an ordinary key in the same file.
 */
package cn.solmetor.kehu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // null object is stored as the text "null".
        sp(context).edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        // defaultObject must be a String or null, because it is cast to String before the lookup.
        return sp(context).getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    // 对象序列化后以 Base64 保存
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing the ObjectOutputStream first flushes its buffered block data, so toByteArray
            // returns the complete stream.
            oos.close();
            // Goes through put, so readObject must use the same key to find it.
            put(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object readObject(Context context, String key) {
        String str = sp(context).getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            // Any decode or deserialization failure, such as corrupt text or a changed class,
            // returns null, just like a missing key.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
