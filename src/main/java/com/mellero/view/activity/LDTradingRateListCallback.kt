/*
 * Handles one brokerage-list response for one trading segment: it parses the text into an
 * LDBrokModel, puts a new BrokAdapter over its BrokerageName list on that segment's spinner,
 * settles which entry is selected using the id the activity already holds for the segment, and
 * attaches the matching selection listener built from the same model. The segment string fixed at
 * construction picks one of eight spinner and id-field pairs; the other seven are never touched by
 * that instance. The id fields on the activity outlive each call, so a brokerage chosen earlier is
 * reselected when its id appears in a later list.
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.mellero.view.adapter.BrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Fills the brokerage spinner of the given segment from the API response,
 * or shows an alert and clears the spinner when no brokerage is returned.
 */
class LDTradingRateListCallback(
    val activity: LDTradingActivity,
    private val segment: String?
) : (String?) -> Unit {

    /**
     * An unmatched or null segment changes no spinner, but activity.listener() below still runs.
     */
    override fun invoke(dataResult: String?) {
        // Segment strings match exactly, case included, so "currencyfuture" or "Currency Future"
        // matches no branch.
        when (segment) {
            "CurrencyFuture" -> {
                // A null dataResult throws here. The result is cast to LDBrokModel, so a parse
                // result of any other type throws ClassCastException.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                // A null brokerage list throws. Only an empty list takes the alert branch.
                if (ldBrokModel.BrokerageName!!.isNotEmpty()) {
                    // A fresh adapter is made on every response, so the spinner never keeps items
                    // from an earlier list.
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.BrokerageName
                    )
                    // The adapter must be on the spinner before setSelection below, or index 0
                    // would have no item to select.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = adapter
                    // The call is made once the adapter is on the spinner, so the spinner is among
                    // the observers it notifies.
                    adapter.notifyDataSetChanged()
                    // This when has no else, but inside the non-empty branch size > 0 always
                    // holds, so one of its two arms always runs.
                    when {
                        // With no stored id, the first entry becomes both the shown item and the
                        // stored id.
                        activity.currFutBrok.isEmpty() -> {
                            // false asks the spinner not to animate the change; the selection is
                            // set before the new listener is attached further down.
                            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(0, false)
                            // Example: with IDs ["F1","F2"] and currFutBrok empty, position 0 is
                            // shown and currFutBrok becomes Common.checkNull("F1").
                            activity.currFutBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                        }
                        // A stored id found in the new list stays selected; otherwise the first
                        // entry is taken.
                        ldBrokModel.BrokerageName.size > 0 -> {
                            // The comparison ignores case, so "ab" and "AB" count as the same id.
                            val i = ldBrokModel.BrokerageName.indexOfFirst { it.ID.equals(activity.currFutBrok, ignoreCase = true) }
                            // indexOfFirst yields -1 when no entry matches, which sends control to
                            // the else arm.
                            if (i >= 0) {
                                // The id is rewritten from the list, so the list's casing wins: a
                                // stored "ab" matched against ["X1","AB"] gives i = 1 and
                                // currFutBrok = Common.checkNull("AB").
                                activity.currFutBrok = Common.checkNull(ldBrokModel.BrokerageName[i].ID)
                                // The shown entry follows the stored id, not the spinner's
                                // previous position, so a brokerage that moved in the new list
                                // stays selected.
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(i, false)
                            } else {
                                // A stored id missing from the new list, e.g. "Q9" against
                                // ["X1","AB"], is dropped and replaced by the first entry's id.
                                activity.currFutBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(0, false)
                            }
                        }
                    }
                    // The listener is given this same model, so the list it reads matches the
                    // adapter just set.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).onItemSelectedListener = LDTradingCurrFutRateListener(this, ldBrokModel)
                } else {
                    // An empty list shows the segment's error and removes the adapter. The stored
                    // id keeps its old value.
                    Alerts.alert(activity, activity.getString(R.string.currFutureErLD))
                    // The onItemSelectedListener from an earlier non-empty response stays attached
                    // to spnCurrFutBrok.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = null
                }
            }
            "CommodityFuture" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnCommFutureBrok and commFutBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                // A null BrokerageName throws here, so the commodity-futures alert never appears
                // for that response.
                if (ldBrokModel.BrokerageName!!.isNotEmpty()) {
                    // The adapter receives ldBrokModel.BrokerageName itself, the list that
                    // LDTradingCommFutRateListener later indexes by position.
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.BrokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // A stored commFutBrok found in the new list stays selected; otherwise the first
                    // entry is taken.
                    when {
                        // An empty commFutBrok takes entry 0 without searching the list.
                        activity.commFutBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(0, false)
                            // Example: a first response ["C1","C2"] with commFutBrok empty leaves
                            // spnCommFutureBrok on position 0 and commFutBrok =
                            // Common.checkNull("C1").
                            activity.commFutBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                        }
                        ldBrokModel.BrokerageName.size > 0 -> {
                            // Because the search ignores case, a stored "c2" against ["C1","C2"]
                            // gives i = 1, and commFutBrok takes the list's "C2".
                            val i = ldBrokModel.BrokerageName.indexOfFirst { it.ID.equals(activity.commFutBrok, ignoreCase = true) }
                            if (i >= 0) {
                                activity.commFutBrok = Common.checkNull(ldBrokModel.BrokerageName[i].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(i, false)
                            } else {
                                activity.commFutBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                                // Falling back to 0 means a stored id absent from the new list is
                                // overwritten, not kept for a later response.
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(0, false)
                            }
                        }
                    }
                    // Built with this callback, so the listener writes commFutBrok through
                    // rateList.activity, the activity given here.
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).onItemSelectedListener = LDTradingCommFutRateListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves commFutBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.commFutureErLD))
                    // With no adapter the spinner has no items, while commFutBrok may still hold
                    // an id from an earlier list.
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = null
                }
            }
            "CurrencyOption" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnCurrOptionBrok and currOptBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                // Parsing and the null and empty checks run per response, so this segment can show
                // its alert while other segments keep their lists.
                if (ldBrokModel.BrokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.BrokerageName
                    )
                    // Only spnCurrOptionBrok changes; the other seven spinners keep their
                    // adapters, selections and listeners.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // A stored currOptBrok found in the new list stays selected; otherwise the first
                    // entry is taken.
                    when {
                        activity.currOptBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(0, false)
                            activity.currOptBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                        }
                        ldBrokModel.BrokerageName.size > 0 -> {
                            // indexOfFirst returns the earliest match, so if two entries share an
                            // ID ignoring case, e.g. ["O1","o1"] with stored "O1", position 0 is
                            // chosen.
                            val i = ldBrokModel.BrokerageName.indexOfFirst { it.ID.equals(activity.currOptBrok, ignoreCase = true) }
                            if (i >= 0) {
                                activity.currOptBrok = Common.checkNull(ldBrokModel.BrokerageName[i].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(i, false)
                            } else {
                                // Example: stored "O7" against ["O1","O2"] gives i = -1, so
                                // currOptBrok becomes Common.checkNull("O1") and position 0 is
                                // shown.
                                activity.currOptBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(0, false)
                            }
                        }
                    }
                    // The new listener replaces any listener left from an earlier currency-options
                    // response.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).onItemSelectedListener = LDTradingCurrOptRateListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves currOptBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.currOptionErLD))
                    // Since currOptBrok is kept, a later non-empty list still searches for that
                    // old id.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = null
                }
            }
            "CommodityOption" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnCommOptionBrok and commOptBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                // Parsing happens inside each branch, so a matched segment with a null dataResult
                // throws, while an unmatched one never reads dataResult.
                if (ldBrokModel.BrokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.BrokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // A stored commOptBrok found in the new list stays selected; otherwise the first
                    // entry is taken.
                    when {
                        activity.commOptBrok.isEmpty() -> {
                            // Example: commOptBrok empty and IDs ["P1","P2","P3"] leave position 0
                            // shown and commOptBrok = Common.checkNull("P1").
                            activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(0, false)
                            activity.commOptBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                        }
                        ldBrokModel.BrokerageName.size > 0 -> {
                            // Example: stored "p3" against ["P1","P2","P3"] gives i = 2;
                            // commOptBrok becomes the list's "P3" and position 2 is shown.
                            val i = ldBrokModel.BrokerageName.indexOfFirst { it.ID.equals(activity.commOptBrok, ignoreCase = true) }
                            if (i >= 0) {
                                activity.commOptBrok = Common.checkNull(ldBrokModel.BrokerageName[i].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(i, false)
                            } else {
                                // The fallback keeps the stored id in step with the shown entry,
                                // both pointing at entry 0.
                                activity.commOptBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(0, false)
                            }
                        }
                    }
                    // LDTradingCommOptRateListener indexes this ldBrokModel, so giving the adapter
                    // a different list without replacing the listener would map positions to the
                    // wrong entries.
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).onItemSelectedListener = LDTradingCommOptRateListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves commOptBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.commOptionErLD))
                    // The alert text comes from the commOptionErLD string resource; only this
                    // spinner loses its adapter.
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = null
                }
            }
            "EquityFuture" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnEqFutureBrok and eqFutBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                // The emptiness test is the only guard before indexing, which is why
                // BrokerageName[0] below never sees an empty list.
                if (ldBrokModel.BrokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.BrokerageName
                    )
                    // The adapter is set before any setSelection on spnEqFutureBrok, so positions
                    // refer to this response's list.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // A stored eqFutBrok found in the new list stays selected; otherwise the first
                    // entry is taken.
                    when {
                        activity.eqFutBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                            // Example: eqFutBrok empty with IDs ["E1"] gives position 0 and
                            // eqFutBrok = Common.checkNull("E1").
                            activity.eqFutBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                        }
                        ldBrokModel.BrokerageName.size > 0 -> {
                            // The stored eqFutBrok is compared against each entry's ID until the
                            // first match, so a list of n entries is scanned at most once.
                            val i = ldBrokModel.BrokerageName.indexOfFirst { it.ID.equals(activity.eqFutBrok, ignoreCase = true) }
                            if (i >= 0) {
                                activity.eqFutBrok = Common.checkNull(ldBrokModel.BrokerageName[i].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(i, false)
                            } else {
                                // Example: stored "E9" against ["E1","E2"] finds no match, so
                                // eqFutBrok becomes Common.checkNull("E1").
                                activity.eqFutBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                            }
                        }
                    }
                    // LDTradingEqFutRateListener later overwrites eqFutBrok on each user pick,
                    // which a following response then searches for.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).onItemSelectedListener = LDTradingEqFutRateListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves eqFutBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.equityFutureErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = null
                }
            }
            "EquityOption" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnEqOptionBrok and eqOptBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                // A one-entry list passes this test, and every path below then selects position 0.
                if (ldBrokModel.BrokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.BrokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // A stored eqOptBrok found in the new list stays selected; otherwise the first
                    // entry is taken.
                    when {
                        activity.eqOptBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                            // Example: eqOptBrok empty with IDs ["Q1","Q2"] leaves eqOptBrok =
                            // Common.checkNull("Q1") and position 0 shown.
                            activity.eqOptBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                        }
                        ldBrokModel.BrokerageName.size > 0 -> {
                            // Example: stored "q2" against ["Q1","Q2"] gives i = 1, so position 1
                            // is shown and eqOptBrok takes "Q2".
                            val i = ldBrokModel.BrokerageName.indexOfFirst { it.ID.equals(activity.eqOptBrok, ignoreCase = true) }
                            if (i >= 0) {
                                activity.eqOptBrok = Common.checkNull(ldBrokModel.BrokerageName[i].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(i, false)
                            } else {
                                activity.eqOptBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                                // The spinner is moved to 0 after eqOptBrok is reset, so both
                                // describe the same entry.
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                            }
                        }
                    }
                    // Created only on the non-empty path, so an empty response keeps whatever
                    // listener this spinner already had.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).onItemSelectedListener = LDTradingEqOptRateListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves eqOptBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.equityOptionErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = null
                }
            }
            "EquityCashIntraday" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnEqIntraBrok and eqIntraBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                // The "EquityCashIntraday" segment maps to spnEqIntraBrok and eqIntraBrok;
                // intraday ids are stored apart from delivery ids in eqDelBrok.
                if (ldBrokModel.BrokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.BrokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // A stored eqIntraBrok found in the new list stays selected; otherwise the first
                    // entry is taken.
                    when {
                        activity.eqIntraBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                            // Example: eqIntraBrok empty and IDs ["I1","I2"] give eqIntraBrok =
                            // Common.checkNull("I1").
                            activity.eqIntraBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                        }
                        ldBrokModel.BrokerageName.size > 0 -> {
                            // The stored eqIntraBrok is compared with each ID ignoring case, so
                            // "i2" matches "I2" at index 1.
                            val i = ldBrokModel.BrokerageName.indexOfFirst { it.ID.equals(activity.eqIntraBrok, ignoreCase = true) }
                            if (i >= 0) {
                                activity.eqIntraBrok = Common.checkNull(ldBrokModel.BrokerageName[i].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(i, false)
                            } else {
                                activity.eqIntraBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                            }
                        }
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).onItemSelectedListener = LDTradingEqIntraRateListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves eqIntraBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.equityIntraErLD))
                    // Only spnEqIntraBrok loses its adapter; spnEqDelBrok, fed by a separate
                    // segment, is unaffected.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = null
                }
            }
            "EquityCashDelivery" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnEqDelBrok and eqDelBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                // Delivery ids live in eqDelBrok, which LDTradingEqDelRateListener also writes
                // when the user picks another entry.
                if (ldBrokModel.BrokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.BrokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // A stored eqDelBrok found in the new list stays selected; otherwise the first
                    // entry is taken.
                    when {
                        activity.eqDelBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(0, false)
                            // Example: eqDelBrok empty with IDs ["D1","D2"] leaves position 0 and
                            // eqDelBrok = Common.checkNull("D1").
                            activity.eqDelBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                        }
                        ldBrokModel.BrokerageName.size > 0 -> {
                            val i = ldBrokModel.BrokerageName.indexOfFirst { it.ID.equals(activity.eqDelBrok, ignoreCase = true) }
                            if (i >= 0) {
                                activity.eqDelBrok = Common.checkNull(ldBrokModel.BrokerageName[i].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(i, false)
                            } else {
                                // Example: stored "D5" against ["D1","D2"] has no match, so
                                // eqDelBrok becomes Common.checkNull("D1") and position 0 is
                                // shown.
                                activity.eqDelBrok = Common.checkNull(ldBrokModel.BrokerageName[0].ID)
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(0, false)
                            }
                        }
                    }
                    // The listener gets the same ldBrokModel as the adapter, keeping spinner
                    // positions and list indexes aligned.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).onItemSelectedListener = LDTradingEqDelRateListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves eqDelBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.equityDeliveryErLD))
                    // The alert and the cleared adapter both come before activity.listener(), so
                    // that call happens after the spinner already shows no items.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = null
                }
            }
        }
        // This runs after every segment branch, including the empty-list and unmatched cases. It
        // is skipped only when a branch above throws.
        activity.listener()
    }
}
