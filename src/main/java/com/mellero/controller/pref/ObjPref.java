/*
 * Saves each form page's model as a JSON string under its own key in the private "ObjPref"
 * preferences file, and rebuilds it with Gson on the way back. Each getter and setter pair is a
 * thin call to get or put with the page's key and model class. The key string must match between
 * the two methods of a pair, because a mismatched key reads back the empty default. clearPref
 * wipes all pages together.
 */
package com.mellero.controller.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mellero.model.pref_model.AddDModel;
import com.mellero.model.pref_model.BankDModel;
import com.mellero.model.pref_model.BasicDModel;
import com.mellero.model.pref_model.CommDModel;
import com.mellero.model.pref_model.DPDModel;
import com.mellero.model.pref_model.LDTradeDModel;
import com.mellero.model.pref_model.NomDModel;
import com.mellero.model.pref_model.NomFormDModel;
import com.mellero.model.pref_model.OtherDModel;
import com.mellero.model.pref_model.TradeDModel;

/**
 * Unsent form state of each page, saved on pause and restored on resume. A page with nothing
 * saved gets a model whose fields are all null.
 */
public class ObjPref {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public ObjPref(Context context) {
        prefs = context.getSharedPreferences("ObjPref", Context.MODE_PRIVATE);
    }

    private <T> T get(String key, Class<T> cls) {
        // With nothing stored, the default "{}" makes Gson build an empty instance of cls. A
        // stored string that is not valid JSON for cls makes fromJson throw instead of returning a
        // default.
        return gson.fromJson(prefs.getString(key, "{}"), cls);
    }

    private void put(String key, Object model) {
        // Passing a null model stores the JSON text "null", which the matching getter turns back
        // into null rather than an empty model.
        prefs.edit().putString(key, gson.toJson(model)).apply();
    }

    public BasicDModel getBasicDetails() { return get("basicDetails", BasicDModel.class); }

    public void setBasicDetails(BasicDModel model) { put("basicDetails", model); }

    public AddDModel getAddDetails() { return get("addDetails", AddDModel.class); }

    public void setAddDetails(AddDModel model) { put("addDetails", model); }

    public BankDModel getBankDetails() { return get("bankDetails", BankDModel.class); }

    public void setBankDetails(BankDModel model) { put("bankDetails", model); }

    public DPDModel getDPDetails() { return get("dpDetails", DPDModel.class); }

    public void setDPDetails(DPDModel model) { put("dpDetails", model); }

    public TradeDModel getTradDetails() { return get("tradDetails", TradeDModel.class); }

    public void setTradDetails(TradeDModel model) { put("tradDetails", model); }

    public LDTradeDModel getLDTradDetails() { return get("ldTradDetails", LDTradeDModel.class); }

    public void setLDTradDetails(LDTradeDModel model) { put("ldTradDetails", model); }

    public CommDModel getCommDetails() { return get("commDetails", CommDModel.class); }

    public void setCommDetails(CommDModel model) { put("commDetails", model); }

    public NomDModel getNomDetails() { return get("nomDetails", NomDModel.class); }

    public void setNomDetails(NomDModel model) { put("nomDetails", model); }

    public NomFormDModel getNomFormDetails() { return get("nomFormDetails", NomFormDModel.class); }

    public void setNomFormDetails(NomFormDModel model) { put("nomFormDetails", model); }

    public OtherDModel getOtherDetails() { return get("otherDetails", OtherDModel.class); }

    public void setOtherDetails(OtherDModel model) { put("otherDetails", model); }

    /**
     * Afterwards every getter returns an empty model.
     */
    public void clearPref() {
        prefs.edit().clear().apply();
    }
}
