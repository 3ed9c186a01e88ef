/*
 * Stores the server's field settings as one Gson JSON array under "setting" in the private
 * "SettingPref" file, and rebuilds the list on every read.
 */
package com.mellero.controller.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellero.model.SettingDataModel;

import java.util.ArrayList;

/**
 * The field-wise settings (which fields the app shows and their defaults) from the server.
 */
public class SettingPref {
    private final SharedPreferences prefs;

    public SettingPref(Context context) {
        prefs = context.getSharedPreferences("SettingPref", Context.MODE_PRIVATE);
    }

    public ArrayList<SettingDataModel> getSetting() {
        // The TypeToken carries the element type that the generic ArrayList loses at run time, so
        // the items come back as SettingDataModel. With nothing stored, "[]" yields an empty list.
        return new Gson().fromJson(prefs.getString("setting", "[]"),
                new TypeToken<ArrayList<SettingDataModel>>() { }.getType());
    }

    public void setSetting(ArrayList<SettingDataModel> setting) {
        prefs.edit().putString("setting", new Gson().toJson(setting)).apply();
    }
}
