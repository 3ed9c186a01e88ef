/*
 * Turns a JSON brokerage response for one trading segment into the list of choices in that
 * segment's searchable spinner on ARTradingActivity. The handler is built with a segment key and
 * then called with the raw response text. That call parses the response into an ARBrokModel,
 * stores it on the activity and reads its slab list. It then installs an adapter, picks the
 * starting item from the activity's saved choice and attaches the matching selection listener. The
 * shared state is the activity's per-segment model and choice fields, which this code both reads
 * and overwrites.
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.model.ARBrokModel
import com.mellero.view.adapter.ARBrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/**
 * Acts as a (String) -> Unit callback, so an instance can be passed wherever a response handler is
 * expected. findSeg is fixed at construction and chooses which of the eight segment branches runs
 * for every response this instance receives.
 */
class ApiCallHandler(
    private val activity: ARTradingActivity,
    private val findSeg: String) : (String) -> Unit{
    /**
     * Dispatches on findSeg by exact, case-sensitive match. A key outside the eight listed values
     * falls through the when, so the response is ignored with no alert. All branches follow the
     * same steps on different fields; only CurOption does more work after its spinner is set up.
     */
    override fun invoke(response: String) {
        when(findSeg){
            "EqFuture" -> {
                // Parses the response and replaces any model the activity held for this segment,
                // so code that reads equityFutModel later sees this response.
                activity.equityFutModel = Common.getObject(response, ARBrokModel::class.java) as ARBrokModel
                // Assumes dataset, segments and type each hold at least one element, since each is
                // indexed at 0 without a check. Only the innermost slab list is tested for
                // emptiness.
                val slabList = activity.equityFutModel.dataset[0].segments[0].type[0].slab
                if (slabList.isNotEmpty()) {
                    // Each slab becomes one spinner row, shown with the platform's standard
                    // dropdown row layout.
                    val adapter = ARBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        slabList)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = adapter
                    // Tells the freshly installed adapter to refresh so the spinner redraws with
                    // the new slab rows.
                    adapter.notifyDataSetChanged()
                    // A non-empty eqFutBrok is treated as an earlier choice to restore. An empty
                    // one means no choice has been made yet, and the first slab is used instead.
                    if (activity.eqFutBrok.isNotEmpty()){
                        for (i in slabList.indices){
                            // The comparison ignores case. For example, a saved "flat 20" against
                            // slabs ["Flat 10", "Flat 20"] matches at i = 1. The loop stops at the
                            // first match, so with duplicate slabs the earliest one wins.
                            if (slabList[i].slab.equals(activity.eqFutBrok, true)){
                                // Overwrites the saved value with the list's own spelling, so the
                                // example above stores "Flat 20" and later exact comparisons line
                                // up with the slab data.
                                activity.eqFutBrok = slabList[i].slab
                                // The false argument selects the row without animation. If no slab
                                // matches, no selection is made here and eqFutBrok keeps its old,
                                // unmatched value.
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    }else{
                        // With no saved choice, position 0 is selected, and the field below is set
                        // to the same slab so the screen and the field agree.
                        activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                        activity.eqFutBrok = slabList[0].slab
                    }
                    // The listener is attached only after the selection and the field have been
                    // settled above. It is given the same slabList the adapter shows, so positions
                    // it receives index into that list.
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok)
                        .onItemSelectedListener = EqFutBrokSelectedListener(activity,slabList)
                }else {
                    // An empty slab list shows the segment's load-error alert. Removing the
                    // adapter clears any rows left from an earlier response; eqFutBrok is not
                    // changed and no listener is attached.
                    Alerts.alert(activity, activity.getString(R.string.equityFutureErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = null
                }
            }
            "ComFuture" -> {
                // Same steps as the EqFuture branch, applied to comFutModel, commFutBrok and
                // spnCommFutureBrok.
                activity.comFutModel = Common.getObject(response, ARBrokModel::class.java) as ARBrokModel
                val slabList = activity.comFutModel.dataset[0].segments[0].type[0].slab
                if (slabList.isNotEmpty()) {
                    val adapter = ARBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        slabList)
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // As in every branch, an unmatched saved value leaves commFutBrok unchanged
                    // and sets no selection.
                    if (activity.commFutBrok.isNotEmpty()){
                        for (i in slabList.indices){
                            if (slabList[i].slab.equals(activity.commFutBrok, true)){
                                activity.commFutBrok = slabList[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    }else{
                        activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(0, false)
                        activity.commFutBrok = slabList[0].slab
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok)
                        .onItemSelectedListener = CommFutBrokSelectedListener(activity,slabList)
                }else {
                    // The alert text and the cleared spinner both belong to the commodity future
                    // segment.
                    Alerts.alert(activity, activity.getString(R.string.commFutureErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = null
                }
            }
            "EqOption" -> {
                // Same steps as the EqFuture branch, applied to equityOptModel, eqOptBrok and
                // spnEqOptionBrok.
                activity.equityOptModel = Common.getObject(response, ARBrokModel::class.java) as ARBrokModel
                val slabList = activity.equityOptModel.dataset[0].segments[0].type[0].slab
                if (slabList.isNotEmpty()) {
                    val adapter = ARBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        slabList)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    if (activity.eqOptBrok.isNotEmpty()){
                        for (i in slabList.indices){
                            if (slabList[i].slab.equals(activity.eqOptBrok, true)){
                                activity.eqOptBrok = slabList[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    }else{
                        activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                        // The first slab becomes the equity option default when eqOptBrok is
                        // empty.
                        activity.eqOptBrok = slabList[0].slab
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok)
                        .onItemSelectedListener = EqOptBrokSelectedListener(activity,slabList)
                }else {
                    Alerts.alert(activity, activity.getString(R.string.equityOptionErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = null
                }

            }
            "ComOption" -> {
                // Same steps as the EqFuture branch, applied to comOptModel, commOptBrok and
                // spnCommOptionBrok.
                activity.comOptModel = Common.getObject(response, ARBrokModel::class.java) as ARBrokModel
                val slabList = activity.comOptModel.dataset[0].segments[0].type[0].slab
                if (slabList.isNotEmpty()) {
                    val adapter = ARBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        slabList)
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    if (activity.commOptBrok.isNotEmpty()){
                        for (i in slabList.indices){
                            if (slabList[i].slab.equals(activity.commOptBrok, true)){
                                activity.commOptBrok = slabList[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    }else{
                        activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(0, false)
                        // The first slab becomes the commodity option default when commOptBrok is
                        // empty.
                        activity.commOptBrok = slabList[0].slab
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok)
                        .onItemSelectedListener = CommOptBrokSelectedListener(activity,slabList)
                }else {
                    Alerts.alert(activity, activity.getString(R.string.commOptionErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = null
                }
            }
            "Intraday" -> {
                // Handles the "Intraday" key with equityIntModel, eqIntraBrok and spnEqIntraBrok,
                // following the EqFuture steps.
                activity.equityIntModel = Common.getObject(response, ARBrokModel::class.java) as ARBrokModel
                val slabList = activity.equityIntModel.dataset[0].segments[0].type[0].slab
                if (slabList.isNotEmpty()) {
                    val adapter = ARBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        slabList)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    if (activity.eqIntraBrok.isNotEmpty()){
                        for (i in slabList.indices){
                            if (slabList[i].slab.equals(activity.eqIntraBrok, true)){
                                activity.eqIntraBrok = slabList[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    }else{
                        activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                        // With no saved intraday choice, the field takes the first slab to match
                        // position 0.
                        activity.eqIntraBrok = slabList[0].slab
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok)
                        .onItemSelectedListener = EqIntraBrokSelectedListener(activity,slabList)
                }else {
                    Alerts.alert(activity, activity.getString(R.string.equityIntraErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = null
                }
            }
            "Delivery" ->{
                // Handles the "Delivery" key with equityDelModel, eqDelBrok and spnEqDelBrok,
                // following the EqFuture steps.
                activity.equityDelModel = Common.getObject(response, ARBrokModel::class.java) as ARBrokModel
                val slabList = activity.equityDelModel.dataset[0].segments[0].type[0].slab
                if (slabList.isNotEmpty()) {
                    val adapter = ARBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        slabList)
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    if (activity.eqDelBrok.isNotEmpty()){
                        for (i in slabList.indices){
                            if (slabList[i].slab.equals(activity.eqDelBrok, true)){
                                activity.eqDelBrok = slabList[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    }else{
                        activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(0, false)
                        // With no saved delivery choice, the field takes the first slab to match
                        // position 0.
                        activity.eqDelBrok = slabList[0].slab
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok)
                        .onItemSelectedListener = EqDelBrokSelectedListener(activity,slabList)
                }else {
                    Alerts.alert(activity, activity.getString(R.string.equityDeliveryErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = null
                }
            }
            "CurFuture" -> {
                // Same steps as the EqFuture branch, applied to curFutModel, currFutBrok and
                // spnCurrFutBrok.
                activity.curFutModel = Common.getObject(response, ARBrokModel::class.java) as ARBrokModel
                val slabList = activity.curFutModel.dataset[0].segments[0].type[0].slab
                if (slabList.isNotEmpty()) {
                    val adapter = ARBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        slabList)
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    if (activity.currFutBrok.isNotEmpty()){
                        for (i in slabList.indices){
                            if (slabList[i].slab.equals(activity.currFutBrok, true)){
                                activity.currFutBrok = slabList[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    }else{
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(0, false)
                        // With no saved currency future choice, the field takes the first slab to
                        // match position 0.
                        activity.currFutBrok = slabList[0].slab
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok)
                        .onItemSelectedListener = CurrFutBrokSelectedListener(activity,slabList)
                }else {
                    Alerts.alert(activity, activity.getString(R.string.currFutureErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = null
                }
            }
            "CurOption" -> {
                // Same steps as the EqFuture branch for curOptModel, currOptBrok and
                // spnCurrOptionBrok. Unlike the others, this branch then issues a further request.
                activity.curOptModel = Common.getObject(response, ARBrokModel::class.java) as ARBrokModel
                val slabList = activity.curOptModel.dataset[0].segments[0].type[0].slab
                if (slabList.isNotEmpty()) {
                    val adapter = ARBrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        slabList)
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    if (activity.currOptBrok.isNotEmpty()){
                        for (i in slabList.indices){
                            if (slabList[i].slab.equals(activity.currOptBrok, true)){
                                activity.currOptBrok = slabList[i].slab
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    }else{
                        activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(0, false)
                        // With no saved currency option choice, the field takes the first slab to
                        // match position 0.
                        activity.currOptBrok = slabList[0].slab
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok)
                        .onItemSelectedListener = CurrOptBrokSelectedListener(activity,slabList)
                }else {
                    Alerts.alert(activity, activity.getString(R.string.currOptionErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = null
                }

                // Only the currency option load goes on to request the trade view
                activity.sendRequest(RequestCode.TRAD_VIEW, null, null, null, null, null, "")
                // Called last, only after the request above has been issued and only on the
                // CurOption path.
                activity.listener()
            }
        }
    }

}
