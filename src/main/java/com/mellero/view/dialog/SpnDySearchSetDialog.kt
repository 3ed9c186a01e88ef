/*
 * Fills one trading segment's brokerage spinner on LFSTradingActivity from a brokerage response,
 * and keeps that segment's code and description fields on the activity in step with the choice.
 * The segment name chooses the spinner, the saved code and the field pair through three parallel
 * when blocks, so a new segment needs an entry in each. Every choice, whether it comes from the
 * spinner listener, a matching saved code or the search dialog, is written through setBrok.
 */
package com.mellero.view.dialog

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.LFSBrokData
import com.mellero.model.LFSBrokModel
import com.mellero.view.activity.LFSTradingActivity
import com.mellero.view.adapter.LFSBrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Sets a segment's LFS brokerage: the plans of the chosen brokerage code fill the segment's
 * brokerage spinner. A saved brokerage found in the list is selected directly; otherwise a
 * searchable list of the plans is shown to pick from.
 */
object SpnDySearchSetDialog {

    fun onShow(root: View, activity: LFSTradingActivity, model: LFSBrokModel, segment: String?, params: HashMap<String, String>) {
        try {
            // An unknown segment name has no spinner, so the method returns at once without
            // touching the screen.
            val spinner = root.findViewById<SearchableSpinner>(spinnerId(segment) ?: return)
            val list = model.tbldata
            // A missing or empty plan list clears the spinner's adapter, so no plans from an
            // earlier code stay selectable.
            if (list == null || list.isEmpty()) {
                spinner.adapter = null
                Alerts.alert(activity, activity.getString(R.string.no_brokerage_mapped))
                return
            }
            spinner.adapter = LFSBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, list)
            // The listener writes the picked plan's trimmed code and description into this
            // segment's activity fields on every selection.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    setBrok(activity, segment, list[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            // Codes are compared trimmed and ignoring case, so a plan code of " B01 " matches a
            // saved "b01". A result of -1 means no match and leads on to the dialog.
            val saved = list.indexOfFirst { it.BROKCODE.trim().equals(getBrok(activity, segment), true) }
            if (saved >= 0) {
                // Selects without animation, then calls setBrok directly so the activity fields
                // are set without waiting for a listener callback.
                spinner.setSelection(saved, false)
                setBrok(activity, segment, list[saved])
                return
            }
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_spn_search)
            // The title shows the BrokerageCode request parameter; if that key is absent, the
            // title is empty.
            dialog.findViewById<TextView>(R.id.searchTitle).text = params["BrokerageCode"]
            // Both the rows and the text filter use each plan's toString().
            val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, ArrayList<LFSBrokData>(list))
            val planList = dialog.findViewById<ListView>(R.id.searchList)
            planList.adapter = adapter
            planList.setOnItemClickListener { _, _, position, _ ->
                val data = adapter.getItem(position)!!
                // The item is taken from the adapter rather than from list, because after
                // filtering the tapped position counts only the filtered rows; indexOf then maps
                // the item back to its spinner position.
                spinner.setSelection(list.indexOf(data), false)
                setBrok(activity, segment, data)
                dialog.dismiss()
            }
            dialog.findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each keystroke refilters in the background, and the list changes when the
                    // filter publishes its results.
                    adapter.filter.filter(s)
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            // Closing without a pick sets no brokerage from the dialog.
            dialog.findViewById<TextView>(R.id.closeSearch).setOnClickListener { dialog.dismiss() }
            dialog.show()
        } catch (e: Exception) {
            // Any failure, such as a missing view, is logged, and the spinner stays as it was at
            // that point.
            Common.printEr(e)
        }
    }

    /**
     * Maps the eight segment names to their spinner ids; any other name, including null, gives
     * null.
     */
    private fun spinnerId(segment: String?): Int? {
        return when (segment) {
            "EquityCashDelivery" -> R.id.spnEqDelBrok
            "EquityCashIntraday" -> R.id.spnEqIntraBrok
            "EquityFuture" -> R.id.spnEqFutureBrok
            "EquityOption" -> R.id.spnEqOptionBrok
            "CommodityFuture" -> R.id.spnCommFutureBrok
            "CommodityOption" -> R.id.spnCommOptionBrok
            "CurrencyFuture" -> R.id.spnCurrFutBrok
            "CurrencyOption" -> R.id.spnCurrOptionBrok
            else -> null
        }
    }

    /**
     * Unlike spinnerId, an unmatched or null segment falls through to the currency option field;
     * onShow only gets here for the eight known names.
     */
    private fun getBrok(activity: LFSTradingActivity, segment: String?): String {
        return when (segment) {
            "EquityCashDelivery" -> activity.eqDelBrok
            "EquityCashIntraday" -> activity.eqIntraBrok
            "EquityFuture" -> activity.eqFutBrok
            "EquityOption" -> activity.eqOptBrok
            "CommodityFuture" -> activity.commFutBrok
            "CommodityOption" -> activity.commOptBrok
            "CurrencyFuture" -> activity.currFutBrok
            else -> activity.currOptBrok
        }
    }

    /**
     * Both values are stored trimmed; an unknown segment matches no branch and changes nothing.
     */
    private fun setBrok(activity: LFSTradingActivity, segment: String?, data: LFSBrokData) {
        val brok = data.BROKCODE.trim()
        val desc = data.BRKGDESC.trim()
        when (segment) {
            "EquityCashDelivery" -> { activity.eqDelBrok = brok; activity.eqDelDesc = desc }
            "EquityCashIntraday" -> { activity.eqIntraBrok = brok; activity.eqIntraDesc = desc }
            "EquityFuture" -> { activity.eqFutBrok = brok; activity.eqFutDesc = desc }
            "EquityOption" -> { activity.eqOptBrok = brok; activity.eqOptDesc = desc }
            "CommodityFuture" -> { activity.commFutBrok = brok; activity.commFutDesc = desc }
            "CommodityOption" -> { activity.commOptBrok = brok; activity.commOptDesc = desc }
            "CurrencyFuture" -> { activity.currFutBrok = brok; activity.currFutDesc = desc }
            "CurrencyOption" -> { activity.currOptBrok = brok; activity.currOptDesc = desc }
        }
    }
}
