/*
 * Fills one brokerage spinner from a response, chosen by the segment given at construction:
 * CommodityOption fills spnCommOptionBrok and CommodityFuture fills spnCommFutureBrok. Each branch
 * parses the response into an LDBrokModel and binds its BrokerageName list through a BrokAdapter.
 * It then restores the activity's stored brokerage ID if that ID is in the list, or else falls
 * back to the first entry. Only after that does it attach the selection listener.
 */
package com.mellero.view.activity

import android.widget.Spinner
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.LDBrokModel
import com.mellero.view.adapter.BrokAdapter

internal class SegmentBrokLoadHandler(val activity: ComFormActivity, private val segment: String?) : (String?) -> Unit {
    override fun invoke(response: String?) {
        // Any other segment value, null included, skips both branches, and nothing is parsed.
        when (segment) {
            "CommodityOption" -> {
                val comOptModel = Common.getObject(
                    response!!,
                    com.mellero.model.LDBrokModel::class.java
                ) as LDBrokModel

                // An empty list leaves the spinner, its listener and commOptBrok unchanged; the
                // [0] access further down depends on this check.
                if (comOptModel.BrokerageName!!.isNotEmpty()) {
                    val brokAdapter = BrokAdapter(
                        activity, android.R.layout.simple_spinner_dropdown_item,
                        comOptModel.BrokerageName
                    )
                    activity.findViewById<Spinner>(R.id.spnCommOptionBrok).adapter = brokAdapter
                    brokAdapter.notifyDataSetChanged()

                    // Matching ignores case. For example, a stored "b12" matches ID "B12" at index
                    // 3, selects row 3 and rewrites commOptBrok to the list's spelling "B12". If
                    // no ID matches, commOptBrok and the spinner selection stay as they were.
                    if (activity.commOptBrok.isNotEmpty()) {
                        for (i in comOptModel.BrokerageName.indices) {
                            if (comOptModel.BrokerageName[i].ID.equals(
                                    activity.commOptBrok,
                                    ignoreCase = true
                                )
                            ) {
                                activity.commOptBrok = Common.checkNull(comOptModel.BrokerageName[i].ID)
                                activity.findViewById<Spinner>(R.id.spnCommOptionBrok)
                                    .setSelection(i, false)
                                break
                            }
                        }
                    } else {
                        // With no stored choice, the first row is selected and its ID becomes
                        // commOptBrok, so the field is never left empty after a non-empty load.
                        activity.findViewById<Spinner>(R.id.spnCommOptionBrok).setSelection(
                            0,
                            false
                        )
                        activity.commOptBrok = Common.checkNull(comOptModel.BrokerageName[0].ID)
                    }

                    // The listener keeps comOptModel, so later picks index the same list this
                    // adapter shows.
                    activity.findViewById<Spinner>(R.id.spnCommOptionBrok).onItemSelectedListener =
                        OptBrokSelectedListener(
                            this,
                            comOptModel
                        )


                }
            }
            "CommodityFuture" -> {
                val comFutModel = Common.getObject(
                    response!!,
                    com.mellero.model.LDBrokModel::class.java
                ) as LDBrokModel

                // An empty future list likewise leaves the spinner, its listener and commFutBrok
                // untouched and guards the [0] access below.
                if (comFutModel.BrokerageName!!.isNotEmpty()) {
                    val brokAdapter = BrokAdapter(
                        activity, android.R.layout.simple_spinner_dropdown_item,
                        comFutModel.BrokerageName
                    )
                    activity.findViewById<Spinner>(R.id.spnCommFutureBrok).adapter =
                        brokAdapter
                    brokAdapter.notifyDataSetChanged()

                    // This is the same case-insensitive lookup as the option branch, written as a
                    // while loop. An unmatched commFutBrok is kept as it was, and the spinner
                    // stays on its current row.
                    if (activity.commFutBrok.isNotEmpty()) {
                        var i = 0
                        while (i < comFutModel.BrokerageName.size) {
                            if (comFutModel.BrokerageName[i].ID.equals(
                                    activity.commFutBrok,
                                    ignoreCase = true
                                )
                            ) {
                                activity.commFutBrok = Common.checkNull(comFutModel.BrokerageName[i].ID)
                                activity.findViewById<Spinner>(R.id.spnCommFutureBrok)
                                    .setSelection(i, false)
                                break
                            }
                            i++
                        }
                    } else {
                        activity.findViewById<Spinner>(R.id.spnCommFutureBrok).setSelection(
                            0,
                            false
                        )
                        // The default picks row 0 and stores its ID, mirroring the option branch.
                        activity.commFutBrok = Common.checkNull(comFutModel.BrokerageName[0].ID)
                    }

                    // The listener gets comFutModel, so its position lookups use this response's
                    // list rather than activity.ldBrokModel.
                    activity.findViewById<Spinner>(R.id.spnCommFutureBrok).onItemSelectedListener =
                        FutBrokSelectedListener(
                            this,
                            comFutModel
                        )

                }
            }
        }
        // This call runs after either branch, and also when the segment is unknown or the list was
        // empty.
        activity.listener()

    }
}
