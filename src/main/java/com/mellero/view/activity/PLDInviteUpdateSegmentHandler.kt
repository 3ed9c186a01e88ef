/*
 * Acts as a string callback that turns a server response into the brokerage list for one trading
 * segment, fixed when the handler is built, and writes the chosen plan back into the host
 * activity. For the matching segment it parses the response into a PLBrokModel and binds its rows
 * to that segment's SearchableSpinner through a PLBrokAdapter. It then picks a starting row: the
 * one whose code matches the code the host already holds, or row 0 if the host holds none. When
 * the host's rate flag for that segment equals "update", the selection moves to the row whose
 * description equals the plan name in host.inviteList, and a segment-specific selection listener
 * is attached last. An empty list ends in an alert, except in the two currency segments while
 * their flag is "update".
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.PLBrokModel
import com.mellero.view.adapter.PLBrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

// Fills the brokerage spinner of the given segment from the server response
// and preselects the stored or invited plan.
class PLDInviteUpdateSegmentHandler(
    private val host: PLDInviteUpdateActivity,
    private val segment: String?
) : (String) -> Unit {
    /**
     * Gives read-only access to the private host. The selection listeners are built with this
     * handler rather than with the activity, and this getter is the handler's only public route
     * back to the host.
     */
    val activity: PLDInviteUpdateActivity get() = host

    /**
     * Receives the raw response text. A null segment, or any string not named in the branches
     * below, matches nothing, so the call returns without touching the views or host state. Every
     * branch reads views and writes host fields, so, as with any Android view work, the call
     * belongs on the UI thread.
     */
    override fun invoke(responseStr: String) {
        // Labels are matched exactly and case-sensitively. All eight branches follow one pattern,
        // but each has its own spinner id, host code and description fields, rate flag, invite
        // plan name field and listener class.
        when (segment) {
            "CurrencyFuture" -> {
                // The cast throws if Common.getObject yields anything other than a PLBrokModel,
                // null included, so a response that does not parse into this model ends the
                // callback with an exception.
                val model = Common.getObject(responseStr, PLBrokModel::class.java) as PLBrokModel
                // The non-null assertion throws when the parsed model has no tbldata at all. An
                // empty list instead goes to the alert branch.
                if (model.tbldata!!.isNotEmpty()) {
                    // A fresh adapter is built on each response, so a repeated callback replaces
                    // the spinner's earlier list rather than adding to it.
                    val currFutBrokAdapter = PLBrokAdapter(
                        host,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata
                    )
                    host.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter =
                        currFutBrokAdapter
                    currFutBrokAdapter.notifyDataSetChanged()

                    // If the host already holds a code, that row is looked up; otherwise row 0 is
                    // used. Example: with stored "abc" and rows whose BROKCODE is " XYZ " and "ABC
                    // ", index 1 matches, because the row code is trimmed and compared ignoring
                    // case. If no row matches, nothing is selected here and the host fields keep
                    // their values.
                    if (host.currFutBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(
                                        host.currFutBrok,
                                        ignoreCase = true
                                    )
                            ) {
                                // Replaces the stored code with the row's trimmed code, so "abc"
                                // becomes "ABC". The description comes from the same row, which
                                // keeps the code and description pair consistent.
                                host.currFutBrok = model.tbldata[i].BROKCODE.trim()
                                host.currFutDesc = model.tbldata[i].BRKGDESC.trim()
                                // The false argument asks the spinner to jump without animation.
                                host.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                                    .setSelection(i, false)
                                // Only the first matching row is used.
                                break
                            }
                        }
                    } else {
                        // With nothing stored, row 0 becomes both the spinner's choice and the
                        // host's code and description.
                        host.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                            .setSelection(0, false)
                        host.currFutBrok = model.tbldata[0].BROKCODE.trim()
                        host.currFutDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // In update mode the invite's saved plan name overrides the position chosen
                    // above. The description is compared untrimmed and case-sensitively. The loop
                    // has no break, so with duplicate descriptions the last match wins. Only the
                    // spinner moves here; currFutBrok and currFutDesc keep the values set above.
                    if (host.mCurrencyRate == "update") {
                        for (j in model.tbldata.indices) {
                            if (model.tbldata[j].BRKGDESC.equals(host.inviteList.CurrencyFuturePlanName)) {
                                host.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                                    .setSelection(j, false)
                            }
                        }
                    }
                    // Installed only after all preselection. On a repeated callback, the
                    // setSelection calls above therefore run while the earlier listener, built
                    // with the earlier model, is still attached. The new listener gets this
                    // handler and the freshly parsed model.
                    host.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).onItemSelectedListener =
                        CurrencyFutureSelectionListener(this, model)
                } else if (host.mCurrencyRate != "update") {
                    // Reached only for an empty list outside update mode. With mCurrencyRate at
                    // "update", an empty list leaves the spinner, its adapter and the host fields
                    // untouched.
                    Alerts.alert(host, host.getString(R.string.currFutureErLD))
                }
            }

            "CommodityFuture" -> {
                // Same flow as the currency future branch, but it uses spnCommFutureBrok,
                // commFutBrok and commFutDesc, mCommodityRate and the invite's
                // CommodityFuturePlanName.
                val model = Common.getObject(responseStr, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val commFutBrokAdapter = PLBrokAdapter(
                        host,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata
                    )
                    host.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter =
                        commFutBrokAdapter
                    commFutBrokAdapter.notifyDataSetChanged()

                    // Stored code lookup, with the same trimmed, case-insensitive match on
                    // BROKCODE and a fall back to row 0.
                    if (host.commFutBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(
                                        host.commFutBrok,
                                        ignoreCase = true
                                    )
                            ) {
                                host.commFutBrok = model.tbldata[i].BROKCODE.trim()
                                host.commFutDesc = model.tbldata[i].BRKGDESC.trim()
                                host.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        host.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                            .setSelection(0, false)
                        host.commFutBrok = model.tbldata[0].BROKCODE.trim()
                        host.commFutDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // The override matches CommodityFuturePlanName exactly. As in every update
                    // loop, the last matching row wins and the host's code and description are not
                    // changed.
                    if (host.mCommodityRate == "update") {
                        for (j in model.tbldata.indices) {
                            if (model.tbldata[j].BRKGDESC.equals(
                                    host.inviteList.CommodityFuturePlanName
                                )
                            ) {
                                host.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                                    .setSelection(j, false)
                            }
                        }
                    }
                    // The listener gets the handler and this branch's own model, so positions it
                    // receives refer to the commodity future rows.
                    host.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).onItemSelectedListener =
                        CommodityFutureSelectionListener(this, model)
                } else {
                    // Unlike the currency branches, an empty commodity future list always alerts,
                    // even when mCommodityRate is "update".
                    Alerts.alert(host, host.getString(R.string.commFutureErLD))
                }
            }

            "CurrencyOption" -> {
                // Follows the currency future branch step for step, including the silent empty
                // list in update mode. It uses spnCurrOptionBrok, currOptBrok and currOptDesc, and
                // mCurrencyOptionRate.
                val model = Common.getObject(responseStr, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val currOptBrokAdapter = PLBrokAdapter(
                        host,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata
                    )
                    host.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter =
                        currOptBrokAdapter
                    currOptBrokAdapter.notifyDataSetChanged()

                    // The code is matched against currOptBrok. A match overwrites both currOptBrok
                    // and currOptDesc with the row's trimmed values.
                    if (host.currOptBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(
                                        host.currOptBrok,
                                        ignoreCase = true
                                    )
                            ) {
                                host.currOptBrok = model.tbldata[i].BROKCODE.trim()
                                host.currOptDesc = model.tbldata[i].BRKGDESC.trim()
                                host.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        host.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                            .setSelection(0, false)
                        host.currOptBrok = model.tbldata[0].BROKCODE.trim()
                        host.currOptDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // In update mode the spinner is moved to the row whose description equals the
                    // invite's CurrencyOptionPlanName.
                    if (host.mCurrencyOptionRate == "update") {
                        for (j in model.tbldata.indices) {
                            if (model.tbldata[j].BRKGDESC.equals(
                                    host.inviteList.CurrencyOptionPlanName
                                )
                            ) {
                                host.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                                    .setSelection(j, false)
                            }
                        }
                    }
                    host.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).onItemSelectedListener =
                        CurrencyOptionSelectionListener(this, model)
                } else if (host.mCurrencyOptionRate != "update") {
                    // As with currency futures, this alert is skipped when mCurrencyOptionRate is
                    // "update".
                    Alerts.alert(host, host.getString(R.string.currOptionErLD))
                }
            }

            "CommodityOption" -> {
                // Commodity options reuse the pattern with spnCommOptionBrok, commOptBrok and
                // commOptDesc, mCommodityOptionRate and CommodityOptionPlanName.
                val model = Common.getObject(responseStr, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val commOptBrokAdapter = PLBrokAdapter(
                        host,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata
                    )
                    host.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter =
                        commOptBrokAdapter
                    commOptBrokAdapter.notifyDataSetChanged()

                    if (host.commOptBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(
                                        host.commOptBrok,
                                        ignoreCase = true
                                    )
                            ) {
                                host.commOptBrok = model.tbldata[i].BROKCODE.trim()
                                host.commOptDesc = model.tbldata[i].BRKGDESC.trim()
                                host.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        host.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                            .setSelection(0, false)
                        host.commOptBrok = model.tbldata[0].BROKCODE.trim()
                        host.commOptDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // Exact, untrimmed description match; with duplicates, the last matching index
                    // stays selected.
                    if (host.mCommodityOptionRate == "update") {
                        for (j in model.tbldata.indices) {
                            if (model
                                    .tbldata[j].BRKGDESC.equals(
                                        host.inviteList.CommodityOptionPlanName
                                    )
                            ) {
                                host.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                                    .setSelection(j, false)
                            }
                        }
                    }
                    host.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).onItemSelectedListener =
                        CommodityOptionSelectionListener(this, model)
                } else {
                    // The alert is unconditional, whatever mCommodityOptionRate holds.
                    Alerts.alert(host, host.getString(R.string.commOptionErLD))
                }
            }

            "EquityFuture" -> {
                // Equity futures use spnEqFutureBrok, eqFutBrok and eqFutDesc, and
                // mEquityFutureRate.
                val model = Common.getObject(responseStr, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val eqFutBrokAdapter = PLBrokAdapter(
                        host,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata
                    )
                    host.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter =
                        eqFutBrokAdapter
                    eqFutBrokAdapter.notifyDataSetChanged()

                    if (host.eqFutBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(
                                        host.eqFutBrok,
                                        ignoreCase = true
                                    )
                            ) {
                                host.eqFutBrok = model.tbldata[i].BROKCODE.trim()
                                host.eqFutDesc = model.tbldata[i].BRKGDESC.trim()
                                host.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        host.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                            .setSelection(0, false)
                        host.eqFutBrok = model.tbldata[0].BROKCODE.trim()
                        host.eqFutDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // The invite's plan name for this segment is read from
                    // EquityFNOFuturePlanName.
                    if (host.mEquityFutureRate == "update") {
                        for (j in model.tbldata.indices) {
                            if (model.tbldata[j].BRKGDESC.equals(
                                    host.inviteList.EquityFNOFuturePlanName
                                )
                            ) {
                                host.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                                    .setSelection(j, false)
                            }
                        }
                    }
                    host.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).onItemSelectedListener =
                        EquityFutureSelectionListener(this, model)
                } else {
                    // Always alerts on an empty list.
                    Alerts.alert(host, host.getString(R.string.equityFutureErLD))
                }
            }

            "EquityOption" -> {
                // Equity options use spnEqOptionBrok, eqOptBrok and eqOptDesc, and
                // mEquityOptionRate.
                val model = Common.getObject(responseStr, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val eqOptBrkAdapter = PLBrokAdapter(
                        host,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata
                    )
                    host.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter =
                        eqOptBrkAdapter
                    eqOptBrkAdapter.notifyDataSetChanged()

                    if (host.eqOptBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(
                                        host.eqOptBrok,
                                        ignoreCase = true
                                    )
                            ) {
                                host.eqOptBrok = model.tbldata[i].BROKCODE.trim()
                                host.eqOptDesc = model.tbldata[i].BRKGDESC.trim()
                                host.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        host.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                            .setSelection(0, false)
                        host.eqOptBrok = model.tbldata[0].BROKCODE.trim()
                        host.eqOptDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // The plan name is read from EquityFNOOptionPlanName. It moves only the
                    // spinner and leaves eqOptBrok and eqOptDesc as set above.
                    if (host.mEquityOptionRate == "update") {
                        for (j in model.tbldata.indices) {
                            if (model.tbldata[j].BRKGDESC.equals(
                                    host.inviteList.EquityFNOOptionPlanName
                                )
                            ) {
                                host.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                                    .setSelection(j, false)
                            }
                        }
                    }
                    host.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).onItemSelectedListener =
                        EquityOptionSelectionListener(this, model)
                } else {
                    // Always alerts on an empty list.
                    Alerts.alert(host, host.getString(R.string.equityOptionErLD))
                }
            }

            "EquityCashIntraday" -> {
                // Intraday equity uses spnEqIntraBrok, eqIntraBrok and eqIntraDesc, and
                // mEquityIntraRate.
                val model = Common.getObject(responseStr, PLBrokModel::class.java) as PLBrokModel
                if (model.tbldata!!.isNotEmpty()) {
                    val eqIntraBrkAdapter = PLBrokAdapter(
                        host,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata
                    )
                    host.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter =
                        eqIntraBrkAdapter
                    eqIntraBrkAdapter.notifyDataSetChanged()

                    if (host.eqIntraBrok.isNotEmpty()) {
                        for (i in model.tbldata.indices) {
                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(
                                        host.eqIntraBrok,
                                        ignoreCase = true
                                    )
                            ) {
                                host.eqIntraBrok = model.tbldata[i].BROKCODE.trim()
                                host.eqIntraDesc = model.tbldata[i].BRKGDESC.trim()
                                host.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        host.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                            .setSelection(0, false)
                        host.eqIntraBrok = model.tbldata[0].BROKCODE.trim()
                        host.eqIntraDesc = model.tbldata[0].BRKGDESC.trim()
                    }
                    // The plan name is read from EquityCashIntradayPlanName, compared exactly, and
                    // the last match wins.
                    if (host.mEquityIntraRate == "update") {
                        for (j in model.tbldata.indices) {
                            if (model.tbldata[j].BRKGDESC.equals(
                                    host.inviteList.EquityCashIntradayPlanName
                                )
                            ) {
                                host.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                                    .setSelection(j, false)
                            }
                        }
                    }
                    host.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).onItemSelectedListener =
                        EquityCashIntradaySelectionListener(this, model)
                } else {
                    // Always alerts on an empty list.
                    Alerts.alert(host, host.getString(R.string.equityIntraErLD))
                }
            }

            "EquityCashDelivery" -> {
                // Unlike the other branches, the parsed model is kept on the host in
                // equityDelModel. It replaces any earlier model before the emptiness check, so
                // even an empty list overwrites what was stored.
                host.equityDelModel = Common.getObject(responseStr, PLBrokModel::class.java) as PLBrokModel
                // tbldata is re-read through host.equityDelModel at every use, each time with its
                // own non-null assertion, and each assertion throws if the list is null.
                if (host.equityDelModel.tbldata!!.isNotEmpty()) {
                    // The adapter is also kept on the host, in plBrokeAdapter, replacing any
                    // earlier one. The host therefore holds a reference to the list the delivery
                    // spinner now shows.
                    host.plBrokeAdapter = PLBrokAdapter(
                        host,
                        android.R.layout.simple_spinner_dropdown_item,
                        host.equityDelModel.tbldata!!
                    )
                    host.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter =
                        host.plBrokeAdapter
                    host.plBrokeAdapter.notifyDataSetChanged()

                    if (host.eqDelBrok.isNotEmpty()) {
                        // Same trimmed, case-insensitive code match as the other branches. A match
                        // fills eqDelBrok and eqDelDesc from that row.
                        for (i in host.equityDelModel.tbldata!!.indices) {
                            if (host.equityDelModel.tbldata!![i].BROKCODE.trim()
                                    .equals(
                                        host.eqDelBrok,
                                        ignoreCase = true
                                    )
                            ) {
                                host.eqDelBrok = host
                                    .equityDelModel.tbldata!![i].BROKCODE.trim()
                                host.eqDelDesc = host.equityDelModel.tbldata!![i].BRKGDESC.trim()
                                host.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // With no stored delivery code, row 0 of the host's model supplies the
                        // selection, eqDelBrok and eqDelDesc.
                        host.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                            .setSelection(0, false)
                        host.eqDelBrok = host.equityDelModel.tbldata!![0].BROKCODE.trim()
                        host.eqDelDesc = host.equityDelModel.tbldata!![0].BRKGDESC.trim()
                    }
                    // The override compares against EquityCashDeliveryPlanName exactly, with no
                    // break.
                    if (host.mEquityCashRate == "update") {
                        for (j in host.equityDelModel.tbldata!!.indices) {
                            if (host.equityDelModel.tbldata!![j].BRKGDESC.equals(
                                    host.inviteList.EquityCashDeliveryPlanName
                                )
                            ) {
                                host.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                                    .setSelection(j, false)
                            }
                        }
                    }
                    // This listener is built with the handler only, not the model. The delivery
                    // rows remain reachable through host.equityDelModel, set at the top of this
                    // branch.
                    host.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).onItemSelectedListener =
                        EquityCashDeliverySelectionListener(this)
                } else {
                    // Always alerts on an empty list. The empty model has already replaced
                    // host.equityDelModel, but the spinner keeps its previous adapter.
                    Alerts.alert(host, host.getString(R.string.equityDeliveryErLD))
                }
            }
        }
    }
}
