/*
 * Turns a brokerage response for one market segment into the contents of that segment's brokerage
 * spinner. For each of eight segment labels, invoke parses the text into LDBrokModel and builds a
 * fresh BrokAdapter from its list. It keeps the activity's stored brokerage ID if it still appears
 * in the list, or falls back to the first entry, and selects that position. Only then does it
 * attach a rate listener that holds the same model. An empty list shows a segment message and
 * detaches the adapter. Every call that does not throw ends with activity.listener(), after the
 * stored IDs and spinners are settled.
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.mellero.view.adapter.BrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Callback that takes a brokerage response for one market segment and fills that segment's
 * brokerage spinner on the activity. The segment string decides which spinner and which activity
 * field are touched. An unknown segment changes nothing.
 */
class LDInvitationRateListCallback(
    val activity: LDInvitationActivity,
    private val segment: String?
) : ((String?) -> Unit) {

    /**
     * p1 is the raw response text. Every known segment branch force-unwraps it, so a null response
     * for a known segment throws before any spinner is touched.
     */
    override fun invoke(p1: String?) {
        // With a null segment the whole branch block is skipped, but activity.listener() below
        // still runs.
        segment?.let {


            // Segment names are matched exactly and case-sensitively. Each one is tied to its own
            // spinner id, activity field, listener class and error string, so adding a segment
            // means adding all four together.
            when (segment) {
                "EquityCashDelivery" -> {
                    // The parsed result is cast straight to LDBrokModel. A parse result of any
                    // other type fails here with a cast exception.
                    val brokdata = Common.getObject(p1!!, LDBrokModel::class.java) as LDBrokModel
                    // Writes the whole raw response to standard output.
                    println("TAGLDINVITE5-1 $p1")
                    // A null brokerage list throws here. An empty list goes to the alert branch
                    // instead of building an adapter.
                    if (brokdata.BrokerageName!!.isNotEmpty()) {
                        // The adapter gets the model's own list, and the same brokdata goes to the
                        // listener below, so a spinner position and a list index name the same
                        // entry. brokdata.BrokerageName is non-null here because the !! above
                        // already passed.
                        val adapter = BrokAdapter(
                            activity,
                            android.R.layout.simple_spinner_dropdown_item, brokdata.BrokerageName
                        )
                        // The adapter is replaced on every call, so the spinner shows only the
                        // latest response and earlier entries do not carry over.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = adapter
                        // Runs on the adapter just installed. The selection steps below index this
                        // same list.
                        adapter.notifyDataSetChanged()

                        // Select the first brokerage before the listener is attached
                        if (activity.eqDelBrok.isEmpty()) {
                            // Passing false to setSelection selects the item without animating the
                            // spinner.
                            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(
                                0, false
                            )
                            // The stored ID is taken from the same index that was just selected,
                            // so the field and the spinner agree.
                            activity.eqDelBrok = Common.checkNull(brokdata.BrokerageName[0].ID)

                        } else {
                            // The list is known to be non-empty here, so index 0 below is always
                            // valid.
                            if (brokdata.BrokerageName.size > 0) {

                                // The stored ID is compared with the entries ignoring case. The
                                // matching entry is selected and stored, or index 0 when none
                                // matches.
                                if (brokdata.BrokerageName.get(0).ID.equals(
                                        activity.eqDelBrok, true
                                    )
                                ) {
                                    // Rewrites the field from the entry, so it takes the entry's
                                    // exact casing. For example, a stored "abc" that matched "ABC"
                                    // becomes "ABC".
                                    activity.eqDelBrok = Common.checkNull(
                                        brokdata.BrokerageName.get(
                                            0
                                        ).ID
                                    )
                                    // Set to 0 to agree with the field just written. Until the
                                    // listener is replaced below, any listener from an earlier
                                    // response is still attached to this spinner.
                                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                                        .setSelection(0, false)
                                } else {
                                    // Worked example: with IDs ["A","B","C"], a stored "b" gives
                                    // indexOfFirst 1, so pos is 1. A stored "Z" matches nothing,
                                    // so indexOfFirst returns -1 and maxOf lifts it to 0. A choice
                                    // that vanished therefore falls back to the first entry
                                    // instead of throwing.
                                    val pos = maxOf(0, brokdata.BrokerageName.indexOfFirst { it.ID.equals(activity.eqDelBrok, true) })
                                    // After the fallback the old value is gone, and the field
                                    // names the entry at pos.
                                    activity.eqDelBrok = Common.checkNull(
                                        brokdata.BrokerageName.get(
                                            pos
                                        ).ID
                                    )
                                    // Selecting pos keeps the visible entry and eqDelBrok in step
                                    // before the new listener is attached.
                                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                                        .setSelection(pos, false)
                                }
                            }
                        }

                        // The listener is attached only after the selection and the stored field
                        // are set, so it is created against the already-chosen entry. It
                        // also receives this handler and the parsed model for later selections.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                            .onItemSelectedListener = LDInvitationEqDelRateListener(this, brokdata)
                    } else {
                        // An empty brokerage list is reported to the user with the
                        // segment-specific message.
                        Alerts.alert(
                            activity,
                            activity.getString(R.string.equityDeliveryErLD)
                        )

                        // Clearing the adapter removes entries left from an earlier response, so
                        // the user cannot pick a brokerage that is no longer offered.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = null
                    }
                }

                "EquityCashIntraday" -> {
                    // Same flow as the delivery segment, using the intraday spinner and the
                    // eqIntraBrok field.
                    val brokdata = Common.getObject(p1!!, LDBrokModel::class.java) as LDBrokModel
                    // Printed only after the parse and cast succeed. If either throws, nothing is
                    // logged for this response.
                    println("TAGLDINVITE5-2 $p1")
                    // A missing list throws here. An empty one goes to the alert branch and leaves
                    // eqIntraBrok holding whatever it held before.
                    if (brokdata.BrokerageName!!.isNotEmpty()) {
                        // Built fresh for each response from this model's list. The listener
                        // attached at the end gets the same brokdata, so positions match the
                        // adapter.
                        val adapter = BrokAdapter(
                            activity,
                            android.R.layout.simple_spinner_dropdown_item, brokdata.BrokerageName
                        )
                        // Replacing the adapter drops entries from an earlier intraday response.
                        // The old listener stays attached until the new one is set below.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter =
                            adapter
                        // Runs before any selection, so the index lookups below refer to this
                        // response's list.
                        adapter.notifyDataSetChanged()

                        // An empty eqIntraBrok means nothing has been chosen yet, so the first
                        // entry is selected and stored.
                        if (activity.eqIntraBrok.isEmpty()) {
                            // Index 0 exists because the list was checked non-empty above.
                            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                                .setSelection(0, false)
                            // Example: a first response with IDs ["X","Y"] and no prior choice
                            // stores "X".
                            activity.eqIntraBrok = Common.checkNull(brokdata.BrokerageName[0].ID)

                        } else {
                            // This is always true here, because the isNotEmpty check above already
                            // passed. So this block runs whenever eqIntraBrok is non-empty.
                            if (brokdata.BrokerageName.size > 0) {
                                // Compares the first entry's ID with the stored one, ignoring
                                // case. A hit takes index 0 without scanning the list.
                                if (brokdata.BrokerageName.get(0).ID.equals(
                                        activity.eqIntraBrok, true
                                    )
                                ) {
                                    activity.eqIntraBrok = Common.checkNull(
                                        brokdata.BrokerageName.get(
                                            0
                                        ).ID
                                    )
                                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                                        .setSelection(0, false)
                                } else {
                                    // Example: with IDs ["X","Y","Z"], a stored "z" gives pos 2. A
                                    // stored value absent from the list gives -1, which is clamped
                                    // to 0.
                                    val pos = maxOf(0, brokdata.BrokerageName.indexOfFirst { it.ID.equals(activity.eqIntraBrok, true) })
                                    // A choice missing from the new list is replaced here by the
                                    // first entry's ID, with no message to the user.
                                    activity.eqIntraBrok = Common.checkNull(
                                        brokdata.BrokerageName.get(
                                            pos
                                        ).ID
                                    )
                                    // Selecting after the field is written keeps the spinner and
                                    // the field on the same entry before the listener is attached.
                                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                                        .setSelection(pos, false)
                                }
                            }
                        }

                        // The intraday listener is attached after eqIntraBrok is set, so it starts
                        // with the chosen entry already set.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                            .onItemSelectedListener = LDInvitationEqIntraRateListener(this, brokdata)
                    } else {
                        // Shown on every empty intraday response, including repeated ones. The
                        // text comes from the equityIntraErLD string resource.
                        Alerts.alert(
                            activity, activity.getString(R.string.equityIntraErLD)
                        )

                        // An empty list clears the intraday spinner so no stale choice remains.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter =
                            null
                    }
                }
                "EquityOption" -> {
                    // Same flow, using the option spinner and the eqOptBrok field.
                    val brokdata = Common.getObject(p1!!, LDBrokModel::class.java) as LDBrokModel
                    // The tag suffix differs per branch, so each segment's output can be told
                    // apart.
                    println("TAGLDINVITE5-4 $p1")
                    // Emptiness alone picks the branch. The entries themselves are not checked
                    // before they are indexed.
                    if (brokdata.BrokerageName!!.isNotEmpty()) {
                        val adapter = BrokAdapter(
                            activity,
                            android.R.layout.simple_spinner_dropdown_item, brokdata.BrokerageName
                        )
                        // Setting a new adapter discards the previous option list, so positions
                        // from an earlier response no longer apply.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter =
                            adapter
                        adapter.notifyDataSetChanged()

                        // An empty eqOptBrok means nothing has been chosen yet, so index 0 is
                        // selected and stored.
                        if (activity.eqOptBrok.isEmpty()) {
                            // With no prior choice, position 0 is selected first and eqOptBrok is
                            // filled from index 0 next, so both point at the first entry.
                            activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                                .setSelection(0, false)
                            activity.eqOptBrok = Common.checkNull(brokdata.BrokerageName[0].ID)
                        } else {
                            if (brokdata.BrokerageName.size > 0) {
                                // The match ignores case: a stored "opt1" matches an entry "OPT1"
                                // and keeps index 0.
                                if (brokdata.BrokerageName.get(0).ID.equals(
                                        activity.eqOptBrok, true
                                    )
                                ) {
                                    activity.eqOptBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(0).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                                        .setSelection(0, false)
                                } else {
                                    // Reached only when the first entry did not match, so pos is 0
                                    // here only when no entry matched at all.
                                    val pos = maxOf(0, brokdata.BrokerageName.indexOfFirst { it.ID.equals(activity.eqOptBrok, true) })
                                    // Overwrites eqOptBrok with the entry at pos, which is the
                                    // first entry when the fallback applied.
                                    activity.eqOptBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(pos).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                                        .setSelection(pos, false)
                                }
                            }
                        }

                        // The qualified this is this handler, the same object passed as this in
                        // the earlier branches.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                            .onItemSelectedListener =
                            LDInvitationEqOptRateListener(this, brokdata)
                    } else {
                        // On an empty list only the alert and the adapter reset happen. eqOptBrok
                        // keeps its previous value and no new listener is attached.
                        Alerts.alert(
                            activity, activity.getString(R.string.equityOptionErLD)
                        )

                        // An empty list clears the option spinner so no stale choice remains.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter =
                            null
                    }
                }

                "EquityFuture" -> {
                    // Same flow, using the future spinner and the eqFutBrok field.
                    val brokdata = Common.getObject(p1!!, LDBrokModel::class.java) as LDBrokModel
                    // Parsing and this log both run before the emptiness check, so an empty list
                    // is still printed.
                    println("TAGLDINVITE5-3 $p1")
                    // A null list throws here, and activity.listener() at the end of invoke is
                    // then never reached.
                    if (brokdata.BrokerageName!!.isNotEmpty()) {
                        // One adapter is built per response. It is kept in no activity field here,
                        // so only the spinner holds it.
                        val adapter = BrokAdapter(
                            activity,
                            android.R.layout.simple_spinner_dropdown_item, brokdata.BrokerageName
                        )
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter =
                            adapter
                        adapter.notifyDataSetChanged()

                        // An empty eqFutBrok means nothing has been chosen yet, so index 0 is
                        // selected and stored.
                        if (activity.eqFutBrok.isEmpty()) {
                            // An empty eqFutBrok counts as no choice yet. Any non-empty value,
                            // even one not in the list, goes to the else path.
                            activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                                .setSelection(0, false)
                            activity.eqFutBrok = Common.checkNull(brokdata.BrokerageName[0].ID)
                        } else {
                            // Repeats the emptiness guard from above, so get(0) below cannot
                            // throw.
                            if (brokdata.BrokerageName.size > 0) {
                                if (brokdata.BrokerageName.get(0).ID.equals(
                                        activity.eqFutBrok, true
                                    )
                                ) {
                                    activity.eqFutBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(0).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                                        .setSelection(0, false)
                                } else {
                                    // Example: with IDs ["F1","F2"], a stored "f2" gives pos 1 and
                                    // eqFutBrok becomes "F2". A stored "F9" gives pos 0 and
                                    // eqFutBrok becomes "F1".
                                    val pos = maxOf(0, brokdata.BrokerageName.indexOfFirst { it.ID.equals(activity.eqFutBrok, true) })
                                    activity.eqFutBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(pos).ID)
                                    // Because eqFutBrok is written first, the field is final
                                    // before the new listener below is attached.
                                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                                        .setSelection(pos, false)
                                }
                            }
                        }

                        // The listener is attached after eqFutBrok is set.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                            .onItemSelectedListener =
                            LDInvitationEqFutRateListener(this, brokdata)
                    } else {
                        // Raised before the adapter is cleared, so the spinner still holds its old
                        // entries while the alert is shown.
                        Alerts.alert(
                            activity, activity.getString(R.string.equityFutureErLD)
                        )

                        // An empty list clears the future spinner so no stale choice remains.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter =
                            null
                    }
                }

                "CommodityOption" -> {
                    // Same flow, using the commodity option spinner and the commOptBrok field.
                    val brokdata = Common.getObject(p1!!, LDBrokModel::class.java) as LDBrokModel
                    // Every branch parses the same way. A response whose list is null passes the
                    // parse and throws on the next line.
                    println("TAGLDINVITE5-6 $p1")
                    if (brokdata.BrokerageName!!.isNotEmpty()) {
                        // Each branch builds its own adapter, so the segment spinners never share
                        // one, unlike the plan spinners filled by LDInvitationPlanListCallback.
                        val adapter = BrokAdapter(
                            activity,
                            android.R.layout.simple_spinner_dropdown_item, brokdata.BrokerageName
                        )
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter =
                            adapter
                        adapter.notifyDataSetChanged()

                        // An empty commOptBrok means nothing has been chosen yet, so index 0 is
                        // selected and stored.
                        if (activity.commOptBrok.isEmpty()) {
                            activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                                .setSelection(0, false)
                            // Example: IDs ["C1","C2","C3"] with an empty commOptBrok store "C1".
                            activity.commOptBrok = Common.checkNull(brokdata.BrokerageName[0].ID)
                        } else {
                            if (brokdata.BrokerageName.size > 0) {
                                // A hit on the first entry skips the scan. Otherwise indexOfFirst
                                // walks the list once.
                                if (brokdata.BrokerageName.get(0).ID.equals(
                                        activity.commOptBrok, true
                                    )
                                ) {
                                    activity.commOptBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(0).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                                        .setSelection(0, false)
                                } else {
                                    // indexOfFirst stops at the first case-insensitive hit. If two
                                    // entries share an ID ignoring case, the earlier one is
                                    // chosen.
                                    val pos = maxOf(0, brokdata.BrokerageName.indexOfFirst { it.ID.equals(activity.commOptBrok, true) })
                                    activity.commOptBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(pos).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                                        .setSelection(pos, false)
                                }
                            }
                        }

                        // The listener is attached after commOptBrok is set.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                            .onItemSelectedListener =
                            LDInvitationCommOptRateListener(this, brokdata)
                    } else {
                        // Raised on every empty CommodityOption response. commOptBrok is left
                        // unchanged.
                        Alerts.alert(
                            activity, activity.getString(R.string.commOptionErLD)
                        )

                        // An empty list clears the commodity option spinner so no stale choice
                        // remains.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter =
                            null
                    }
                }

                "CommodityFuture" -> {
                    // Same flow, using the commodity future spinner and the commFutBrok field.
                    val brokdata = Common.getObject(p1!!, LDBrokModel::class.java) as LDBrokModel
                    // Logged under its own tag once the cast succeeds.
                    println("TAGLDINVITE5-5 $p1")
                    if (brokdata.BrokerageName!!.isNotEmpty()) {
                        // Built from brokdata.BrokerageName, which LDInvitationCommFutRateListener
                        // later indexes by position through the same brokdata.
                        val adapter = BrokAdapter(
                            activity,
                            android.R.layout.simple_spinner_dropdown_item, brokdata.BrokerageName
                        )
                        // The spinner now shows only this response's list. Any earlier
                        // CommodityFuture entries are gone.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter =
                            adapter
                        adapter.notifyDataSetChanged()

                        // An empty commFutBrok means nothing has been chosen yet, so index 0 is
                        // selected and stored.
                        if (activity.commFutBrok.isEmpty()) {
                            activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                                .setSelection(0, false)
                            // Stored after the selection, using the entry the spinner now shows.
                            activity.commFutBrok = Common.checkNull(brokdata.BrokerageName[0].ID)
                        } else {
                            if (brokdata.BrokerageName.size > 0) {
                                if (brokdata.BrokerageName.get(0).ID.equals(
                                        activity.commFutBrok, true
                                    )
                                ) {
                                    activity.commFutBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(0).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                                        .setSelection(0, false)
                                } else {
                                    // IDs that differ only in case resolve to the earliest entry.
                                    // A missing ID falls back to index 0 through maxOf.
                                    val pos = maxOf(0, brokdata.BrokerageName.indexOfFirst { it.ID.equals(activity.commFutBrok, true) })
                                    activity.commFutBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(pos).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                                        .setSelection(pos, false)
                                }
                            }
                        }

                        // The listener is attached after commFutBrok is set.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                            .onItemSelectedListener =
                            LDInvitationCommFutRateListener(this, brokdata)
                    } else {
                        // An empty CommodityFuture list raises commFutureErLD. The listener from
                        // the last non-empty response stays on the spinner.
                        Alerts.alert(
                            activity, activity.getString(R.string.commFutureErLD)
                        )

                        // An empty list clears the commodity future spinner so no stale choice
                        // remains.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter =
                            null
                    }
                }

                "CurrencyOption" -> {
                    // Same flow, using the currency option spinner and the currOptBrok field.
                    val brokdata = Common.getObject(p1!!, LDBrokModel::class.java) as LDBrokModel
                    // The log and the parse both run before the list is checked, so even an empty
                    // CurrencyOption list is printed.
                    println("TAGLDINVITE5-8 $p1")
                    if (brokdata.BrokerageName!!.isNotEmpty()) {
                        val adapter = BrokAdapter(
                            activity,
                            android.R.layout.simple_spinner_dropdown_item, brokdata.BrokerageName
                        )
                        // Installs the fresh adapter before any selection is made, so setSelection
                        // below indexes this response's list.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter =
                            adapter
                        adapter.notifyDataSetChanged()

                        // An empty currOptBrok means nothing has been chosen yet, so index 0 is
                        // selected and stored.
                        if (activity.currOptBrok.isEmpty()) {
                            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                                .setSelection(0, false)
                            // Example: a first CurrencyOption response with IDs ["P","Q"] stores
                            // "P" and shows position 0.
                            activity.currOptBrok = Common.checkNull(brokdata.BrokerageName[0].ID)
                        } else {
                            if (brokdata.BrokerageName.size > 0) {
                                if (brokdata.BrokerageName.get(0).ID.equals(
                                        activity.currOptBrok, true
                                    )
                                ) {
                                    activity.currOptBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(0).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                                        .setSelection(0, false)
                                } else {
                                    // Example: with IDs ["P","Q"], a stored "q" gives pos 1 and
                                    // currOptBrok becomes "Q".
                                    val pos = maxOf(0, brokdata.BrokerageName.indexOfFirst { it.ID.equals(activity.currOptBrok, true) })
                                    activity.currOptBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(pos).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                                        .setSelection(pos, false)
                                }
                            }
                        }

                        // The listener is attached after currOptBrok is set.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                            .onItemSelectedListener =
                            LDInvitationCurrOptRateListener(this, brokdata)
                    } else {
                        Alerts.alert(
                            activity, activity.getString(R.string.currOptionErLD)
                        )

                        // An empty list clears the currency option spinner so no stale choice
                        // remains.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter =
                            null
                    }
                }

                "CurrencyFuture" -> {
                    // Same flow, using the currency future spinner and the currFutBrok field.
                    val brokdata = Common.getObject(p1!!, LDBrokModel::class.java) as LDBrokModel
                    println("TAGLDINVITE5-7 $p1")
                    // This branch keeps the same order as the others: check the list, build the
                    // adapter, pick a position, store the ID, attach the listener.
                    if (brokdata.BrokerageName!!.isNotEmpty()) {
                        val adapter = BrokAdapter(
                            activity,
                            android.R.layout.simple_spinner_dropdown_item, brokdata.BrokerageName
                        )
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter =
                            adapter
                        adapter.notifyDataSetChanged()

                        // An empty currFutBrok means nothing has been chosen yet, so index 0 is
                        // selected and stored.
                        if (activity.currFutBrok.isEmpty()) {
                            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                                .setSelection(0, false)
                            // Example: IDs ["R1"] with no prior choice store "R1".
                            activity.currFutBrok = Common.checkNull(brokdata.BrokerageName[0].ID)
                        } else {
                            if (brokdata.BrokerageName.size > 0) {
                                if (brokdata.BrokerageName.get(0).ID.equals(
                                        activity.currFutBrok, true
                                    )
                                ) {
                                    activity.currFutBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(0).ID)
                                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                                        .setSelection(0, false)
                                } else {
                                    // With a single entry ["R1"] and a stored "R2", indexOfFirst
                                    // is -1 and pos is 0, so currFutBrok becomes "R1".
                                    val pos = maxOf(0, brokdata.BrokerageName.indexOfFirst { it.ID.equals(activity.currFutBrok, true) })
                                    activity.currFutBrok =
                                        Common.checkNull(brokdata.BrokerageName.get(pos).ID)
                                    // Selecting pos before the listener is attached keeps the
                                    // spinner, currFutBrok and the listener's model in step.
                                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                                        .setSelection(pos, false)
                                }
                            }
                        }

                        // The listener is attached after currFutBrok is set.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                            .onItemSelectedListener =
                            LDInvitationCurrFutRateListener(this, brokdata)
                    } else {
                        // After the alert, control falls through to activity.listener(), like
                        // every other path that does not throw.
                        Alerts.alert(
                            activity, activity.getString(R.string.currFutureErLD)
                        )

                        // An empty list clears the currency future spinner so no stale choice
                        // remains.
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter =
                            null
                    }
                }
            }
        }

        // This runs after every call that does not throw: for a null segment, an unknown segment,
        // an empty list, or a filled spinner. Work placed here sees the spinner and field already
        // updated.
        activity.listener()
    }
}
