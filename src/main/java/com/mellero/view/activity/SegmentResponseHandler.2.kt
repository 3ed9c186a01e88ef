/*
 * Turns the brokerage list returned for one trading segment into the entries of a spinner on the
 * activity, and stores the chosen brokerage code and description back on the activity. The class
 * is a function type over the raw response string, so one instance is built with the activity, a
 * segment name and the request params, and is then invoked with the response. invoke branches on
 * the segment. Each of the eight named segments parses the text into PLBrokModel, binds its rows
 * to that segment's SearchableSpinner through a PLBrokAdapter, restores or defaults the selection,
 * and only then attaches a listener built from this handler and the parsed model. Each branch
 * reads and writes only its own code and description fields, so one segment's state never changes
 * another's.
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.PLBrokModel
import com.mellero.view.adapter.PLBrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

// Fills the brokerage spinner of the given segment from the API response and
// keeps the activity's current brokerage code and description in sync.
class SegmentResponseHandler(
    private val activity: LFSTradingActivity,
    private val segment: String?,
    private val params: HashMap<*, *>
) : (String?) -> Unit {
    /**
     * The segment string is matched exactly and with case. A null or unknown segment falls to the
     * empty else branch: no alert is shown and no activity field changes. All eight branches run
     * the same steps and differ only in spinner id, activity fields, listener class and error
     * string, so a change to one branch usually has to be made in the others too.
     */
    override fun invoke(response: String?) {
        when (segment) {
            "CurrencyFuture" -> {
                // response!! throws if the handler is invoked with null, and the cast throws if
                // Common.getObject does not return a PLBrokModel. Both cases end in an exception
                // rather than reaching the alert below.
                val model = Common.getObject(response!!, PLBrokModel::class.java) as PLBrokModel
                // tbldata!! throws when the parsed model has no row list at all. Only a present
                // but empty list takes the alert branch, which leaves the spinner and the
                // currency-future fields untouched.
                if (model.tbldata!!.isNotEmpty()) {
                    // The adapter is built over model.tbldata itself, so spinner positions equal
                    // list indices. The loop below relies on this when it passes i straight to
                    // setSelection.
                    val adapter = PLBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        model.tbldata
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // An empty currFutBrok means no earlier choice exists, so the first row
                    // becomes the default. Otherwise the earlier code is looked up in the new
                    // list.
                    if (activity.currFutBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            // Only the list side is trimmed, and case is ignored. For example, a
                            // stored "ab1" matches a row whose BROKCODE is " AB1 ", and
                            // currFutBrok is then rewritten as "AB1" with currFutDesc taken from
                            // the same row. If codes repeat, break keeps the first match.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.currFutBrok, ignoreCase = true)) {
                                activity.currFutBrok = model.tbldata[i].BROKCODE.trim()
                                activity.currFutDesc = model.tbldata[i].BRKGDESC.trim()
                                // The false argument turns off animation. If no row matches, the
                                // loop ends without changing the stored code, the description or
                                // the spinner selection.
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // Index 0 always exists here because the list was checked to be non-empty
                        // above. The spinner, the code and the description all point at the same
                        // first row.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                            .setSelection(0, false)
                        activity.currFutBrok = model.tbldata[0].BROKCODE.trim()
                        activity.currFutDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // The listener is attached only after the selection above has been applied. It
                    // gets this handler and the same model whose rows back the adapter.
                    val listenSpinner = activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                    listenSpinner.onItemSelectedListener = CurrencyFutureBrokListener(this, model)
                } else {
                    // Reached when the response parsed but held no brokerage rows for the
                    // currency-future segment.
                    Alerts.alert(
                        activity,
                        activity.getString(R.string.currFutureErLD)
                    )
                }
            }

            "CommodityFuture" -> {
                // Same steps as the currency-future branch, here bound to spnCommFutureBrok and
                // the commFutBrok and commFutDesc fields. A null response, a null row list or a
                // failed cast throws in the same way.
                val model = Common.getObject(response!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        model.tbldata
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter =
                        adapter
                    adapter.notifyDataSetChanged()
                    // An empty commFutBrok picks row 0. A non-empty one is searched for in the new
                    // list.
                    if (activity.commFutBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            // A case-insensitive match against the trimmed row code replaces the
                            // stored value with the list's own spelling. A stored code that is
                            // missing from the list is kept as it was.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.commFutBrok, ignoreCase = true)) {
                                activity.commFutBrok = model.tbldata[i].BROKCODE.trim()
                                activity.commFutDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                            .setSelection(0, false)
                        activity.commFutBrok = model.tbldata[0].BROKCODE.trim()
                        activity.commFutDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    val listenSpinner =
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                    // The listener gets the model parsed in this branch, so positions it receives
                    // line up with these rows.
                    listenSpinner.onItemSelectedListener = CommodityFutureBrokListener(this, model)
                } else {
                    // Alert for an empty commodity-future list. The adapter is not replaced.
                    Alerts.alert(
                        activity,
                        activity.getString(R.string.commFutureErLD)
                    )
                }
            }

            "CurrencyOption" -> {
                // Currency-option variant, working on spnCurrOptionBrok and currOptBrok with
                // currOptDesc.
                val model = Common.getObject(response!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        model.tbldata
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter =
                        adapter
                    adapter.notifyDataSetChanged()
                    // With no stored option code the branch defaults to the first row. Otherwise
                    // it tries to restore the earlier choice.
                    if (activity.currOptBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            // For example, a stored "xy" matches the row "XY " at index 2. The
                            // code becomes "XY", and the spinner is moved to position 2.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.currOptBrok, ignoreCase = true)) {
                                activity.currOptBrok = model.tbldata[i].BROKCODE.trim()
                                activity.currOptDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                            .setSelection(0, false)
                        // Code and description come from row 0 together, so the pair always
                        // describes one row.
                        activity.currOptBrok = model.tbldata[0].BROKCODE.trim()
                        activity.currOptDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    val listenSpinner =
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                    // The listener is attached after the selection has been set, as in the other
                    // branches.
                    listenSpinner.onItemSelectedListener = CurrencyOptionBrokListener(this, model)
                } else {
                    // Alert for an empty currency-option list.
                    Alerts.alert(
                        activity,
                        activity.getString(R.string.currOptionErLD)
                    )
                }
            }

            "CommodityOption" -> {
                // Commodity-option variant, working on spnCommOptionBrok and commOptBrok with
                // commOptDesc.
                val model = Common.getObject(response!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        model.tbldata
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter =
                        adapter
                    adapter.notifyDataSetChanged()
                    // An empty commOptBrok takes the row-0 path. A non-empty one is matched
                    // against the new rows.
                    if (activity.commOptBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            // Trimmed and case-insensitive. The first matching row wins, and its
                            // trimmed code and description replace the stored pair.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.commOptBrok, ignoreCase = true)) {
                                activity.commOptBrok = model.tbldata[i].BROKCODE.trim()
                                activity.commOptDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                            .setSelection(0, false)
                        // Safe index: the non-empty check above guarantees row 0 exists.
                        activity.commOptBrok = model.tbldata[0].BROKCODE.trim()
                        activity.commOptDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    val listenSpinner =
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                    // The listener gets this handler and this branch's model.
                    listenSpinner.onItemSelectedListener = CommodityOptionBrokListener(this, model)
                } else {
                    // Alert for an empty commodity-option list.
                    Alerts.alert(
                        activity,
                        activity.getString(R.string.commOptionErLD)
                    )
                }
            }

            "EquityFuture" -> {
                // Equity-future variant, working on spnEqFutureBrok and eqFutBrok with eqFutDesc.
                val model = Common.getObject(response!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        model.tbldata
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Restores an earlier equity-future choice when one is stored. Otherwise it
                    // defaults to row 0.
                    if (activity.eqFutBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            // A stored code with different case or surrounding spaces in the list
                            // still matches, and the stored value is normalised to the trimmed
                            // list code.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.eqFutBrok, ignoreCase = true)) {
                                activity.eqFutBrok = model.tbldata[i].BROKCODE.trim()
                                activity.eqFutDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                            .setSelection(0, false)
                        // The default keeps the activity fields in step with the spinner's
                        // position 0.
                        activity.eqFutBrok = model.tbldata[0].BROKCODE.trim()
                        activity.eqFutDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    val listenSpinner =
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                    // Attached last, so the listener sees the spinner already holding its initial
                    // selection.
                    listenSpinner.onItemSelectedListener = EquityFutureBrokListener(this, model)
                } else {
                    // Alert for an empty equity-future list.
                    Alerts.alert(
                        activity,
                        activity.getString(R.string.equityFutureErLD)
                    )
                }
            }

            "EquityOption" -> {
                // Equity-option variant, working on spnEqOptionBrok and eqOptBrok with eqOptDesc.
                val model = Common.getObject(response!!, PLBrokModel::class.java) as PLBrokModel
                // Writes the raw response text to standard output before the row list is checked.
                println("TAG-OPTION $response")
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        model.tbldata
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // An empty eqOptBrok selects row 0. Otherwise the earlier code is searched
                    // for.
                    if (activity.eqOptBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            // The first case-insensitive match on the trimmed code sets the stored
                            // pair and moves the spinner to that index.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.eqOptBrok, ignoreCase = true)) {
                                activity.eqOptBrok = model.tbldata[i].BROKCODE.trim()
                                activity.eqOptDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                            .setSelection(0, false)
                        // Both fields are taken from row 0, the same row the spinner has just been
                        // set to.
                        activity.eqOptBrok = model.tbldata[0].BROKCODE.trim()
                        activity.eqOptDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    val listenSpinner =
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                    // The listener is built from this handler and the model used for the adapter.
                    listenSpinner.onItemSelectedListener = EquityOptionBrokListener(this, model)
                } else {
                    // Alert for an empty equity-option list.
                    Alerts.alert(
                        activity,
                        activity.getString(R.string.equityOptionErLD)
                    )
                }
            }

            "EquityCashIntraday" -> {
                // Equity intraday variant, working on spnEqIntraBrok and eqIntraBrok with
                // eqIntraDesc.
                val model = Common.getObject(response!!, PLBrokModel::class.java) as PLBrokModel
                // params is used only here and in the delivery branch, where it is printed
                // together with the response.
                println("PLAN123 $params")
                println("PLAN1234 $response")
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        model.tbldata
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // An empty eqIntraBrok means no earlier intraday choice, so row 0 is taken.
                    if (activity.eqIntraBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            // On a match the stored code is replaced by the trimmed list value.
                            // For example, " INT1" becomes "INT1".
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.eqIntraBrok, ignoreCase = true)) {
                                activity.eqIntraBrok = model.tbldata[i].BROKCODE.trim()
                                activity.eqIntraDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                            .setSelection(0, false)
                        // Row 0 always exists because the list was checked non-empty above.
                        activity.eqIntraBrok = model.tbldata[0].BROKCODE.trim()
                        activity.eqIntraDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    val listenSpinner =
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                    // Set after the selection, with the same model that backs the adapter.
                    listenSpinner.onItemSelectedListener =
                        EquityCashIntradayBrokListener(this, model)
                } else {
                    // Alert for an empty intraday list. Earlier intraday fields stay as they were.
                    Alerts.alert(
                        activity,
                        activity.getString(R.string.equityIntraErLD)
                    )
                }
            }

            "EquityCashDelivery" -> {
                // Equity delivery variant, working on spnEqDelBrok and eqDelBrok with eqDelDesc.
                val model = Common.getObject(response!!, PLBrokModel::class.java) as PLBrokModel
                // Prints the request params, then the raw response, to standard output.
                println("PLAN1 $params")
                println("PLAN2 $response")
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        model.tbldata
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // A stored delivery code is restored if the new list contains it. Otherwise,
                    // when nothing is stored, row 0 is used.
                    if (activity.eqDelBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            // The comparison is case-insensitive after trimming only the row's
                            // code. The first match wins.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.eqDelBrok, ignoreCase = true)) {
                                activity.eqDelBrok = model.tbldata[i].BROKCODE.trim()
                                activity.eqDelDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                            .setSelection(0, false)
                        // The code and description of the default row are stored together.
                        activity.eqDelBrok = model.tbldata[0].BROKCODE.trim()
                        activity.eqDelDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    val listenSpinner =
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                    // This is the last step of the branch, after adapter, selection and fields are
                    // all set.
                    listenSpinner.onItemSelectedListener = EquityCashDeliveryBrokListener(this, model)
                } else {
                    // Alert for an empty delivery list.
                    Alerts.alert(
                        activity,
                        activity.getString(R.string.equityDeliveryErLD)
                    )
                }
            }
            else -> {

            }
        }
    }
}
