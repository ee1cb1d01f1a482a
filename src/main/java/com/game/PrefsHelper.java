/*
 * Wraps a named private SharedPreferences file. save writes every map entry as a string and
 * commits synchronously, and read returns all stored entries.
 */
package com.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class PrefsHelper {
    
    private Context context;
    
    public PrefsHelper(Context context) {
        super();
        this.context = context;
    }

    public boolean save(Map<String, String> map, String prefsFile){
        SharedPreferences prefs = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        Set<String> keys = map.keySet();
        // Keys already in the file but absent from the map are kept. A null map value removes that
        // key.
        for(String key : keys){
            edit.putString(key, map.get(key));
        }
        // commit blocks until the write finishes and returns false if it fails.
        return edit.commit();
    }
    
    public Map<String, String> read(String prefsFile){
        SharedPreferences prefs = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        // The cast is unchecked, so the typed result holds only while the file contains string
        // values.
        return (Map<String, String>) prefs.getAll();
    }
}
