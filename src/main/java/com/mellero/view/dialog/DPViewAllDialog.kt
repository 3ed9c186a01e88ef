/*
 * Shows a dialog that cannot be cancelled and lists every DP scheme in an expandable list loaded
 * from the server. onCreate sets up the window and calls initView. initView wires the close label
 * and calls sendRequest, which builds the parameters and passes them to apiCall. apiCall posts
 * them through APIController and fills the list inside the response callback. The field lastExpPos
 * is shared between calls of the group-expand listener so that only one group stays open. Each of
 * the five methods catches its own exceptions and logs them through Common.printEr instead of
 * rethrowing.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.ExpandableListView
import android.widget.TextView

import com.mellero.R
import com.mellero.controller.service.APIController
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.model.ViewDPSchModel
import com.mellero.view.adapter.DPExpandListAdapter

/**
 * The same Activity is kept as context_2 because the API call, the resources and the window
 * metrics all need an Activity rather than the Dialog's own context.
 */
class DPViewAllDialog(context: Activity, private val isDpSchemeEx: Int,private val userID: String) :Dialog(context),
    View.OnClickListener {
    val context_2: Activity = context
    /**
     * Holds the last expanded group index, with -1 meaning none yet; only the expand listener
     * reads and writes it.
     */
    var lastExpPos = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {

            // The title feature must be requested before setContentView, because Android throws
            // once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_viewall_dp)

            // Back and outside taps do not close the dialog, so the close label is the only way
            // out.
            setCancelable(false)

            initView()

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    private fun initView() {
        try {
            //close
            findViewById<TextView>(R.id.txtClose).setOnClickListener(this)

            // The request starts as soon as the views are wired, and the list stays empty until
            // the response callback sets an adapter.
            sendRequest()

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                com.mellero.prabhudas.R.id.txtClose -> {
                    dismiss()
                }
            }

        } catch (e: Exception) {
            Common.printEr(e)
        }

    }

    fun sendRequest() {
        try {
            val params = HashMap<String, String>()
            // Sending "true" asks for all schemes, while DPViewDialog sends "false" together with
            // a scheme code and name.
            params.put("ALL", "true")
            params.put("IsSchemeExternal", isDpSchemeEx.toString())
            params.put("UserId", userID)
            params.put("SessionId", "12345")
            apiCall(params, "/DPScheme/ViewDPScheme")

        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun apiCall(params: HashMap<String, String>, apiPath: String) {
        try {

            val serviceVolley = ServiceVolley()
            val apiController = APIController(serviceVolley)

            // The token flag and the loading text are read from resources and passed to
            // APIController.post, which then shows the loading message while the request runs.
            val token: Int = context_2.resources.getInteger(R.integer.token_yes)
            val message: String = context_2.getString(R.string.loading)

            apiController.post(
                context_2, token, message, 0,
                apiPath,
                params
            ) {
                    response ->

                val model = Common.getObject(response!!, ViewDPSchModel::class.java) as ViewDPSchModel

                // If the response has no schemes, no adapter is set and the dialog shows an empty
                // list.
                if (model.ViewNameDP.isNotEmpty()) {

                    val dpListAdapter = DPExpandListAdapter(context_2, model.ViewNameDP)
                    // The screen width in pixels anchors the group indicator near the right edge.
                    // For example, if width is 1080 and getPixel returns 150 and 30, the bounds
                    // are 930 to 1050.
                    val displaymetrics = DisplayMetrics()
                    context_2.windowManager.defaultDisplay.getMetrics(displaymetrics)
                    val width = displaymetrics.widthPixels

                    findViewById<ExpandableListView>(R.id.exp_listView)!!.setAdapter(dpListAdapter)
                    dpListAdapter.notifyDataSetChanged()

                    findViewById<ExpandableListView>(R.id.exp_listView).setOnGroupExpandListener(object :ExpandableListView.OnGroupExpandListener{
                        override fun onGroupExpand(i: Int) {
                            // keep only one group expanded at a time
                            if(lastExpPos != -1 && i != lastExpPos) {
                                // For example, after group 2 is open, expanding group 5 collapses
                                // 2 and stores 5. Re-expanding the stored group skips the
                                // collapse. Calling collapseGroup on a group the user already
                                // closed just returns false.
                                findViewById<ExpandableListView>(R.id.exp_listView).collapseGroup(lastExpPos)
                            }
                            lastExpPos = i
                        }

                    })

                    //changing indicator position
                    findViewById<ExpandableListView>(R.id.exp_listView).setIndicatorBounds(
                        width - Common.getPixel(50.0f,context_2) /*dip*/,
                        width - Common.getPixel(10.0f,context_2) /*dip*/
                    );
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }


}
