// Stand-in for MMKV (com.tencent.mmkv): the served library needs native code built for Android devices.
// Same key-value behaviour on Android's SharedPreferences, one file per MMKV id.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context context;
    private static MMKVHandler handler;

    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static void registerHandler(MMKVHandler h) {
        // Kept but never called; real MMKV reports errors and log output to the registered
        // handler.
        handler = h;
    }

    public static void disableProcessModeChecker() {
    }

    /**
     * Both mode and cryptKey are ignored: unlike real MMKV, nothing is encrypted, and every call
     * gets the same "mmkv.default" store.
     */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID("mmkv.default", mode);
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String id, int mode) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // mode is ignored: a private SharedPreferences file is used even for MULTI_PROCESS_MODE,
        // so writes from other processes are not seen, unlike real MMKV.
        return new MMKV(context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    private SharedPreferences.Editor e() {
        if (editor == null) editor = prefs.edit();
        return editor;
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            remove(key);
            return true;
        }
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Stored as a Base64 string under the key, so getString on the same key returns that text;
        // real MMKV keeps the parcel's raw bytes.
        String data = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        parcel.recycle();
        putString(key, data);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String data = prefs.getString(key, null);
        if (data == null) return null;
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Field f = tClass.getField("CREATOR");
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) f.get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception ex) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public void sync() {
        commit();
    }

    // SharedPreferences
    @Override public Map<String, ?> getAll() { return prefs.getAll(); }
    @Override public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return prefs.getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return prefs.contains(key); }
    @Override public SharedPreferences.Editor edit() { return this; }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { prefs.registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { prefs.unregisterOnSharedPreferenceChangeListener(l); }

    // Editor: like MMKV, every put is written at once.
    @Override public SharedPreferences.Editor putString(String key, String value) { e().putString(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor putStringSet(String key, Set<String> values) { e().putStringSet(key, values).apply(); return this; }
    @Override public SharedPreferences.Editor putInt(String key, int value) { e().putInt(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor putLong(String key, long value) { e().putLong(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor putFloat(String key, float value) { e().putFloat(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor putBoolean(String key, boolean value) { e().putBoolean(key, value).apply(); return this; }
    @Override public SharedPreferences.Editor remove(String key) { e().remove(key).apply(); return this; }
    @Override public SharedPreferences.Editor clear() { e().clear().apply(); return this; }
    @Override public boolean commit() { return e().commit(); }
    @Override public void apply() { e().apply(); }
}
