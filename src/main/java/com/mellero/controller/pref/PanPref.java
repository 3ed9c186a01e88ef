/*
 * Holds the application being edited in the private "PanPref" preferences file. The PAN details
 * are kept as Gson JSON, and the selected nominee id and the terms flag as plain values. Nothing
 * stored reads as an empty model, "" or false.
 */
package com.mellero.controller.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mellero.model.pref_model.PanDetailsModel;

/**
 * The application being edited: its PAN details, the selected nominee and the terms choice.
 */
public class PanPref {
    private final SharedPreferences prefs;

    public PanPref(Context context) {
        prefs = context.getSharedPreferences("PanPref", Context.MODE_PRIVATE);
    }

    public PanDetailsModel getPanDetails() {
        String json = prefs.getString("panDetails", null);
        // A missing key gives a model of twelve empty strings and 0 instead of null, so callers
        // can read its fields straight away.
        if (json == null) {
            return new PanDetailsModel("", "", "", "", "", "", "", "", "", "", "", "", 0);
        }
        return new Gson().fromJson(json, PanDetailsModel.class);
    }

    public void setPanDetails(PanDetailsModel model) {
        prefs.edit().putString("panDetails", new Gson().toJson(model)).apply();
    }

    public String getNomID() { return prefs.getString("nomID", ""); }

    public void setNomID(String value) { prefs.edit().putString("nomID", value).apply(); }

    public boolean getTerms() { return prefs.getBoolean("terms", false); }

    public void setTerms(boolean value) { prefs.edit().putBoolean("terms", value).apply(); }

    public void clearPref() {
        prefs.edit().clear().apply();
    }
}
