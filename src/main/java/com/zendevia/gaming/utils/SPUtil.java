/*
 * Stores any Serializable object in a private preferences file as a Base64 string of its Java
 * serialization, and reads it back the same way. Commits are synchronous.
 */
package com.zendevia.gaming.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zendevia.gaming.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 存取对象（Java 序列化后 Base64）
 */
public class SPUtil {
    private static final String NAME = "gaming_share";

    private static SharedPreferences getShare() {
        // The preferences come from the application singleton, so this works without a Context
        // argument.
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveObjectToShare(String key, Object value) {
        if (value == null) {
            // A null value removes the key, so a later read returns null.
            getShare().edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // A value that is not Serializable throws here. The exception is caught and nothing is
            // written, so any earlier stored value stays.
            oos.writeObject(value);
            oos.close();
            getShare().edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getObjectFromShare(String key) {
        String str = getShare().getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
