/*
 * Works as a callback that takes a raw response string, decodes it into a PLBrokModel and fills
 * one of eight SearchableSpinners in PLDInvitationActivity, chosen by the segment string given at
 * construction. Each branch reads and writes that segment's code and description fields on the
 * activity, so the spinner's selected row and those fields agree. The steps run in order: set the
 * adapter, pick the row, store the code and description, then attach the segment's listener built
 * with this handler and the same model. Every branch follows this same pattern.
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.PLBrokModel
import com.mellero.view.adapter.PLBrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

// Fills the brokerage spinner of the given segment from the API response and keeps the current selection.
class BrokerSpinnerHandler(val activity: PLDInvitationActivity, private val segment: String?) : (String?) -> Unit {
    /**
     * Because segment is fixed at construction, each handler instance fills only one spinner. A
     * segment outside the eight listed strings, including null, matches no branch, so the call
     * returns without touching the UI or the activity fields.
     */
    override fun invoke(result: String?) {
        when (segment) {
            "CurrencyFuture" -> {
                // A null result throws at result!!. The returned object is cast to PLBrokModel,
                // and a value of another type throws ClassCastException.
                val model = Common.getObject(result!!, PLBrokModel::class.java) as PLBrokModel
                // tbldata!! throws if the decoded model carries no list. An empty list goes
                // straight to the alert and leaves the spinner, its listener and the currFut
                // fields unchanged.
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    // The adapter is set before any setSelection call because the selected index
                    // refers to rows of this adapter: spinner position i shows model.tbldata[i].
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    // A non-empty stored code is a previous choice to restore. An empty one means
                    // there is no choice yet, so the first row is taken instead.
                    if (activity.currFutBrok.isNotEmpty()) {
                        for (i in 0 until model.tbldata.size) {
                            // Only the list side is trimmed, and the stored code is compared as it
                            // stands, ignoring case. For example, a stored "ab12" matches a row
                            // whose BROKCODE is " AB12 ", and the next lines then rewrite the
                            // stored code to "AB12".
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.currFutBrok, ignoreCase = true)) {
                                activity.currFutBrok = model.tbldata[i].BROKCODE.trim()
                                activity.currFutDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(i, false)
                                // The first matching row wins, so duplicate codes select the
                                // lowest index. If no row matches, the loop ends with the spinner
                                // on its default position, and currFutBrok and currFutDesc keep
                                // their earlier values, which then need not match the row shown.
                                break
                            }
                        }
                    } else {
                        // Index 0 exists here because the list was already checked to be
                        // non-empty. Passing false asks the spinner not to animate the change.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(0, false)
                        activity.currFutBrok = model.tbldata[0].BROKCODE.trim()
                        activity.currFutDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // The listener is attached last, once the fields and selection are settled. It
                    // receives this handler and the same model, so positions it is given line up
                    // with rows of the adapter built above.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).onItemSelectedListener = CurrencyFutureSpinnerListener(this, model)
                } else {
                    // This alert is reached only when the response decoded to an empty list. Each
                    // segment uses its own message resource.
                    Alerts.alert(activity, activity.getString(R.string.currFutureErLD))
                }
            }

            "CommodityFuture" -> {
                // These are the same steps as the CurrencyFuture branch, applied to
                // spnCommFutureBrok and the commFutBrok and commFutDesc pair, with the same
                // failures on a null result, a null list or a wrong type.
                val model = Common.getObject(result!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    // As before, a non-empty stored code triggers a search, and an empty one falls
                    // back to row 0.
                    if (activity.commFutBrok.isNotEmpty()) {
                        for (i in 0 until model.tbldata.size) {
                            // Only BROKCODE is trimmed before the case-insensitive comparison, and
                            // the matched, trimmed code then replaces the stored one.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.commFutBrok, ignoreCase = true)) {
                                activity.commFutBrok = model.tbldata[i].BROKCODE.trim()
                                activity.commFutDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // This runs only when no commodity future code was stored, so the first
                        // row becomes the default choice.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(0, false)
                        activity.commFutBrok = model.tbldata[0].BROKCODE.trim()
                        activity.commFutDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // This listener is tied to this model. A later response builds a new adapter
                    // and a new listener, replacing both.
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).onItemSelectedListener = CommodityFutureSpinnerListener(this, model)
                } else {
                    Alerts.alert(activity, activity.getString(R.string.commFutureErLD))
                }
            }

            "CurrencyOption" -> {
                // The CurrencyOption branch repeats the pattern for spnCurrOptionBrok and the
                // currOptBrok and currOptDesc fields.
                val model = Common.getObject(result!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    // With an empty stored code, the else branch selects row 0.
                    if (activity.currOptBrok.isNotEmpty()) {
                        for (i in 0 until model.tbldata.size) {
                            // The comparison ignores case and trims only the list entry, so
                            // surrounding spaces in the stored code prevent a match.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.currOptBrok, ignoreCase = true)) {
                                activity.currOptBrok = model.tbldata[i].BROKCODE.trim()
                                activity.currOptDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(0, false)
                        activity.currOptBrok = model.tbldata[0].BROKCODE.trim()
                        activity.currOptDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // The listener is attached after the option fields are settled, so it starts
                    // from the restored or default row.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).onItemSelectedListener = CurrencyOptionSpinnerListener(this, model)
                } else {
                    Alerts.alert(activity, activity.getString(R.string.currOptionErLD))
                }
            }

            "CommodityOption" -> {
                // The CommodityOption branch repeats the pattern for spnCommOptionBrok and the
                // commOptBrok and commOptDesc fields.
                val model = Common.getObject(result!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    if (activity.commOptBrok.isNotEmpty()) {
                        for (i in 0 until model.tbldata.size) {
                            // As in the other branches, the first match breaks the loop, and an
                            // unmatched code leaves the stored fields as they were.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.commOptBrok, ignoreCase = true)) {
                                activity.commOptBrok = model.tbldata[i].BROKCODE.trim()
                                activity.commOptDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // The first row is the default when no commodity option code was stored.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(0, false)
                        activity.commOptBrok = model.tbldata[0].BROKCODE.trim()
                        activity.commOptDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).onItemSelectedListener = CommodityOptionSpinnerListener(this, model)
                } else {
                    Alerts.alert(activity, activity.getString(R.string.commOptionErLD))
                }
            }

            "EquityFuture" -> {
                // The EquityFuture branch repeats the pattern for spnEqFutureBrok and the
                // eqFutBrok and eqFutDesc fields.
                val model = Common.getObject(result!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    if (activity.eqFutBrok.isNotEmpty()) {
                        for (i in 0 until model.tbldata.size) {
                            // The code and description are taken from the same row i, so the two
                            // fields always describe one entry.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.eqFutBrok, ignoreCase = true)) {
                                activity.eqFutBrok = model.tbldata[i].BROKCODE.trim()
                                activity.eqFutDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // Row 0 is chosen only when eqFutBrok was empty on entry.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                        activity.eqFutBrok = model.tbldata[0].BROKCODE.trim()
                        activity.eqFutDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).onItemSelectedListener = EquityFutureSpinnerListener(this, model)
                } else {
                    Alerts.alert(activity, activity.getString(R.string.equityFutureErLD))
                }
            }

            "EquityOption" -> {
                // The EquityOption branch repeats the pattern for spnEqOptionBrok and the
                // eqOptBrok and eqOptDesc fields.
                val model = Common.getObject(result!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    if (activity.eqOptBrok.isNotEmpty()) {
                        for (i in 0 until model.tbldata.size) {
                            // The stored code is matched against trimmed BROKCODE values, ignoring
                            // case.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.eqOptBrok, ignoreCase = true)) {
                                activity.eqOptBrok = model.tbldata[i].BROKCODE.trim()
                                activity.eqOptDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                        activity.eqOptBrok = model.tbldata[0].BROKCODE.trim()
                        activity.eqOptDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // This listener receives the same model whose list backs the adapter, so
                    // positions map to the same rows.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).onItemSelectedListener = EquityOptionSpinnerListener(this, model)
                } else {
                    Alerts.alert(activity, activity.getString(R.string.equityOptionErLD))
                }
            }

            "EquityCashIntraday" -> {
                // The EquityCashIntraday branch repeats the pattern for spnEqIntraBrok and the
                // eqIntraBrok and eqIntraDesc fields.
                val model = Common.getObject(result!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    if (activity.eqIntraBrok.isNotEmpty()) {
                        for (i in 0 until model.tbldata.size) {
                            // The first matching row sets both intraday fields and the spinner
                            // position before the loop stops.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.eqIntraBrok, ignoreCase = true)) {
                                activity.eqIntraBrok = model.tbldata[i].BROKCODE.trim()
                                activity.eqIntraDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // When no intraday code was stored, the first row becomes the selection
                        // and sets both fields.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                        activity.eqIntraBrok = model.tbldata[0].BROKCODE.trim()
                        activity.eqIntraDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).onItemSelectedListener = EquityCashIntradaySpinnerListener(this, model)
                } else {
                    Alerts.alert(activity, activity.getString(R.string.equityIntraErLD))
                }
            }

            "EquityCashDelivery" -> {
                // The EquityCashDelivery branch repeats the pattern for spnEqDelBrok and the
                // eqDelBrok and eqDelDesc fields.
                val model = Common.getObject(result!!, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val adapter = PLBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    if (activity.eqDelBrok.isNotEmpty()) {
                        for (i in 0 until model.tbldata.size) {
                            // As in the other branches, the match ignores case and trims only the
                            // list side.
                            if (model.tbldata[i].BROKCODE.trim().equals(activity.eqDelBrok, ignoreCase = true)) {
                                activity.eqDelBrok = model.tbldata[i].BROKCODE.trim()
                                activity.eqDelDesc = model.tbldata[i].BRKGDESC.trim()
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // The default first row is used only when eqDelBrok was empty on entry.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(0, false)
                        activity.eqDelBrok = model.tbldata[0].BROKCODE.trim()
                        activity.eqDelDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // This is the last step of the branch, so the delivery fields are final before
                    // the listener is attached.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).onItemSelectedListener = EquityCashDeliverySpinnerListener(this, model)
                } else {
                    // This alert is reached only when the delivery list is empty. The spinner
                    // keeps whatever adapter and listener it had before.
                    Alerts.alert(activity, activity.getString(R.string.equityDeliveryErLD))
                }
            }
        }
    }
}
