/*
 * Turns a brokerage-list JSON response into the selection state of one of eight segment spinners
 * on PLTradingActivity. The handler is a (String?) -> Unit function object, so it can be handed
 * over as a callback and run once for each response it gets. The segment string given at
 * construction picks the spinner, the activity's code and description field pair, and the listener
 * class. Each branch parses the JSON into PLBrokModel and installs a PLBrokAdapter over its
 * tbldata. It then restores a stored brokerage code or falls back to the first row, and finally
 * attaches that segment's listener, which gets this handler and the same model. The activity
 * fields are shared state: they are read to find the earlier choice and then written back with the
 * trimmed server values.
 */
package com.mellero.view.activity

import com.mellero.R
import com.mellero.controller.utility.Alerts.alert
import com.mellero.controller.utility.Common.getObject
import com.mellero.model.PLBrokModel
import com.mellero.view.adapter.PLBrokAdapter
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

/** Fills the brokerage spinner of the given segment from the API response. */
class PLBrokResponseHandler(
    val tradingActivity: PLTradingActivity,
    val segment: String?,
    val params: HashMap<*, *>
) :
    (String?) -> Unit {
    /**
     * Read-only alias that returns the same instance as tradingActivity. The listeners built below
     * receive this handler and can reach the activity through either property.
     */
    val activity: PLTradingActivity get() = tradingActivity

    /**
     * Called with the raw response body. Once a segment matches, json must be non-null and the
     * parsed tbldata must be non-null, because each branch applies !! to both and throws
     * otherwise.
     */
    override fun invoke(json: String?) {
        // Matching on the segment string is exact and case-sensitive. A null or unlisted segment
        // matches no branch, so the call returns without touching any view or field.
        when (segment) {
            "CurrencyFuture" -> {
                // getObject's result is cast to PLBrokModel, and the cast throws if the parse
                // produces any other type.
                val model = getObject(json!!, PLBrokModel::class.java) as PLBrokModel

                // An empty list skips the adapter entirely, so the spinner keeps its previous
                // adapter and selection and the stored code stays as it was.
                if (model.tbldata!!.isNotEmpty()) {

                    // Rows use the platform's stock dropdown item layout. The adapter is built
                    // over model.tbldata, the same list the loop below indexes, so spinner
                    // position i and tbldata[i] refer to the same brokerage.
                    val adapter = PLBrokAdapter(tradingActivity,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    // A non-empty stored code means this segment already has a choice, so that
                    // choice is looked up and restored instead of defaulting to the first row.
                    if (tradingActivity.currFutBrok.isNotEmpty()) {

                        // Linear scan in list order. The break stops at the first match, so
                        // duplicate codes resolve to the lowest index.
                        for (i in model.tbldata.indices) {

                            // Only the server code is trimmed; the stored code is compared as it
                            // is, ignoring case. For example, a stored "b02" matches a row code "
                            // B02 ", but a stored " b02" matches nothing.
                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(tradingActivity.currFutBrok, ignoreCase = true)) {
                                // Overwrites the stored code with the server's trimmed spelling,
                                // so "b02" becomes "B02". The description is then taken from that
                                // same row.
                                tradingActivity.currFutBrok = (model.tbldata[i].BROKCODE.trim())

                                tradingActivity.currFutDesc = (model.tbldata[i].BRKGDESC.trim())

                                // The false argument turns off the selection animation. If no row
                                // matches, this block never runs: the stored code and description
                                // keep their old values and the loop sets no selection.
                                tradingActivity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(
                                    i,
                                    false
                                )
                                break
                            }
                        }
                    } else {
                        // With no stored code, the first row becomes the choice. Reading
                        // tbldata[0] is safe here because the empty case was handled above.
                        tradingActivity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).setSelection(
                            0,
                            false
                        )

                        // Example: if tbldata starts with a row whose code is " B01 " and whose
                        // description is "Flat ", and currFutBrok is empty, then "B01" and "Flat"
                        // are stored and position 0 is shown.
                        tradingActivity.currFutBrok = (model.tbldata[0].BROKCODE.trim())

                        tradingActivity.currFutDesc = (model.tbldata[0].BRKGDESC.trim())
                    }


                    // The listener is attached only after the adapter, the selection and the
                    // stored fields are in place. It receives the same model that backs the
                    // adapter, so the positions it is given line up with tbldata.
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnCurrFutBrok).onItemSelectedListener =
                            CurrFutBrokListener(this, model)

                } else {
                    // Shows the segment's own message from string resources; nothing else changes
                    // on this path.
                    alert(
                        tradingActivity,
                        tradingActivity.getString(R.string.currFutureErLD)
                    )
                }
            }
            "CommodityFuture" -> {
                // Same steps as the currency future branch, but on spnCommFutureBrok, with
                // commFutBrok and commFutDesc as the stored pair.
                val model = getObject(json!!, PLBrokModel::class.java) as PLBrokModel

                if (model.tbldata!!.isNotEmpty()) {

                    val adapter = PLBrokAdapter(tradingActivity,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    // commFutBrok is read before anything in this branch writes it, so it still
                    // holds the earlier choice, if any, when the lookup runs.
                    if (tradingActivity.commFutBrok.isNotEmpty()) {

                        for (i in model.tbldata.indices) {

                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(tradingActivity.commFutBrok, ignoreCase = true)) {
                                // The code and description written here are taken from the same
                                // row index i, so the pair always describes one brokerage.
                                tradingActivity.commFutBrok = (model.tbldata[i].BROKCODE.trim())

                                tradingActivity.commFutDesc = (model.tbldata[i].BRKGDESC.trim())

                                tradingActivity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(
                                    i,
                                    false
                                )
                                break
                            }
                        }
                    } else {
                        tradingActivity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).setSelection(
                            0,
                            false
                        )

                        // Default path: store the first row's trimmed code and description,
                        // matching position 0 selected just above.
                        tradingActivity.commFutBrok = (model.tbldata[0].BROKCODE.trim())

                        tradingActivity.commFutDesc = (model.tbldata[0].BRKGDESC.trim())
                    }


                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnCommFutureBrok).onItemSelectedListener =
                            CommFutBrokListener(this, model)

                } else {
                    alert(
                        tradingActivity,
                        tradingActivity.getString(R.string.commFutureErLD)
                    )
                }
            }
            "CurrencyOption" -> {
                // Currency option branch: spnCurrOptionBrok, with currOptBrok and currOptDesc; the
                // parse and null rules are the same as above.
                val model = getObject(json!!, PLBrokModel::class.java) as PLBrokModel

                if (model.tbldata!!.isNotEmpty()) {

                    val adapter = PLBrokAdapter(tradingActivity,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    // An empty currOptBrok takes the first-row default below; a non-empty one that
                    // matches no row leaves both fields unchanged.
                    if (tradingActivity.currOptBrok.isNotEmpty()) {

                        for (i in model.tbldata.indices) {

                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(tradingActivity.currOptBrok, ignoreCase = true)) {
                                tradingActivity.currOptBrok = (model.tbldata[i].BROKCODE.trim())

                                tradingActivity.currOptDesc = (model.tbldata[i].BRKGDESC.trim())

                                tradingActivity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(
                                    i,
                                    false
                                )
                                break
                            }
                        }
                    } else {
                        tradingActivity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).setSelection(
                            0,
                            false
                        )

                        tradingActivity.currOptBrok = (model.tbldata[0].BROKCODE.trim())

                        tradingActivity.currOptDesc = (model.tbldata[0].BRKGDESC.trim())
                    }


                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnCurrOptionBrok).onItemSelectedListener =
                            CurrOptBrokListener(this, model)

                } else {
                    alert(
                        tradingActivity,
                        tradingActivity.getString(R.string.currOptionErLD)
                    )
                }
            }
            "CommodityOption" -> {
                // Commodity option branch: spnCommOptionBrok, with commOptBrok and commOptDesc as
                // the stored pair.
                val model = getObject(json!!, PLBrokModel::class.java) as PLBrokModel

                if (model.tbldata!!.isNotEmpty()) {

                    val adapter = PLBrokAdapter(tradingActivity,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    if (tradingActivity.commOptBrok.isNotEmpty()) {

                        for (i in model.tbldata.indices) {

                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(tradingActivity.commOptBrok, ignoreCase = true)) {
                                // The matched row's trimmed code replaces the stored value even
                                // when they differ only in case or surrounding spaces.
                                tradingActivity.commOptBrok = (model.tbldata[i].BROKCODE.trim())

                                tradingActivity.commOptDesc = (model.tbldata[i].BRKGDESC.trim())

                                tradingActivity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(
                                    i,
                                    false
                                )
                                break
                            }
                        }
                    } else {
                        tradingActivity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).setSelection(
                            0,
                            false
                        )

                        tradingActivity.commOptBrok = (model.tbldata[0].BROKCODE.trim())

                        tradingActivity.commOptDesc = (model.tbldata[0].BRKGDESC.trim())
                    }


                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnCommOptionBrok).onItemSelectedListener =
                            CommOptBrokListener(this, model)

                } else {
                    alert(
                        tradingActivity,
                        tradingActivity.getString(R.string.commOptionErLD)
                    )
                }
            }
            "EquityFuture" -> {
                // Equity future branch: spnEqFutureBrok, with eqFutBrok and eqFutDesc, and the
                // equity future error text when the list is empty.
                val model = getObject(json!!, PLBrokModel::class.java) as PLBrokModel

                if (model.tbldata!!.isNotEmpty()) {

                    val adapter = PLBrokAdapter(tradingActivity,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    // The restore lookup runs against the list just set on the adapter, so the
                    // chosen index is valid for this spinner.
                    if (tradingActivity.eqFutBrok.isNotEmpty()) {

                        for (i in model.tbldata.indices) {

                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(tradingActivity.eqFutBrok, ignoreCase = true)) {
                                tradingActivity.eqFutBrok = (model.tbldata[i].BROKCODE.trim())

                                tradingActivity.eqFutDesc = (model.tbldata[i].BRKGDESC.trim())

                                tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(
                                    i,
                                    false
                                )
                                break
                            }
                        }
                    } else {
                        tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).setSelection(
                            0,
                            false
                        )

                        tradingActivity.eqFutBrok = (model.tbldata[0].BROKCODE.trim())

                        tradingActivity.eqFutDesc = (model.tbldata[0].BRKGDESC.trim())
                    }


                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqFutureBrok).onItemSelectedListener =
                            EqFutBrokListener(this, model)

                } else {
                    alert(
                        tradingActivity,
                        tradingActivity.getString(R.string.equityFutureErLD)
                    )
                }
            }
            "EquityOption" -> {
                // Equity option branch: spnEqOptionBrok, with eqOptBrok and eqOptDesc.
                val model = getObject(json!!, PLBrokModel::class.java) as PLBrokModel

                // Writes the raw response to standard output before the list is checked, so it is
                // printed even when tbldata turns out to be empty.
                println("TAGPLAN $json")

                if (model.tbldata!!.isNotEmpty()) {

                    val adapter = PLBrokAdapter(tradingActivity,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    if (tradingActivity.eqOptBrok.isNotEmpty()) {

                        for (i in model.tbldata.indices) {

                            // The comparison ignores case only on the row side's trimmed code; the
                            // stored eqOptBrok is not trimmed.
                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(tradingActivity.eqOptBrok, ignoreCase = true)) {
                                tradingActivity.eqOptBrok = (model.tbldata[i].BROKCODE.trim())

                                tradingActivity.eqOptDesc = (model.tbldata[i].BRKGDESC.trim())

                                tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(
                                    i,
                                    false
                                )
                                break
                            }
                        }
                    } else {
                        tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).setSelection(
                            0,
                            false
                        )

                        tradingActivity.eqOptBrok = (model.tbldata[0].BROKCODE.trim())

                        tradingActivity.eqOptDesc = (model.tbldata[0].BRKGDESC.trim())
                    }


                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqOptionBrok).onItemSelectedListener =
                            EqOptBrokListener(this, model)

                } else {
                    alert(
                        tradingActivity,
                        tradingActivity.getString(R.string.equityOptionErLD)
                    )
                }
            }
            "EquityCashIntraday" -> {
                // Equity cash intraday branch: spnEqIntraBrok, with eqIntraBrok and eqIntraDesc.
                val model = getObject(json!!, PLBrokModel::class.java) as PLBrokModel

                if (model.tbldata!!.isNotEmpty()) {

                    val adapter = PLBrokAdapter(tradingActivity,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    if (tradingActivity.eqIntraBrok.isNotEmpty()) {

                        for (i in model.tbldata.indices) {

                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(tradingActivity.eqIntraBrok, ignoreCase = true)) {
                                // On a match, the stored code takes the server's spelling and the
                                // description comes from the same row.
                                tradingActivity.eqIntraBrok = (model.tbldata[i].BROKCODE.trim())

                                tradingActivity.eqIntraDesc = (model.tbldata[i].BRKGDESC.trim())

                                tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(
                                    i,
                                    false
                                )
                                break
                            }
                        }
                    } else {
                        tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).setSelection(
                            0,
                            false
                        )

                        tradingActivity.eqIntraBrok = (model.tbldata[0].BROKCODE.trim())

                        tradingActivity.eqIntraDesc = (model.tbldata[0].BRKGDESC.trim())
                    }


                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqIntraBrok).onItemSelectedListener =
                            EqIntraBrokListener(this, model)

                } else {
                    alert(
                        tradingActivity,
                        tradingActivity.getString(R.string.equityIntraErLD)
                    )
                }
            }
            "EquityCashDelivery" -> {
                // Equity cash delivery branch: spnEqDelBrok, with eqDelBrok and eqDelDesc.
                val model = getObject(json!!, PLBrokModel::class.java) as PLBrokModel

                // The params map is read only here, where it is printed along with the raw
                // response; no other branch uses it.
                println("PLAN1 $params")
                println("PLAN2 $json")

                if (model.tbldata!!.isNotEmpty()) {

                    val adapter = PLBrokAdapter(tradingActivity,
                        android.R.layout.simple_spinner_dropdown_item, model.tbldata)
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).adapter = adapter
                    adapter.notifyDataSetChanged()

                    // A stored eqDelBrok selects the matching row; an empty one falls through to
                    // the first-row default.
                    if (tradingActivity.eqDelBrok.isNotEmpty()) {

                        for (i in model.tbldata.indices) {

                            if (model.tbldata[i].BROKCODE.trim()
                                    .equals(tradingActivity.eqDelBrok, ignoreCase = true)) {
                                tradingActivity.eqDelBrok = (model.tbldata[i].BROKCODE.trim())

                                tradingActivity.eqDelDesc = (model.tbldata[i].BRKGDESC.trim())

                                tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(
                                    i,
                                    false
                                )
                                break
                            }
                        }
                    } else {
                        tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).setSelection(
                            0,
                            false
                        )

                        // The first row's trimmed code and description become the stored pair for
                        // delivery, consistent with position 0.
                        tradingActivity.eqDelBrok = (model.tbldata[0].BROKCODE.trim())

                        tradingActivity.eqDelDesc = (model.tbldata[0].BRKGDESC.trim())
                    }


                    // The delivery listener gets this handler and the same model, so the positions
                    // it reports map onto tbldata.
                    tradingActivity.findViewById<SearchableSpinner>(R.id.spnEqDelBrok).onItemSelectedListener =
                            EqDelBrokListener(this, model)

                } else {
                    // Empty delivery list: show the equity delivery error text and leave the
                    // spinner and the stored fields as they were.
                    alert(
                        tradingActivity,
                        tradingActivity.getString(R.string.equityDeliveryErLD)
                    )
                }
            }
        }
    }

}
