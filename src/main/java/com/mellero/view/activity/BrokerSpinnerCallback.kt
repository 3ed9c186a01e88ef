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
class BrokerSpinnerCallback(
    private val activity: LDTradingActivity,
    private val segment: String?
) : (String?) -> Unit {

    /**
     * An unmatched or null segment changes no spinner, but activity.listener() below still runs.
     */
    override fun invoke(dataResult: String?) {
        when (segment) {
            "CurrencyFuture" -> {
                // A null dataResult throws here. The result is cast to LDBrokModel, so a parse
                // result of any other type throws ClassCastException.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                // A null brokerage list throws. Only an empty list takes the alert branch.
                if (ldBrokModel.brokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.brokerageName
                    )
                    // The adapter must be on the spinner before setSelection below, or index 0
                    // would have no item to select.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    when {
                        // With no stored id, the first entry becomes both the shown item and the
                        // stored id.
                        activity.currFutBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(0, false)
                            activity.currFutBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                        }
                        // After the first branch, every path through this when ends with the
                        // stored id set to the first entry's id and the spinner at index 0. The
                        // stored id only decides which branch runs, not the result.
                        ldBrokModel.brokerageName.size > 0 -> {
                            // The comparison ignores case, so "ab" and "AB" count as the same id.
                            if (ldBrokModel.brokerageName[0].getID().equals(activity.currFutBrok, ignoreCase = true)) {
                                activity.currFutBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(0, false)
                            } else {
                                activity.currFutBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(0, false)
                            }
                        }
                    }
                    // The listener is given this same model, so the list it reads matches the
                    // adapter just set.
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).onItemSelectedListener = CurrFutBrokListener(this, ldBrokModel)
                } else {
                    // An empty list shows the segment's error and removes the adapter. The stored
                    // id keeps its old value.
                    Alerts.alert(activity, activity.getString(R.string.currFutureErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = null
                }
            }
            "CommodityFuture" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnCommFutureBrok and commFutBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                if (ldBrokModel.brokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.brokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Each path ends with commFutBrok set to the first entry's id and index 0
                    // selected.
                    when {
                        activity.commFutBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(0, false)
                            activity.commFutBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                        }
                        ldBrokModel.brokerageName.size > 0 -> {
                            if (ldBrokModel.brokerageName[0].getID().equals(activity.commFutBrok, ignoreCase = true)) {
                                activity.commFutBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(0, false)
                            } else {
                                activity.commFutBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(0, false)
                            }
                        }
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).onItemSelectedListener = CommFutBrokListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves commFutBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.commFutureErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = null
                }
            }
            "CurrencyOption" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnCurrOptionBrok and currOptBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                if (ldBrokModel.brokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.brokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Each path ends with currOptBrok set to the first entry's id and index 0
                    // selected.
                    when {
                        activity.currOptBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(0, false)
                            activity.currOptBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                        }
                        ldBrokModel.brokerageName.size > 0 -> {
                            if (ldBrokModel.brokerageName[0].getID().equals(activity.currOptBrok, ignoreCase = true)) {
                                activity.currOptBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(0, false)
                            } else {
                                activity.currOptBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(0, false)
                            }
                        }
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).onItemSelectedListener = CurrOptBrokListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves currOptBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.currOptionErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = null
                }
            }
            "CommodityOption" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnCommOptionBrok and commOptBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                if (ldBrokModel.brokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.brokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Each path ends with commOptBrok set to the first entry's id and index 0
                    // selected.
                    when {
                        activity.commOptBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(0, false)
                            activity.commOptBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                        }
                        ldBrokModel.brokerageName.size > 0 -> {
                            if (ldBrokModel.brokerageName[0].getID().equals(activity.commOptBrok, ignoreCase = true)) {
                                activity.commOptBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(0, false)
                            } else {
                                activity.commOptBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(0, false)
                            }
                        }
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).onItemSelectedListener = CommOptBrokListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves commOptBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.commOptionErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = null
                }
            }
            "EquityFuture" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnEqFutureBrok and eqFutBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                if (ldBrokModel.brokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.brokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Each path ends with eqFutBrok set to the first entry's id and index 0
                    // selected.
                    when {
                        activity.eqFutBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                            activity.eqFutBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                        }
                        ldBrokModel.brokerageName.size > 0 -> {
                            if (ldBrokModel.brokerageName[0].getID().equals(activity.eqFutBrok, ignoreCase = true)) {
                                activity.eqFutBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                            } else {
                                activity.eqFutBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(0, false)
                            }
                        }
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).onItemSelectedListener = EqFutBrokListener(this, ldBrokModel)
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
                if (ldBrokModel.brokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.brokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Each path ends with eqOptBrok set to the first entry's id and index 0
                    // selected.
                    when {
                        activity.eqOptBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                            activity.eqOptBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                        }
                        ldBrokModel.brokerageName.size > 0 -> {
                            if (ldBrokModel.brokerageName[0].getID().equals(activity.eqOptBrok, ignoreCase = true)) {
                                activity.eqOptBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                            } else {
                                activity.eqOptBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(0, false)
                            }
                        }
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).onItemSelectedListener = EqOptBrokListener(this, ldBrokModel)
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
                if (ldBrokModel.brokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.brokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Each path ends with eqIntraBrok set to the first entry's id and index 0
                    // selected.
                    when {
                        activity.eqIntraBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                            activity.eqIntraBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                        }
                        ldBrokModel.brokerageName.size > 0 -> {
                            if (ldBrokModel.brokerageName[0].getID().equals(activity.eqIntraBrok, ignoreCase = true)) {
                                activity.eqIntraBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                            } else {
                                activity.eqIntraBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(0, false)
                            }
                        }
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).onItemSelectedListener = EqIntraBrokListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves eqIntraBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.equityIntraErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = null
                }
            }
            "EquityCashDelivery" -> {
                // This block follows the same steps as the CurrencyFuture block, using
                // spnEqDelBrok and eqDelBrok.
                val ldBrokModel = Common.getObject(dataResult!!, LDBrokModel::class.java) as LDBrokModel
                if (ldBrokModel.brokerageName!!.isNotEmpty()) {
                    val adapter = BrokAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        ldBrokModel.brokerageName
                    )
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Each path ends with eqDelBrok set to the first entry's id and index 0
                    // selected.
                    when {
                        activity.eqDelBrok.isEmpty() -> {
                            activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(0, false)
                            activity.eqDelBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                        }
                        ldBrokModel.brokerageName.size > 0 -> {
                            if (ldBrokModel.brokerageName[0].getID().equals(activity.eqDelBrok, ignoreCase = true)) {
                                activity.eqDelBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(0, false)
                            } else {
                                activity.eqDelBrok = Common.checkNull(ldBrokModel.brokerageName[0].getID())
                                activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(0, false)
                            }
                        }
                    }
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).onItemSelectedListener = EqDelBrokListener(this, ldBrokModel)
                } else {
                    // An empty list alerts and detaches the adapter but leaves eqDelBrok as it
                    // was.
                    Alerts.alert(activity, activity.getString(R.string.equityDeliveryErLD))
                    activity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = null
                }
            }
        }
        // This runs after every segment branch, including the empty-list and unmatched cases. It
        // is skipped only when a branch above throws.
        activity.listener()
    }
}
