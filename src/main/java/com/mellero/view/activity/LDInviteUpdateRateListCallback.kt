/*
 * Takes one brokerage response for the segment fixed at construction and drives a single segment
 * spinner from it. It parses the response into LDBrokModel, builds a fresh BrokAdapter, picks the
 * row matching the activity's stored brokerage ID and then attaches that segment's rate listener.
 * The stored ID fields on LDInviteUpdateActivity are both read and rewritten here, so after a
 * non-empty response they hold a value taken from a row of the new list. Each rate listener gets
 * this callback and the parsed model, and reaches the activity through the public activity
 * property. The call normally ends by handing control back through activity.listener().
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.mellero.view.adapter.BrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Handles the brokerage list returned for a segment, fills the matching
 * brokerage spinner and wires its item-selected listener.
 */
class LDInviteUpdateRateListCallback(
    val activity: LDInviteUpdateActivity,
    private val segment: String?
) : ((String?) -> Unit) {

    /**
     * Each matched segment parses the same LDBrokModel shape and differs only in its spinner, its
     * stored field on the activity, its listener class and its error string. Keep those four in
     * step when adding a segment.
     */
    override fun invoke(data: String?) {
        // A null segment or an unmatched name fills no spinner and changes no stored value.
        // Control still falls through to activity.listener().
        if (segment != null) {
            // The segment string must equal a case label exactly. For example, "equityfuture" in
            // lower case matches nothing, so only activity.listener() runs.
            when (segment) {
                "EquityCashIntraday" -> {
                    // data is asserted non-null only inside a matched branch, so a null response
                    // for a known segment throws here instead of being ignored.
                    val obj = Common.getObject(data!!, LDBrokModel::class.java) as LDBrokModel
                    // brokNameData is read once from this obj, and the adapter, the ID lookup and
                    // the new listener all work on that same list.
                    val brokNameData = obj.BrokerageName
                    // A null brokerageName throws here. An empty one takes the else branch, which
                    // shows an alert and clears the spinner.
                    if (brokNameData!!.isNotEmpty()) {
                        // A new BrokAdapter is built for every response, so this spinner never
                        // shares its adapter with the plan spinners or with another segment.
                        val brok = BrokAdapter(
                            activity, android.R.layout.simple_spinner_dropdown_item,
                            brokNameData
                        )
                        // The adapter is set before setSelection because a position can only be
                        // chosen among rows the spinner already holds.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = brok
                        brok.notifyDataSetChanged()
                        // With no stored value yet, the first entry is selected and its ID becomes
                        // the stored value.
                        if (activity.eqIntraBrok.length == 0) {
                            // The false argument asks the spinner not to animate the jump to the
                            // first item.
                            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                            // The result of checkNull is asserted non-null, so a null there throws
                            // rather than storing null.
                            activity.eqIntraBrok = Common.checkNull(brokNameData[0].ID)!!
                        } else if (brokNameData.size > 0) {
                            // indexOfFirst gives the first matching row or -1, so with duplicate
                            // IDs the earliest row is chosen.
                            val pos = brokNameData.indexOfFirst {
                                // Case is ignored, and a null ID never equals the non-empty stored
                                // value. Stored "ab7" against IDs ["x1","AB7"] gives pos 1.
                                it.ID.equals(activity.eqIntraBrok, ignoreCase = true)
                            }
                            // brokNameData is known to be non-empty here, so whenever a value is
                            // stored this lookup decides between keeping it and falling back to
                            // row 0.
                            if (pos >= 0) {
                                // The stored value is rewritten from the row's ID through
                                // checkNull rather than kept as it was, so in the example above it
                                // comes from "AB7".
                                activity.eqIntraBrok = Common.checkNull(brokNameData[pos].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(pos, false)
                            } else {
                                // A stored ID missing from the list is dropped. Stored "zz"
                                // against ["x1","AB7"] leaves the value from "x1" and row 0 shown.
                                activity.eqIntraBrok = Common.checkNull(brokNameData[0].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                            }
                        }
                        // The listener is built with this response's obj, so its item positions
                        // line up with the adapter set just above. It is attached after the
                        // initial selection is made.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).onItemSelectedListener = LDInviteUpdateEqIntraRateListener(
                            this, obj
                        )
                    } else {
                        // A listener set by an earlier response is not removed in this branch and
                        // stays attached to the emptied spinner.
                        val msg = activity.getString(R.string.equityIntraErLD)
                        Alerts.alert(activity, msg)
                        // Clearing the adapter removes items from an earlier response. The stored
                        // eqIntraBrok is left as it was.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = null
                    }
                }
                "EquityCashDelivery" -> {
                    // Any exception in a branch, such as a null data or a failed cast, leaves
                    // invoke at once, so activity.listener() is not reached for that response.
                    val obj = Common.getObject(data!!, LDBrokModel::class.java) as LDBrokModel
                    val brokNameData = obj.BrokerageName
                    if (brokNameData!!.isNotEmpty()) {
                        val brok = BrokAdapter(
                            activity, android.R.layout.simple_spinner_dropdown_item,
                            brokNameData
                        )
                        // Only spnEqDelBrok is filled from this response. The other segment
                        // spinners keep what earlier responses gave them.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = brok
                        brok.notifyDataSetChanged()
                        // Same rule as the intraday branch. An empty eqDelBrok takes the first
                        // entry's ID, and a stored value found in the list keeps its entry selected.
                        if (activity.eqDelBrok.length == 0) {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(0, false)
                            // Here the selection is made before the stored value is written. For
                            // IDs ["d1","d2"], eqDelBrok ends up with the value from "d1".
                            activity.eqDelBrok = Common.checkNull(brokNameData[0].ID)!!
                        } else if (brokNameData.size > 0) {
                            // Stored "D2" against IDs ["d1","d2"] gives pos 1, since case is
                            // ignored.
                            val pos = brokNameData.indexOfFirst {
                                it.ID.equals(activity.eqDelBrok, ignoreCase = true)
                            }
                            if (pos >= 0) {
                                activity.eqDelBrok = Common.checkNull(brokNameData[pos].ID)!!
                                // On a match the stored value is written before the selection, the
                                // reverse of the order used when nothing was stored.
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(pos, false)
                            } else {
                                activity.eqDelBrok = Common.checkNull(brokNameData[0].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(0, false)
                            }
                        }
                        // The listener is attached after the selection and holds this response's
                        // obj.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).onItemSelectedListener = LDInviteUpdateEqDelRateListener(
                            this, obj
                        )
                    } else {
                        val msg = activity.getString(R.string.equityDeliveryErLD)
                        Alerts.alert(activity, msg)
                        // Only the spinner is cleared here. eqDelBrok keeps its earlier value.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = null
                    }
                }
                "EquityFuture" -> {
                    // This branch answers the segment string "EquityFuture". The response must
                    // parse as the same LDBrokModel shape as the equity cash branches.
                    val obj = Common.getObject(data!!, LDBrokModel::class.java) as LDBrokModel
                    val brokNameData = obj.BrokerageName
                    if (brokNameData!!.isNotEmpty()) {
                        val brok = BrokAdapter(
                            activity, android.R.layout.simple_spinner_dropdown_item,
                            brokNameData
                        )
                        // Setting a new adapter replaces all rows from the previous future
                        // response at once.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = brok
                        brok.notifyDataSetChanged()
                        // An empty eqFutBrok is filled from the first entry. A non-empty one keeps
                        // its matching entry, or takes the first ID when it is not in the list.
                        if (activity.eqFutBrok.length == 0) {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                            activity.eqFutBrok = Common.checkNull(brokNameData[0].ID)!!
                        } else if (brokNameData.size > 0) {
                            // A one-row list ["f1"] with eqFutBrok "f9" gives pos -1, and the else
                            // below stores the value from "f1".
                            val pos = brokNameData.indexOfFirst {
                                it.ID.equals(activity.eqFutBrok, ignoreCase = true)
                            }
                            if (pos >= 0) {
                                activity.eqFutBrok = Common.checkNull(brokNameData[pos].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(pos, false)
                            } else {
                                // The fallback to row 0 covers any stored ID absent from this
                                // list, including one that matched a row in an earlier response.
                                activity.eqFutBrok = Common.checkNull(brokNameData[0].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                            }
                        }
                        // The listener is bound to this obj so that positions match the new
                        // adapter.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).onItemSelectedListener = LDInviteUpdateEqFutRateListener(
                            this, obj
                        )
                    } else {
                        val msg = activity.getString(R.string.equityFutureErLD)
                        Alerts.alert(activity, msg)
                        // The adapter is dropped after the alert. eqFutBrok is not reset.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = null
                    }
                }
                "EquityOption" -> {
                    // The option branch parses its own copy of the response, so obj here is never
                    // shared with the future branch.
                    val obj = Common.getObject(data!!, LDBrokModel::class.java) as LDBrokModel
                    val brokNameData = obj.BrokerageName
                    if (brokNameData!!.isNotEmpty()) {
                        val brok = BrokAdapter(
                            activity, android.R.layout.simple_spinner_dropdown_item,
                            brokNameData
                        )
                        // This adapter replaces any earlier option adapter, so rows from an older
                        // response are no longer shown.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = brok
                        brok.notifyDataSetChanged()
                        // eqOptBrok keeps a stored ID found in the list, and otherwise ends up as
                        // the first entry's ID when the list is non-empty.
                        if (activity.eqOptBrok.length == 0) {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                            activity.eqOptBrok = Common.checkNull(brokNameData[0].ID)!!
                        } else if (brokNameData.size > 0) {
                            // Only ID is compared, never the row's name, so two rows with the same
                            // name but different IDs stay distinct.
                            val pos = brokNameData.indexOfFirst {
                                it.ID.equals(activity.eqOptBrok, ignoreCase = true)
                            }
                            if (pos >= 0) {
                                activity.eqOptBrok = Common.checkNull(brokNameData[pos].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(pos, false)
                            } else {
                                // When the stored ID is not found, eqOptBrok is overwritten with
                                // row 0's value even though no row was picked in the spinner.
                                activity.eqOptBrok = Common.checkNull(brokNameData[0].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                            }
                        }
                        // The listener is attached last, after the programmatic selection.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).onItemSelectedListener = LDInviteUpdateEqOptRateListener(
                            this, obj
                        )
                    } else {
                        val msg = activity.getString(R.string.equityOptionErLD)
                        Alerts.alert(activity, msg)
                        // eqOptBrok is unchanged when the list comes back empty.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = null
                    }
                }
                "CurrencyOption" -> {
                    // The currency option response is parsed the same way, and a null
                    // BrokerageName throws before anything on the spinner changes.
                    val obj = Common.getObject(data!!, LDBrokModel::class.java) as LDBrokModel
                    val brokNameData = obj.BrokerageName
                    if (brokNameData!!.isNotEmpty()) {
                        val brok = BrokAdapter(
                            activity, android.R.layout.simple_spinner_dropdown_item,
                            brokNameData
                        )
                        // The adapter is set on spnCurrOptionBrok before currOptBrok is consulted,
                        // so the selection always refers to rows of this response.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = brok
                        brok.notifyDataSetChanged()
                        // currOptBrok follows the same rule as the other segments.
                        if (activity.currOptBrok.length == 0) {
                            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(0, false)
                            activity.currOptBrok = Common.checkNull(brokNameData[0].ID)!!
                        } else if (brokNameData.size > 0) {
                            // Stored "c3" against ["C1","c3"] gives pos 1. A stored "C3" gives the
                            // same pos because case is ignored.
                            val pos = brokNameData.indexOfFirst {
                                it.ID.equals(activity.currOptBrok, ignoreCase = true)
                            }
                            if (pos >= 0) {
                                activity.currOptBrok = Common.checkNull(brokNameData[pos].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(
                                    pos,
                                    false
                                )
                            } else {
                                // On no match, currOptBrok takes the first row's value and then
                                // row 0 is selected, in that order.
                                activity.currOptBrok = Common.checkNull(brokNameData[0].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(
                                    0,
                                    false
                                )
                            }
                        }
                        // The listener receives this response's obj for position lookups.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).onItemSelectedListener =
                            LDInviteUpdateCurrOptRateListener(this, obj)
                    } else {
                        val msg = activity.getString(R.string.currOptionErLD)
                        Alerts.alert(activity, msg)
                        // currOptBrok keeps its earlier value after the spinner is cleared.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = null
                    }
                }
                "CurrencyFuture" -> {
                    // Currency future parses with Common.getObject like the other branches, so a
                    // response of another shape fails the cast here.
                    val obj = Common.getObject(data!!, LDBrokModel::class.java) as LDBrokModel
                    val brokNameData = obj.BrokerageName
                    if (brokNameData!!.isNotEmpty()) {
                        val brok = BrokAdapter(
                            activity, android.R.layout.simple_spinner_dropdown_item,
                            brokNameData
                        )
                        // A fresh adapter per response keeps this spinner's row positions aligned
                        // with this response's brokNameData.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = brok
                        brok.notifyDataSetChanged()
                        // currFutBrok keeps a stored ID found in the list, and otherwise takes the
                        // first entry's ID.
                        if (activity.currFutBrok.length == 0) {
                            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(0, false)
                            activity.currFutBrok = Common.checkNull(brokNameData[0].ID)!!
                        } else if (brokNameData.size > 0) {
                            // indexOfFirst scans the rows in order. With IDs ["a","b","b"] and
                            // stored "B", it stops at 1.
                            val pos = brokNameData.indexOfFirst {
                                it.ID.equals(activity.currFutBrok, ignoreCase = true)
                            }
                            if (pos >= 0) {
                                activity.currFutBrok = Common.checkNull(brokNameData[pos].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(
                                    pos,
                                    false
                                )
                            } else {
                                activity.currFutBrok = Common.checkNull(brokNameData[0].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(
                                    0,
                                    false
                                )
                            }
                        }
                        // The listener is bound to the current obj after the selection is made.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).onItemSelectedListener = LDInviteUpdateCurrFutRateListener(
                            this, obj
                        )
                    } else {
                        val msg = activity.getString(R.string.currFutureErLD)
                        Alerts.alert(activity, msg)
                        // currFutBrok is not reset on an empty list.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = null
                    }
                }
                "CommodityFuture" -> {
                    // Commodity future is handled by its own branch, and the commodity option
                    // spinner is not touched by this response.
                    val obj = Common.getObject(data!!, LDBrokModel::class.java) as LDBrokModel
                    val brokNameData = obj.BrokerageName
                    if (brokNameData!!.isNotEmpty()) {
                        val brok = BrokAdapter(
                            activity, android.R.layout.simple_spinner_dropdown_item,
                            brokNameData
                        )
                        // From here on spnCommFutureBrok shows only this response's rows.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = brok
                        brok.notifyDataSetChanged()
                        // commFutBrok keeps a stored ID found in the list, else takes the first.
                        if (activity.commFutBrok.length == 0) {
                            activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(0, false)
                            activity.commFutBrok = Common.checkNull(brokNameData[0].ID)!!
                        } else if (brokNameData.size > 0) {
                            // Stored "m3" against ["M1","M2"] gives -1 because no ID equals it
                            // even ignoring case, and the else then selects row 0.
                            val pos = brokNameData.indexOfFirst {
                                it.ID.equals(activity.commFutBrok, ignoreCase = true)
                            }
                            if (pos >= 0) {
                                activity.commFutBrok = Common.checkNull(brokNameData[pos].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(
                                    pos,
                                    false
                                )
                            } else {
                                activity.commFutBrok = Common.checkNull(brokNameData[0].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(
                                    0,
                                    false
                                )
                            }
                        }
                        // The listener shares this obj with the adapter built above.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).onItemSelectedListener =
                            LDInviteUpdateCommFutRateListener(this, obj)
                    } else {
                        val msg = activity.getString(R.string.commFutureErLD)
                        Alerts.alert(activity, msg)
                        // commFutBrok keeps any previous ID.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = null
                    }
                }
                "CommodityOption" -> {
                    // Of the stored fields, the commodity option branch writes only commOptBrok.
                    val obj = Common.getObject(data!!, LDBrokModel::class.java) as LDBrokModel
                    val brokNameData = obj.BrokerageName
                    if (brokNameData!!.isNotEmpty()) {
                        val brok = BrokAdapter(
                            activity, android.R.layout.simple_spinner_dropdown_item,
                            brokNameData
                        )
                        // Once this adapter is set, spnCommOptionBrok shows only this response's
                        // rows.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = brok
                        brok.notifyDataSetChanged()
                        // commOptBrok keeps a stored ID found in the list, else takes the first.
                        if (activity.commOptBrok.length == 0) {
                            activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(0, false)
                            activity.commOptBrok = Common.checkNull(brokNameData[0].ID)!!
                        } else if (brokNameData.size > 0) {
                            // With a stored commOptBrok the lookup runs even for a one-row list,
                            // and that row is chosen whether or not it matches.
                            val pos = brokNameData.indexOfFirst {
                                it.ID.equals(activity.commOptBrok, ignoreCase = true)
                            }
                            if (pos >= 0) {
                                activity.commOptBrok = Common.checkNull(brokNameData[pos].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(
                                    pos,
                                    false
                                )
                            } else {
                                activity.commOptBrok = Common.checkNull(brokNameData[0].ID)!!
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(
                                    0,
                                    false
                                )
                            }
                        }
                        // The listener is attached after the selection, using this obj.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).onItemSelectedListener =
                            LDInviteUpdateCommOptRateListener(this, obj)
                    } else {
                        // commOptionErLD is this segment's message, and the alert is shown before
                        // the adapter is removed.
                        val msg = activity.getString(R.string.commOptionErLD)
                        Alerts.alert(activity, msg)
                        // commOptBrok is left untouched when the list is empty.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = null
                    }
                }
            }
        }
        // This runs after every response, including a null segment, a segment matching no branch,
        // and an empty brokerage list. Callers can rely on it firing once per invoke.
        activity.listener()
    }
}
