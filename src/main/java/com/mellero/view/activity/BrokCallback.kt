/*
 * Turns one segment's brokerage response into the slab choices of its SearchableSpinner on
 * ARInvitationActivity. Each of eight segment keys runs the same steps: parse an ARBrokModel into
 * the segment's model field, take the slab list of the first dataset, segment and type, and bind
 * it through an ARBrokAdapter. It then restores or seeds the segment's stored slab string and
 * attaches a segment-specific listener holding that list. Nothing here catches exceptions, so
 * parse, cast and index failures reach whoever invokes the callback. The stored slab strings are
 * shared with the activity: they are read to restore a choice and written when one is taken.
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.ARBrokModel
import com.mellero.view.adapter.ARBrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

// Fills the brokerage slab spinner of the given segment from the API response
class BrokCallback(private val activity: ARInvitationActivity ,private val findSeg: String) : (String?)->Unit
{
    // Invoked with the raw response text for one segment; a null result throws at the !! below,
    // since every branch asserts non-null before parsing.
    override fun invoke(result: String?)
    {
        // An unknown segment key matches no branch, so the call does nothing: no model is stored,
        // no spinner changes, and activity.listener() is not called.
        when (findSeg)
        {
            "EqFuture"->{
                // The parsed model is kept on the activity before the slab list is checked, so it
                // is replaced even when the slab list turns out empty.
                activity.equityFutModel = Common.getObject(result!!, ARBrokModel::class.java) as ARBrokModel
                // Only the first dataset, first segment and first type are read; an empty list at
                // any of these levels throws IndexOutOfBoundsException, and only an empty slab
                // list reaches the alert branch.
                val model = activity.equityFutModel.dataset[0].segments[0].type[0].slab
                if (model.isNotEmpty())
                {
                    // The adapter is attached before any selection is made, because setSelection
                    // indexes into the adapter's items.
                    val adapter = ARBrokAdapter(activity,android.R.layout.simple_spinner_dropdown_item, model)
                    // Binding a new adapter replaces any list an earlier response for this segment
                    // put in the spinner, so each response rebuilds the choices from scratch.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = adapter
                    // The refresh is asked of the adapter just attached, before any selection is
                    // made on it.
                    adapter.notifyDataSetChanged()

                    // A non-empty stored value means a slab was chosen earlier; it is matched
                    // ignoring case and then overwritten with the list's own spelling, so "abc"
                    // becomes "ABC" if that is how the response spells it.
                    if (activity.eqFutBrok.isNotEmpty())
                    {
                        // Example: slabs ["Flat", "Slab1", "Slab2"] and a stored "slab1" match at
                        // i = 1, so position 1 is shown and eqFutBrok becomes "Slab1".
                        for (i in model.indices)
                        {
                            // If no slab matches, the loop ends without a selection and the stored
                            // value stays as it was, even though the spinner shows its default
                            // item.
                            if (model[i].slab.equals(activity.eqFutBrok,true))
                            {
                                activity.eqFutBrok = model[i].slab
                                // Passing false for animate only suppresses the selection
                                // animation.
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(i, false)
                                // break keeps the first match; without it a later slab that is
                                // equal ignoring case would move the selection and overwrite the
                                // stored value again.
                                break
                            }
                        }
                    } else
                    {
                        // With nothing stored, the first slab becomes both the shown item and the
                        // stored value, keeping the two in step.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                        activity.eqFutBrok = model[0].slab
                    }

                    // The listener is set after the programmatic selection and is given the same
                    // list the adapter shows, so positions it receives map onto this list.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).onItemSelectedListener = EqFutureBrokerListener(activity,model)
                } else
                {
                    // An empty slab list alerts and detaches the adapter, leaving the stored value
                    // and any earlier listener unchanged.
                    Alerts.alert(activity,activity.getString(R.string.equityFutureErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = null
                }
            }
            "ComFuture" ->{
                // Commodity future follows the same steps as equity future, using comFutModel,
                // commFutBrok and spnCommFutureBrok.
                activity.comFutModel = Common.getObject(result!!, ARBrokModel::class.java) as ARBrokModel
                // As in the equity-future branch, comFutModel is replaced before the index path is
                // read, so a response with an empty dataset, segments or type list still
                // overwrites it and then throws.
                val model = activity.comFutModel.dataset[0].segments[0].type[0].slab
                if (model.isNotEmpty()) {
                    val adapter = ARBrokAdapter(activity,android.R.layout.simple_spinner_dropdown_item, model)
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Case-insensitive match of the stored slab; with no match the selection and
                    // stored value are left alone.
                    if (activity.commFutBrok.isNotEmpty()) {
                        // Example: a stored "FLAT" against slabs ["Std", "flat"] matches at i = 1,
                        // selecting position 1 and storing "flat".
                        for (i in model.indices) {
                            if (model[i].slab.equals(activity.commFutBrok,true)) {
                                activity.commFutBrok = model[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // Position 0 exists here because the non-empty check above has passed.
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(0, false)
                        activity.commFutBrok = model[0].slab
                    }

                    // Each non-empty response attaches a new ComFutureBrokerListener, replacing
                    // the one from any earlier response.
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).onItemSelectedListener = ComFutureBrokerListener(activity,model)
                } else {
                    // Empty list: alert and clear the adapter; commFutBrok is kept.
                    Alerts.alert(activity,activity.getString(R.string.commFutureErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = null
                }
            }
            "EqOption" ->{
                // Equity option follows the same steps, using equityOptModel, eqOptBrok and
                // spnEqOptionBrok.
                activity.equityOptModel = Common.getObject(result!!, ARBrokModel::class.java) as ARBrokModel
                // If Common.getObject yields null, the cast to ARBrokModel throws before
                // equityOptModel is assigned, so the old model stays in place.
                val model = activity.equityOptModel.dataset[0].segments[0].type[0].slab
                if (model.isNotEmpty()) {
                    val adapter = ARBrokAdapter(activity,android.R.layout.simple_spinner_dropdown_item, model)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Restores the earlier choice by case-insensitive match, otherwise falls back
                    // to the first slab.
                    if (activity.eqOptBrok.isNotEmpty()) {
                        for (i in model.indices) {
                            if (model[i].slab.equals(activity.eqOptBrok,true)) {
                                activity.eqOptBrok = model[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                        activity.eqOptBrok = model[0].slab
                    }

                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).onItemSelectedListener = EqOptionBrokerListener(activity,model)
                } else {
                    Alerts.alert(activity,activity.getString(R.string.equityOptionErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = null
                }
            }
            "ComOption" ->{
                // Commodity option follows the same steps, using comOptModel, commOptBrok and
                // spnCommOptionBrok.
                activity.comOptModel = Common.getObject(result!!, ARBrokModel::class.java) as ARBrokModel
                val model = activity.comOptModel.dataset[0].segments[0].type[0].slab
                if (model.isNotEmpty()) {
                    val adapter = ARBrokAdapter(activity,android.R.layout.simple_spinner_dropdown_item, model)
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Restores the earlier choice by case-insensitive match, otherwise falls back
                    // to the first slab.
                    if (activity.commOptBrok.isNotEmpty()) {
                        for (i in model.indices) {
                            if (model[i].slab.equals(activity.commOptBrok,true)) {
                                activity.commOptBrok = model[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // On a first load, for example slabs ["P1", "P2"] with commOptBrok empty,
                        // position 0 is selected and commOptBrok becomes "P1".
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(0, false)
                        activity.commOptBrok = model[0].slab
                    }

                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).onItemSelectedListener = ComOptionBrokerListener(activity,model)

                } else {
                    Alerts.alert(activity,activity.getString(R.string.commOptionErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = null
                }
            }
            "Intraday" ->{
                // The "Intraday" key fills equityIntModel, eqIntraBrok and spnEqIntraBrok with the
                // same steps.
                activity.equityIntModel = Common.getObject(result!!, ARBrokModel::class.java) as ARBrokModel
                val model = activity.equityIntModel.dataset[0].segments[0].type[0].slab
                if (model.isNotEmpty()) {
                    val adapter = ARBrokAdapter(activity,android.R.layout.simple_spinner_dropdown_item, model)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Restores the earlier choice by case-insensitive match, otherwise falls back
                    // to the first slab.
                    if (activity.eqIntraBrok.isNotEmpty()) {
                        for (i in model.indices) {
                            if (model[i].slab.equals(activity.eqIntraBrok,true)) {
                                activity.eqIntraBrok = model[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                        activity.eqIntraBrok = model[0].slab
                    }

                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).onItemSelectedListener = IntradayBrokerListener(activity,model)

                } else {
                    Alerts.alert(activity,activity.getString(R.string.equityIntraErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = null
                }
            }
            "Delivery" ->{
                // The "Delivery" key fills equityDelModel, eqDelBrok and spnEqDelBrok with the
                // same steps.
                activity.equityDelModel = Common.getObject(result!!, ARBrokModel::class.java) as ARBrokModel
                val model = activity.equityDelModel.dataset[0].segments[0].type[0].slab
                if (model.isNotEmpty()) {
                    val adapter =
                        ARBrokAdapter(activity, android.R.layout.simple_spinner_dropdown_item, model)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = adapter

                    adapter.notifyDataSetChanged()
                    // Restores the earlier choice by case-insensitive match, otherwise falls back
                    // to the first slab.
                    if (activity.eqDelBrok.isNotEmpty()) {
                        for (i in model.indices) {
                            // equals with ignoreCase set to true compares character by character
                            // without case, so "Slab A" and "SLAB A" match but "SlabA" does not.
                            if (model[i].slab.equals(
                                    activity.eqDelBrok, true
                                )
                            ) {
                                activity.eqDelBrok = model[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                            .setSelection(0, false)
                        activity.eqDelBrok = model[0].slab
                    }

                    // DeliveryBrokerListener is given the activity and the same slab list object
                    // that the adapter holds.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).onItemSelectedListener =
                        DeliveryBrokerListener(activity, model)
                } else {
                    Alerts.alert(activity, activity.getString(R.string.equityDeliveryErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = null
                }
            }
            "CurFuture" ->{
                // Currency future follows the same steps, using curFutModel, currFutBrok and
                // spnCurrFutBrok.
                activity.curFutModel = Common.getObject(result!!, ARBrokModel::class.java) as ARBrokModel
                val model = activity.curFutModel.dataset[0].segments[0].type[0].slab
                if (model.isNotEmpty()) {
                    val adapter = ARBrokAdapter(activity,android.R.layout.simple_spinner_dropdown_item, model)
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Restores the earlier choice by case-insensitive match, otherwise falls back
                    // to the first slab.
                    if (activity.currFutBrok.isNotEmpty()) {
                        for (i in model.indices) {
                            if (model[i].slab.equals(activity.currFutBrok,true)) {
                                activity.currFutBrok = model[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(0, false)
                        // The stored value is written after setSelection; both use index 0 of the
                        // same list, so they agree.
                        activity.currFutBrok = model[0].slab
                    }

                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).onItemSelectedListener = CurFutureBrokerListener(activity,model)
                } else {
                    Alerts.alert(activity,activity.getString(R.string.currFutureErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = null
                }
            }
            "CurOption" ->{
                // Currency option follows the same steps, using curOptModel, currOptBrok and
                // spnCurrOptionBrok.
                activity.curOptModel = Common.getObject(result!!, ARBrokModel::class.java) as ARBrokModel
                val model = activity.curOptModel.dataset[0].segments[0].type[0].slab
                if (model.isNotEmpty()) {
                    val adapter = ARBrokAdapter(activity,android.R.layout.simple_spinner_dropdown_item, model)
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Restores the earlier choice by case-insensitive match, otherwise falls back
                    // to the first slab.
                    if (activity.currOptBrok.isNotEmpty()) {
                        for (i in model.indices) {
                            if (model[i].slab.equals(activity.currOptBrok,true)) {
                                activity.currOptBrok = model[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(0, false)
                        activity.currOptBrok = model[0].slab
                    }

                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).onItemSelectedListener = CurOptionBrokerListener(activity,model)
                } else {
                    Alerts.alert(activity,activity.getString(R.string.currOptionErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = null
                }
                // Only the "CurOption" branch calls activity.listener(), and it does so whether
                // the slab list was empty or not; a parse or index failure above skips it.
                activity.listener()
            }
        }
    }
}
