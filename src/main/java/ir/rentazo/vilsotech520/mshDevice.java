package ir.rentazo.vilsotech520;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * Value store of the devices on SharedPreferences. Each value belongs to a device: it is kept
 * under "<device id>_<name>", and getValue/putValue use the active device's id (1 at first).
 */
public class mshDevice {
    static SharedPreferences preferences;

    public static void setAppContext(Context context) {
        preferences = context.getSharedPreferences("mshDevice", Context.MODE_PRIVATE);
    }

    static String key(int id, String name) {
        return id + "_" + name;
    }

    static String key(String name) {
        return key(getActiveDeviceIndex(), name);
    }

    public static String getValue(String name, String defaultValue) {
        return preferences.getString(key(name), defaultValue);
    }

    public static int getValue(String name, int defaultValue) {
        return preferences.getInt(key(name), defaultValue);
    }

    public static long getValue(String name, long defaultValue) {
        return preferences.getLong(key(name), defaultValue);
    }

    public static void putValue(String name, String value) {
        preferences.edit().putString(key(name), value).commit();
    }

    public static void putValue(String name, int value) {
        preferences.edit().putInt(key(name), value).commit();
    }

    public static void putValue(String name, long value) {
        preferences.edit().putLong(key(name), value).commit();
    }

    public static void putValue(String name, float value) {
        preferences.edit().putFloat(key(name), value).commit();
    }

    /** Every stored entry, one "key=value" a line. */
    public static String getAll() {
        String s = "";
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(preferences.getAll()).entrySet())
            s = s + entry.getKey() + "=" + entry.getValue() + "\n";
        return s;
    }

    public static int getActiveDeviceIndex() {
        return preferences.getInt("activeDevice", 1);
    }

    public static void setActiveDeviceId(int id) {
        preferences.edit().putInt("activeDevice", id).commit();
    }

    public static String getActiveDeviceNumber() {
        return getDeviceNumberById(getActiveDeviceIndex());
    }

    /** The password that SettingsActivity and a "new pass" reply store. */
    public static String getActiveDevicePassword() {
        return getValue("password", "");
    }

    /** How many devices, from id 1 up, have a number. */
    public static int getDeviceCount() {
        int count = 0;
        while (preferences.contains(key(count + 1, "number")))
            count++;
        return count;
    }

    public static String getDeviceNumberById(int id) {
        return preferences.getString(key(id, "number"), "");
    }
}
