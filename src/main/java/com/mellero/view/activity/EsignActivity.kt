/*
 * Drives the e-sign screen for the logged-in user's PAN registration. On start it posts ESIGN_LIST
 * and fills a list and an RM section from the reply. The fingerprint and OTP buttons reach
 * callTNC, which either opens ASDialog or requests a signing XML (REQ_XML). That XML goes to
 * NsdlEsignActivity, and the signed reply comes back through onActivityResult. It is posted as
 * SEND_XML, and a successful reply reloads the list. The lateinit model is shared by every step
 * and is set only by the ESIGN_LIST callback, so the buttons depend on that first reply.
 */
package com.mellero.view.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Auth
import com.mellero.controller.service.RequestCode.Companion.DDPI_VIEW
import com.mellero.controller.service.RequestCode.Companion.ESIGN_LIST
import com.mellero.controller.service.RequestCode.Companion.REQ_XML
import com.mellero.controller.service.RequestCode.Companion.SEND_XML
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common.enableLayout
import com.mellero.controller.utility.Common.getObject
import com.mellero.controller.utility.Common.pdfUrl
import com.mellero.controller.utility.Common.printEr
import com.mellero.controller.utility.SuccessCode.Companion.isSuccess
import com.mellero.model.EsignListModel
import com.mellero.model.EsignModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.EsignListAdapter
import com.mellero.view.dialog.ASDialog
import com.nsdl.egov.esignaar.NsdlEsignActivity
import kotlinx.android.synthetic.main.activity_esign.*
import java.util.HashMap

/**
 * Acts as its own click listener for the close, fingerprint, OTP and rmPdf views; every entry
 * point catches exceptions and only logs them through printEr.
 */
class EsignActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * These button and text views are nullable and stay null until initV binds them, so later code
     * reaches them with !!.
     */
    private var eSignFinger: Button? = null
    private var eSignOTP: Button? = null
    private var closeEsign: TextView? = null

    private lateinit var panPref: PanPref

    private lateinit var model: EsignListModel
    private lateinit var panModel: PanDetailsModel
    private lateinit var pref: LoginPref
    private val actionEsign = "com.nsdl.egov.esign.rdservice.fp.CAPTURE"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.activity_esign)
            // Sizing the window to full width and content height makes the activity take only the
            // height its layout needs.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setTitle("ESIGN")

            initV()
        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Order matters here: panModel and pref must be loaded before sendRequest(ESIGN_LIST), because
     * building that request reads the user ID, PAN number and reg ID.
     */
    private fun initV() {
        try {
            pref = LoginPref(this)
            panPref = PanPref(this)
            panModel = panPref.getPanDetails()

            eSignFinger = findViewById(R.id.eSignFinger)
            eSignOTP = findViewById(R.id.eSignOTP)
            closeEsign = findViewById(R.id.closeEsign)
            closeEsign!!.setOnClickListener(this)
            eSignFinger!!.setOnClickListener(this)
            eSignOTP!!.setOnClickListener(this)

            /*--------PDF SHOW LAYOUT--------*/
            rmPdf.setOnClickListener(this)

            sendRequest(ESIGN_LIST, null, null, null)

        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * If rmPdf, fingerprint or OTP is tapped before the ESIGN_LIST reply arrives, reading the
     * uninitialized model throws; the catch below only logs it.
     */
    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.closeEsign -> {
                    finish()
                }
                R.id.eSignFinger -> {
                    // The fingerprint button passes auth mode "2" and the OTP button passes "1",
                    // both for segment "EKRARM".
                    callTNC("2", "EKRARM")
                }
                R.id.eSignOTP -> {
                    callTNC("1", "EKRARM")
                }

                /*--------PDF SHOW LAYOUT--------*/
                R.id.rmPdf -> {
                    // Only the first entry of PDFEsignByRMList is opened. An empty list throws
                    // IndexOutOfBoundsException, which is caught and logged.
                    pdfUrl(
                            model.PDFEsignByRMList[0].Id,
                            pref.userID!!, panModel.panNo!!,
                            "EKRARM", panModel.regID!!, this)
                }
            }

        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Picks the signing path from model.EsignASPType, compared without regard to case.
     * "AADHAARSTACK" shows ASDialog with the same segment and auth mode; any other value posts
     * REQ_XML.
     */
    fun callTNC(authMode: String?, segment: String?) {
        try {
            if (model.EsignASPType.equals("AADHAARSTACK", ignoreCase = true)) {
                val dialog = ASDialog(this, model.CompanyName!!, segment!!, authMode!!)
                dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.show()
            } else {
                sendRequest(REQ_XML, segment, null, authMode)
            }

        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Same branching as callTNC, except the non-"AADHAARSTACK" path posts DDPI_VIEW, whose reply
     * opens a web page instead of the XML signer.
     */
    fun callDDPI(authMode: String?, segment: String?) {
        try {
            if (model.EsignASPType.equals("AADHAARSTACK", ignoreCase = true)) {
                val dialog = ASDialog(this, model.CompanyName!!, segment!!, authMode!!)
                dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.show()
            } else {
                sendRequest(DDPI_VIEW, segment, null, authMode)
            }

        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Hands the unsigned XML to NsdlEsignActivity under "msg", the environment under "env" and
     * this app's package name under "returnUrl". If launching throws, the user sees
     * biometric_alert.
     */
    private fun callEsign(xml: String, status: String) {
        try {
            startActivityForResult(Intent(this, NsdlEsignActivity::class.java).apply {
                putExtra("msg", xml)
                putExtra("env", status)
                putExtra("returnUrl", packageName)
            }, 824)

        } catch (e: Exception) {
            printEr(e)
            Alerts.alert(this, getString(R.string.biometric_alert))
        }
    }

    /**
     * Only resultCode is checked, so any RESULT_OK result is read as carrying a "signedResponse"
     * extra. A null intent or missing extra throws, and that is logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                sendRequest(SEND_XML,
                        null, data!!.getStringExtra("signedResponse")!!, null)

            } catch (e: Exception) {
                printEr(e)
            }
        }
    }

    /**
     * Builds the form fields for each request code and hands them to apiCall. An unrecognized code
     * sends nothing, and a null required value throws from !!, which is caught.
     */
    fun sendRequest(reqCode: Int, segment: String?, responseXML: String?, authMode: String?) {
        try {
            if (reqCode == ESIGN_LIST) {
                val map = HashMap<String, String>()
                map["UserId"] = pref.userID!!
                map["PanNo"] = panModel.panNo!!
                map["RegId"] = panModel.regID!!
                map["TokenId"] = Auth.callToken(this)
                apiCall(reqCode, map, "/PDFGenerate/ViewAllMultiPDFForEsign")

            } else if (reqCode == REQ_XML) {
                val map = HashMap<String, String>()
                map["UserId"] = pref.userID!!
                map["PanNo"] = panModel.panNo!!
                map["RegId"] = panModel.regID!!
                map["AuthMode"] = authMode!!
                map["SegmentName"] = segment!!

                // Segment "EKRARM" (case-insensitive) goes to the verifier endpoint without
                // IsMobOrWeb. For example, callTNC("1", "EKRARM") posts AuthMode=1,
                // SegmentName=EKRARM to NSDLEsignRquestForVerifier, while any other segment adds
                // IsMobOrWeb=1 and posts to NSDLEsignRquest.
                if (segment.equals("EKRARM", ignoreCase = true))
                    apiCall(reqCode, map, "/NSDLEsign/NSDLEsignRquestForVerifier")
                else {
                    map["IsMobOrWeb"] = "1"
                    apiCall(reqCode, map, "/NSDLEsign/NSDLEsignRquest")
                }

            } else if (reqCode == SEND_XML) {
                val map = HashMap<String, String>()
                map["UserId"] = pref.userID!!
                map["XMLResponse"] = responseXML!!
                apiCall(reqCode, map, "/NSDLEsign/NSDLEsignResponse")

            } else if (reqCode == DDPI_VIEW) {
                // Sends the same fields and endpoint as a non-EKRARM REQ_XML. It differs only in
                // the request code, which makes apiCall read EsignUrl from the reply instead of an
                // XML.
                val map = HashMap<String, String>()
                map["UserId"] = pref.userID!!
                map["PanNo"] = panModel.panNo!!
                map["RegId"] = panModel.regID!!
                map["AuthMode"] = authMode!!
                map["SegmentName"] = segment!!
                map["IsMobOrWeb"] = "1"
                apiCall(reqCode, map, "/NSDLEsign/NSDLEsignRquest")
            }
        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * The request code chooses the loading text, the type the JSON reply is parsed into and what
     * the callback does next. Every branch uses a fresh APIController and passes the token_yes
     * integer resource.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, path: String) {
        try {
            val controller = APIController(ServiceVolley())

            if (request == ESIGN_LIST) {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading),
                        ESIGN_LIST, path, params) { response ->
                    model = getObject(response!!, EsignListModel::class.java) as EsignListModel
                    println("ESIGN5555 $response")
                    // the auth token is kept out of the log
                    println("ESIGN5555 ${params.filterKeys { it != "TokenId" }}")

                    // With an empty PDFForEsignList nothing below runs, so the list, the RM
                    // section and the button visibility keep their previous state. A null list
                    // throws from !!.
                    if (model.PDFForEsignList!!.size > 0) {
                        // Inside apply the receiver is the layout manager, which is why the
                        // adapter and enableLayout are given this@EsignActivity.
                        LinearLayoutManager(this).apply {
                            orientation = LinearLayoutManager.VERTICAL
                            esignList.layoutManager = this
                            esignList.setHasFixedSize(true)

                            esignList.adapter = EsignListAdapter(model.PDFForEsignList,
                                    model.IsDDPIEsign, this@EsignActivity)
                            esignList.adapter!!.notifyDataSetChanged()

                            // IsPDFSign == 1 shows the RM section. IsPDFSignByRM == 1 then shows
                            // only the rmPdf viewer; any other value hides the viewer and shows
                            // the fingerprint and OTP buttons.
                            if (model.IsPDFSign == 1) {
                                enableLayout(rmLayout, completeRMLay,
                                        1, this@EsignActivity)
                                rmEsignLabel.visibility = View.VISIBLE
                                rmEsignLabel.text = "EQUITY KRA"
                                if (model.IsPDFSignByRM == 1) {
                                    rmPdf.visibility = View.VISIBLE
                                    eSignFinger!!.visibility = View.GONE
                                    eSignOTP!!.visibility = View.GONE
                                } else {
                                    rmPdf.visibility = View.GONE
                                    eSignFinger!!.visibility = View.VISIBLE
                                    eSignOTP!!.visibility = View.VISIBLE
                                }
                            } else {
                                rmEsignLabel.visibility = View.GONE
                                enableLayout(rmLayout, completeRMLay,
                                        0, this@EsignActivity)
                            }
                        }
                    }
                }


            } else if (request == REQ_XML) {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.processEsign),
                        REQ_XML, path, params) { response ->
                    val model = getObject(response!!, EsignModel::class.java) as EsignModel
                    println("ESIGN123 $params")
                    println("ESIGN12345 $response")

                    // The signer is launched only when isSuccess accepts the error code.
                    // ASPIDStatus "TEST" maps to env "PREPROD" and "PRODUCTION" to "PROD"; any
                    // other status shows the server's error message.
                    if (isSuccess(request, model.ErrorCode!!, model.ErrorMessage!!, this)) {
                        when (model.ASPIDStatus) {
                            "TEST" -> callEsign(model.eXml.trim(), "PREPROD") // PREPROD
                            "PRODUCTION" -> callEsign(model.eXml.trim(), "PROD")// PROD
                            else -> Alerts.alert(this, model.ErrorMessage!!)
                        }
                    }
                }


            } else if (request == DDPI_VIEW) {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.processEsign),
                        DDPI_VIEW, path, params) { response ->

                    val model = getObject(response!!, EsignModel::class.java) as EsignModel
                    println("ESIGN000 $params")
                    println("ESIGN0000 $response")

                    // A non-empty EsignUrl closes this screen and opens it in DDPIWebView; an
                    // empty one shows ErrorMessage.
                    if (model.EsignUrl.isNotEmpty()) {
                        finish()
                        callWebView(model.EsignUrl, this)
                    } else
                        Alerts.alert(this, model.ErrorMessage!!)
                }

            } else if (request == SEND_XML) {
                controller.post(this, resources.getInteger(R.integer.token_yes), getString(R.string.loading),
                        SEND_XML, path, params) { response ->

                    val model = getObject(response!!, SuccessModel::class.java) as SuccessModel

                    // After the server accepts the signed XML, the list is fetched again so the RM
                    // section and buttons reflect the new signing state.
                    if (isSuccess(request, model.ErrorCode!!, model.ErrorMessage!!, this)) {
                        sendRequest(ESIGN_LIST, null, null, null)
                    }

                }
            }

        } catch (e: Exception) {
            printEr(e)
        }
    }

    /**
     * Passes the PAN number, PAN name and reg ID from panModel along with the URL under
     * "DDPI_URL". The web view is started from the given activity with request code 999 after
     * animateActivity runs.
     */
    fun callWebView(url: String, activity: Activity) {
        val bundle = Bundle()
        bundle.putString("PanNo", panModel.panNo)
        bundle.putString("PanName", panModel.panName)
        bundle.putString("RegId", panModel.regID)

        bundle.putString("DDPI_URL", url)
        val intent = Intent(activity, DDPIWebView::class.java)
        intent.putExtras(bundle)
        Alerts.animateActivity(activity)
        activity.startActivityForResult(intent, 999)
    }

    /**
     * Shows a non-cancelable "Alert" dialog whose only OK button dismisses it; any exception while
     * building it is logged.
     */
    fun alertMsg(activity: Activity, msg: String) {
        try {
            val builder = AlertDialog.Builder(activity)
            builder.setIcon(ContextCompat.getDrawable(activity, R.drawable.notification))
            builder.setMessage(msg).setCancelable(false)
                    .setPositiveButton("OK") { di, _ ->
                        di.dismiss()
                    }
            val alert = builder.create()
            alert.setTitle("Alert")
            alert.show()
        } catch (e: Exception) {
            printEr(e)
        }
    }
}
