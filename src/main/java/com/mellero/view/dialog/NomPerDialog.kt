/*
 * Shows a non-cancelable dialog that collects nominee percentage values and posts a delete-nominee
 * request with them. onCreate loads the layout, then initView reads the login and PAN preferences
 * and wires the close and proceed labels, and then callNomAlloc shows one or two input rows
 * depending on how many entries nomList holds. Proceed runs NomDialogProcess validation and passes
 * the entered values through nomAlloc to sendRequest, which builds the form map, and apiCall posts
 * it. On a success response the dialog closes and the hosting NomineeActivity is asked to reload
 * its list with NOM_LIST_VIEW.
 */
package com.mellero.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TableRow
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.process.NomDialogProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.NomList
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.activity.NomineeActivity

/**
 * The success path in apiCall casts context to NomineeActivity, so the host must be one; deleteID,
 * nom1ID and nom2ID are sent unchanged as form fields.
 */
class NomPerDialog(private val context: Activity,
                   private val deleteID: String,
                   private val nom1ID: String,
                   private val nom2ID: String,
                   private val nomList: ArrayList<NomList>) : Dialog(context), View.OnClickListener {

    /**
     * These are filled in initView, and sendRequest dereferences pref and panModel with !!, so it
     * must run after onCreate or it throws into its own catch block.
     */
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.nom_per_dialog)
            // The back key and outside taps do not close the dialog; the close label or a
            // successful request is needed to dismiss it.
            setCancelable(false)
            initView()
            // This runs after setContentView because it looks up the nominee rows by id.
            callNomAlloc()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun initView() {
        try {
            pref = LoginPref(context)
            panPref = PanPref(context)
            panModel = panPref!!.panDetails
            findViewById<TextView>(R.id.closeNomD).setOnClickListener(this)
            findViewById<TextView>(R.id.txtProceed).setOnClickListener(this)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun callNomAlloc() {
        try {
            // With 2 entries only nom1Row shows, and with 3 both nom1Row and nom2Row show; nom3Row
            // is hidden in both cases, and any other size leaves the layout's own visibility.
            when (nomList.size) {
                2 -> {
                    findViewById<TableRow>(R.id.nom1Row).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.nom2Row).visibility = View.GONE
                    findViewById<TableRow>(R.id.nom3Row).visibility = View.GONE
                }
                3 -> {
                    findViewById<TableRow>(R.id.nom1Row).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.nom2Row).visibility = View.VISIBLE
                    findViewById<TableRow>(R.id.nom3Row).visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                com.mellero.prabhudas.R.id.closeNomD -> {
                    dismiss()
                }
                com.mellero.prabhudas.R.id.txtProceed -> {
                    // Validation receives all three nominee fields even when rows are hidden, and
                    // the request goes out only if isValid returns true.
                    if (NomDialogProcess(context, findViewById(R.id.nominee1), findViewById(R.id.nominee2),
                                    findViewById(R.id.nominee3), nomList).isValid()) {
                        // With 2 entries only the first percentage is read and the second is sent
                        // as an empty string; with 3 both are read, and any other size sends
                        // nothing.
                        when (nomList.size) {
                            2 -> {
                                nomAlloc(findViewById<EditText>(R.id.nominee1).text.toString(), "")
                            }
                            3 -> {
                                nomAlloc(findViewById<EditText>(R.id.nominee1).text.toString(), findViewById<EditText>(R.id.nominee2).text.toString())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun nomAlloc(nom1Per: String, nom2Per: String) {
        try {
            // NOM_DELETE is the only request code that sendRequest and apiCall handle.
            sendRequest(RequestCode.NOM_DELETE, nom1Per, nom2Per)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun apiCall(requestCode: Int, params: HashMap<String, String>, apiPath: String) {
        try {
            val volley = ServiceVolley()
            val controller = APIController(volley)
            when (requestCode) {
                RequestCode.NOM_DELETE -> {
                    // The token_yes setting, the processing message, the request code, the path
                    // and the map go to APIController.post, and the lambda receives the response.
                    controller.post(context, context.resources.getInteger(R.integer.token_yes),
                            context.getString(R.string.processing), requestCode, apiPath, params) {
                        val model = Common.getObject(it!!,
                                SuccessModel::class.java) as SuccessModel
                        // The dialog is closed and the list reloaded only when
                        // SuccessCode.isSuccess accepts the returned code and message.
                        if (SuccessCode.isSuccess(requestCode, model.ErrorCode, model.ErrorMessage, context2)) {
                            dismiss()
                            (context2 as NomineeActivity).sendRequest(RequestCode.NOM_LIST_VIEW, null, null, null, null, null, null, null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    fun sendRequest(requestCode: Int, nom1Per: String, nom2Per: String) {
        try {
            when (requestCode) {
                RequestCode.NOM_DELETE -> {
                    val map = HashMap<String, String>()
                    // RegId and PanNo come from the stored PAN details and UserId from the login
                    // preference; the percentages arrive as typed text, for example "60" and "40".
                    map["RegId"] = panModel!!.regID!!
                    map["UserId"] = pref!!.userID
                    map["PanNo"] = panModel!!.panNo
                    map["DeleteNomineeID"] = deleteID
                    map["Nominee1id"] = nom1ID
                    map["Nominee2id"] = nom2ID
                    map["N1Percentage"] = nom1Per
                    map["N2Percentage"] = nom2Per
                    apiCall(requestCode, map, "/NomineeDetails/DeleteNominee")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * This exposes the constructor activity so the response lambda can use it.
     */
    val context2 : Activity get() = context
}
