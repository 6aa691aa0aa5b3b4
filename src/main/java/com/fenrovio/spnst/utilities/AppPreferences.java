/*
 * Wraps one private SharedPreferences file, named by preferenceName, in static helpers that store,
 * read, check and delete string, int and boolean values. Each helper opens the file by name again
 * instead of holding it, so callers share state only through that file. Writes go through
 * commit(), which saves synchronously and reports success, and reads fall back to an empty string,
 * zero or false for missing keys.
 */
package com.fenrovio.spnst.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Every helper opens the file under this name, so changing it hides all values saved under the
     * old name from these methods.
     */
    public static final String preferenceName = "app_pref";

    /**
     * Package-private and empty; every member is static, so no instance is needed.
     */
    AppPreferences() {
    }

    public static String getValueFromSharedPreference(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // Returns an empty string when the key is absent; a key saved with a non-string type makes
        // getString throw ClassCastException.
        return sharedpreferences.getString(key, "");
    }

    public static boolean setValueInSharedPreference(Context context, String key, String value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        // commit() blocks until the write finishes and returns false if the value could not be
        // saved.
        return editor.commit();
    }

    public static boolean sharedPreferenceContains(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sharedpreferences.contains(key);
    }

    public static void removesharedPreferenceKey(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public static boolean setIntValueInSharedPreference(Context context, String key, int value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getIntValueFromSharedPreference(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // Missing keys read as 0, so a stored zero cannot be told apart from no value; use hasKey
        // to check for that.
        return sharedpreferences.getInt(key, 0);
    }

    /**
     * The value is unboxed when passed to putBoolean, so it must not be null.
     */
    public static boolean setBooleanValueInSharedPreference(Context context, String key,
                                                            Boolean value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBooleanValueFromSharedPreference(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sharedpreferences.getBoolean(key, false);
    }

    /**
     * Performs the same check as sharedPreferenceContains.
     */
    public static boolean hasKey(Context context, String key){
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sharedpreferences.contains(key);
    }

    /**
     * Removes every key in the file at once and returns the commit result.
     */
    public static boolean clear(Context context){
        SharedPreferences sharedpreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor    = sharedpreferences.edit();
        editor.clear();
        return editor.commit();
    }

}
