/*
 * Wraps Android SharedPreferences around two private files: one holds offline analytics events
 * along with the typed values the UserDefault methods write, the other holds the installation and
 * universal ids that FotoAnswers.build reads. FotoAnswers.logCustom and the HttpPostConfig error
 * listener add events to the first file. getCustomEventJsonString turns that whole file into a
 * JSON array for HttpPostConfig.sendOfflineData, and a successful flush then removes each sent
 * entry by key through removeUserDefaulPreferences. Writes go through apply, which updates memory
 * at once and saves to disk in the background; only clearAllData uses commit and waits for the
 * write.
 */
package com.brinedor.analysist;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Used to save data which can't send to server.
 *
 */
public class AnalysistSP {
    /**
     * Offline events are stored in this file, one entry per event keyed by its millisecond
     * timestamp and a UUID, so anything else written here is read back as an event.
     */
    public static final String SYS_CONFIG_PREFS_NAME = "foto_answers_config";

    /**
     * Kept apart from the event file, so clearAllData and the event scan in
     * getCustomEventJsonString never touch the ids stored here.
     */
    public static final String FOTO_UUID_NAME = "foto_uuid_config";

    public static SharedPreferences getSysSharedPreferences(Context ctx) {
        // MODE_PRIVATE makes the file readable only by this app.
        return ctx.getSharedPreferences(SYS_CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSysSharedPreferencesForUUID(Context ctx){
        return ctx.getSharedPreferences(FOTO_UUID_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserDefaultString(Context c, String key, String defString) {
        return getSysSharedPreferences(c).getString(key, defString);
    }

    public static String getUserDefaultStringForUUID(Context c, String key, String defString){
        return getSysSharedPreferencesForUUID(c).getString(key, defString);
    }

    /**
     * Writing a key that already exists replaces its value, which is why the callers that queue
     * events build each key from the current millisecond and a UUID.
     */
    public static void setUserDefaultString(Context c, String key, String value) {
        SharedPreferences sysPrefs = getSysSharedPreferences(c);
        SharedPreferences.Editor sysEditor = sysPrefs.edit();
        sysEditor.putString(key, value);
        sysEditor.apply();
    }

    public static void setUserDefaultStringForUUID(Context c, String key, String value){
        SharedPreferences sysPrefs = getSysSharedPreferencesForUUID(c);
        SharedPreferences.Editor sysEditor = sysPrefs.edit();
        sysEditor.putString(key, value);
        sysEditor.apply();
    }

    public static boolean getUserDefaultBool(Context c, String key, boolean defBool) {
        return getSysSharedPreferences(c).getBoolean(key, defBool);
    }

    public static void setUserDefaultBool(Context c, String key, boolean value) {
        SharedPreferences sysPrefs = getSysSharedPreferences(c);
        SharedPreferences.Editor sysEditor = sysPrefs.edit();
        sysEditor.putBoolean(key, value);
        sysEditor.apply();
    }

    public static int getUserDefaultInteger(Context c, String key, int defInt) {
        return getSysSharedPreferences(c).getInt(key, defInt);
    }

    public static void setUserDefaultInteger(Context c, String key, int value) {
        SharedPreferences sysPrefs = getSysSharedPreferences(c);
        SharedPreferences.Editor sysEditor = sysPrefs.edit();
        sysEditor.putInt(key, value);
        sysEditor.apply();
    }

    public static long getUserDefaultLong(Context c, String key, long defLong) {
        return getSysSharedPreferences(c).getLong(key, defLong);
    }

    public static void setUserDefaultLong(Context c, String key, long value) {
        SharedPreferences sysPrefs = getSysSharedPreferences(c);
        SharedPreferences.Editor sysEditor = sysPrefs.edit();
        sysEditor.putLong(key, value);
        sysEditor.apply();
    }

    /**
     * The generic forms take any preferences file by name; this one returns false for a missing
     * key.
     */
    public static boolean getBoolean(Context context, String spname, String key) {
        SharedPreferences preference = context.getSharedPreferences(spname,
                Context.MODE_PRIVATE);
        return preference.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String spname, String key, boolean defaultValue) {
        SharedPreferences preference = context.getSharedPreferences(spname,
                Context.MODE_PRIVATE);
        return preference.getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String spname, String key,
                                   boolean value) {
        SharedPreferences preference = context.getSharedPreferences(spname,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * Shortcut to the event file, reading the same entry that getUserDefaultBool reads.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, SYS_CONFIG_PREFS_NAME, key, defaultValue);
    }


    public static void saveBoolean(Context context, String key, boolean value) {
        saveBoolean(context, SYS_CONFIG_PREFS_NAME, key, value);
    }

    public static void save(Context ctx, String spName, String key, String value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String get(Context ctx, String spName, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Returns null when the key is absent, because no default is offered.
        return sharedPreferences.getString(key, null);
    }

    public static void remove(Context ctx, String spName, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 清除所有数据
     *
     */
    public static void clearAllData(Context ctx) {
        clearAllData(ctx, SYS_CONFIG_PREFS_NAME);
    }

    /**
     * 清除所有数据
     *
     */
    private static void clearAllData(Context ctx, String spName) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Removes every entry of the event file, queued events included, and returns only after
        // the write.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * The flush success listener in HttpPostConfig calls this once for each event it matched in
     * the sent body.
     */
    public static void removeUserDefaulPreferences(Context ctx, String key) {
        remove(ctx, SYS_CONFIG_PREFS_NAME, key);
    }

    public static String getCustomEventJsonString(Context c){
        SharedPreferences sysPrefs = getSysSharedPreferences(c);

        Map<String, ?> maps = sysPrefs.getAll();
        List<CustomEvent> events = new ArrayList<>();
        Gson gson = new Gson();
        // Map order is unspecified, so the array does not follow logging order; each event keeps
        // its own timestamp field.
        for (Map.Entry<String, ?> entry : maps.entrySet()){
            LogUtils.e("FotoAnswers", entry.getKey() + ": " + entry.getValue().toString());
            // The text of each stored value is parsed as one CustomEvent; a value that is not a
            // JSON object makes Gson throw, and no array is returned.
            events.add(gson.fromJson(entry.getValue().toString(), CustomEvent.class));
        }

        // An empty file yields "[]".
        return gson.toJson(events);
    }
}
