/*
 * Runs the bank-details step: it loads saved bank data, fills form fields along with their verify
 * flags, attaches a bank proof as an image or a PDF, and submits the form as one map. Control goes
 * from initV through a chain of dropdown requests that ends in the bank-view request, whose
 * callback fills the form. sendRequest builds the map for each request, and apiCall picks the HTTP
 * call and the callback for its reply. Callbacks write shared fields such as imgList,
 * documentType, isPenyDrop and bankVerify, and the bank getter reads them each time it builds a
 * fresh BankProcess.
 */
package com.mellero.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.process.BankProcess
import com.mellero.controller.service.APIController
import com.mellero.controller.service.Const
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.controller.utility.ImagePicker
import com.mellero.controller.utility.MultiTextWatcher
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.AccTypeModel
import com.mellero.model.BankModel
import com.mellero.model.IFSCModel
import com.mellero.model.ImageModel
import com.mellero.model.MICRList
import com.mellero.model.PayModeModel
import com.mellero.model.SuccessModel
import com.mellero.model.pref_model.BankDModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.view.adapter.AccTypeAdapter
import com.mellero.view.adapter.PayModeAdapter
import com.mellero.view.appcomp.AppCompPage
import com.mellero.view.dialog.PDFPassDialog
import com.theartofdev.edmodo.cropper.CropImage

/**
 * Activity that listens to both margin-cheque radio groups itself, so one onCheckedChanged serves
 * equity and commodity; its layout id is supplied through getLayoutResourceId.
 */
class BankActivity : AppCompPage(), RadioGroup.OnCheckedChangeListener {
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var panModel: PanDetailsModel? = null
    /**
     * Account type and payout mode are handed to each new BankProcess as plain String values, so
     * BankProcess objects built earlier do not see later changes.
     */
    var accType = ""
    var payoutMode = ""
    /**
     * MICR code taken from the bank-view reply; every BankProcess built after that reply receives
     * it.
     */
    var micrCode = ""
    var pinCode = ""
    /**
     * Verify state of the bank documents, taken from BankImages_Verify; it is 0 until the bank
     * view arrives and is passed to the document helpers and to BankProcess.
     */
    private var bankVerify = 0
    /**
     * BankName_Verify from the bank view; imgVisible treats the value 2 as the case that shows the
     * document section while the penny-drop flag is "Y".
     */
    private var bankNameVerify = 0
    /**
     * Set to 1 only when the bank view leaves a non-empty reject remark on screen; after a
     * successful submit it goes to AppStatusManage.submitPage together with isReview.
     */
    private var isReject = 0
    /**
     * Read from the intent extra keyed "1", and 0 when the extra is absent.
     */
    private var isReview = 0
    /**
     * Either "IMAGE" or "PDF" after an upload, or the server's BankType after the bank view; it
     * selects which list is reloaded, it is read by setPDFRadio, and it is passed into
     * BankProcess.
     */
    private var documentType = ""
    /**
     * Sent as the Const.isPenny field on submit. It starts as "Y" and takes the server's
     * IsPennyDropDone, with an empty value falling back to "Y". It becomes "N" when imgVisible
     * shows the document section or when the submit reply carries error code 2.
     */
    private var isPenyDrop = "Y"
    /**
     * accTypeModel and payModeModel are set by the dropdown response handlers. The bank-view
     * callback scans both lists, so reading either one before its handler has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accTypeModel: AccTypeModel
    /**
     * Stores NameAsPerBank from every submit reply, whether or not the submit succeeded.
     */
    private var nameAsBank1 = ""
    lateinit var payModeModel: PayModeModel
    lateinit var ifscModel: IFSCModel
    /**
     * The same list reference is handed to every BankProcess that the bank getter builds.
     */
    var micrList = ArrayList<MICRList>()
    /**
     * Attached bank documents. Upload callbacks and the bank view add to it, the bank view clears
     * it before reloading, and bankTouch checks whether it is empty. The same reference goes to
     * every BankProcess and to the delete-all prompt.
     */
    private lateinit var imgList: java.util.ArrayList<ImgDataModel>
    lateinit var accTypeAdapter: AccTypeAdapter
    lateinit var payModeAdapter: PayModeAdapter

    /**
     * Static, so the bank model and preference store set in initV outlive this instance and can be
     * reached as BankActivity.objModel and BankActivity.objPref; each initV overwrites both.
     */
    companion object {
        var objModel: BankDModel? = null
        var objPref: ObjPref? = null
    }

    /**
     * All screen setup happens in initV, after the base onCreate has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initV()
    }

    /**
     * pref, objPref and objModel must be set before bank.setData, because the bank getter
     * dereferences all three with !!. An exception at any step is logged by Common.printEr, and
     * the steps after it are skipped.
     */
    private fun initV() {
        try {
            val title: String = this@BankActivity.getString(R.string.bank)
            Common.actionBar(title, this@BankActivity as AppCompatActivity)
            pref = LoginPref(this@BankActivity)
            panPref = PanPref(this@BankActivity)
            objPref = ObjPref(this@BankActivity)
            imgList = ArrayList<ImgDataModel>()
            // The PAN details give PanNo and RegId, which identify the user on both the view
            // request and the submit request.
            panModel = panPref!!.panDetails
            // A null result here makes objModel!! in the bank getter throw during bank.setData,
            // and the catch below logs it.
            objModel = objPref!!.bankDetails
            // The intent extra keyed "1" gives isReview, which reaches submitPage after a
            // successful submit.
            isReview = intent.getIntExtra("1", 0)
            Common.setHeader(findViewById(R.id.bankLayout), getString(R.string.bank_header))
            listener()
            // The account type list is requested here; its handler asks for the payout modes, whose
            // handler asks for BANK_VIEW, which indexes both lists.
            callAPI()
            bank.setData()
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Wires the two margin radio groups, the input helpers on the amount fields and UPI, and the
     * document touch guard, then adds two watchers that recompute the cheque totals.
     */
    private fun listener() {
        try {
            findViewById<RadioGroup>(R.id.rgEqMarCheq).setOnCheckedChangeListener(this@BankActivity)
            findViewById<RadioGroup>(R.id.rgComMarCheq).setOnCheckedChangeListener(this@BankActivity)
            Alerts.alertEdit(findViewById(R.id.etBankAccNumVerify))
            // etChequeAmount and etCheqAmtCom are written by the watchers below, and etDPCharge is
            // not a watcher source, so all three have touch disabled.
            Common.etTouchDisable(findViewById(R.id.etDPCharge))
            Common.etTouchDisable(findViewById(R.id.etChequeAmount))
            Common.etTouchDisable(findViewById(R.id.etCheqAmtCom))
            Common.etAddRupee(findViewById(R.id.etMarginAmt))
            Common.etAddRupee(findViewById(R.id.etDPCharge))
            Common.etAddRupee(findViewById(R.id.etAdvBrokerage))
            Common.etAddRupee(findViewById(R.id.etMarginAmtCom))
            Common.etAddRupee(findViewById(R.id.etAdvBrokCom))
            Common.noSpace(findViewById(R.id.etUPI))

            // The document spinner and both PDF/image radios share bankTouch, so none of them can
            // switch the document kind while documents are attached without going through the
            // delete prompt.
            findViewById<Spinner>(R.id.spnBankDoc).setOnTouchListener(bankTouch)
            findViewById<RadioButton>(R.id.rdYesPDF).setOnTouchListener(bankTouch)
            findViewById<RadioButton>(R.id.rdNoPDF).setOnTouchListener(bankTouch)

            //Margin Amount
            MultiTextWatcher().registerEditText(findViewById<EditText>(R.id.etMarginAmt)).registerEditText(findViewById<EditText>(R.id.etAdvBrokerage)).setCallback(object : MultiTextWatcher.TextWatcherWithInstance {
                override fun onTextChanged(editText: EditText, s: CharSequence, start: Int, before: Int, count: Int) {
                    if (count > 0 || before > 0) {
                        // Fires when characters are inserted or deleted, so the cheque total
                        // always follows the fields. The equity cheque amount is margin
                        // plus advance brokerage plus DP charge. For example, 1000 + 500 + 250
                        // gives "1750.00". The DP charge field has touch disabled, so it is not
                        // registered as a source.
                        findViewById<EditText>(R.id.etChequeAmount).setText(String.format("%.2f", Common.toFloat(findViewById<EditText>(R.id.etMarginAmt).text.toString()) + Common.toFloat(findViewById<EditText>(R.id.etAdvBrokerage).text.toString()) + Common.toFloat(findViewById<EditText>(R.id.etDPCharge).text.toString())))
                    }
                }

                override fun beforeTextChanged(editText: EditText, s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(editText: EditText, editable: Editable) {}
            })

            //Commodity
            MultiTextWatcher().registerEditText(findViewById<EditText>(R.id.etMarginAmtCom)).registerEditText(findViewById<EditText>(R.id.etAdvBrokCom)).setCallback(object : MultiTextWatcher.TextWatcherWithInstance {
                override fun onTextChanged(editText: EditText, s: CharSequence, start: Int, before: Int, count: Int) {
                    // The commodity cheque amount is margin plus advance brokerage only, with no
                    // DP charge. For example, 2000 + 300 gives "2300.00". As above, it is
                    // recomputed on insertion or deletion.
                    if (count > 0 || before > 0) findViewById<EditText>(R.id.etCheqAmtCom).setText(String.format("%.2f", Common.toFloat(findViewById<EditText>(R.id.etMarginAmtCom).text.toString()) + Common.toFloat(findViewById<EditText>(R.id.etAdvBrokCom).text.toString())))
                }

                override fun beforeTextChanged(editText: EditText, s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(editText: EditText, editable: Editable) {}
            })
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Acts when the finger lifts. If documents are attached, it disables the spinner, calls
     * radioGroupHandle with 1 and opens the delete-all prompt for the list on screen: the PDF list
     * when rdYesPDF is checked, the image list otherwise. If no documents are attached, it enables
     * the spinner and calls radioGroupHandle with 0. Returning false leaves the touch unconsumed,
     * so the view still handles it normally.
     */
    private val bankTouch = View.OnTouchListener { v: View, event: MotionEvent ->
        if (event.action == MotionEvent.ACTION_UP) {
            if (!imgList.isEmpty()) {
                findViewById<Spinner>(R.id.spnBankDoc).isEnabled = false
                DataHandle.radioGroupHandle(1, findViewById(R.id.pdfRG))
                if (findViewById<RadioButton>(R.id.rdYesPDF).isChecked) Alerts.askDelete(this@BankActivity, RequestCode.DELETE_ALL, pref!!.userID, panModel!!.panNo, panModel!!.regID!!, getString(R.string.bank_caption), imgList, findViewById(R.id.bankPDFList), findViewById(R.id.bankPDF), findViewById(R.id.spnBankDoc), findViewById(R.id.pdfRG)) else Alerts.askDelete(this@BankActivity, RequestCode.DELETE_ALL, pref!!.userID, panModel!!.panNo, panModel!!.regID!!, getString(R.string.bank_caption), imgList, findViewById(R.id.bankImgList), findViewById(R.id.bankImg), findViewById(R.id.spnBankDoc), findViewById(R.id.pdfRG))
            } else {
                findViewById<Spinner>(R.id.spnBankDoc).isEnabled = true
                DataHandle.radioGroupHandle(0, findViewById(R.id.pdfRG))
            }
        }
        false
    }

    /**
     * The checked id alone decides which cheque layout is shown or hidden; any id other than these
     * four changes nothing.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        try {
            when (checkedId) {
                R.id.rdNoMargin -> findViewById<LinearLayout>(R.id.marginCheqLayout).visibility = View.GONE

                R.id.rdNoMarginCom -> findViewById<LinearLayout>(R.id.marginCheqComLayout).visibility = View.GONE

                R.id.rdYesMar -> findViewById<LinearLayout>(R.id.marginCheqLayout).visibility = View.VISIBLE

                R.id.rdYesMarCom -> findViewById<LinearLayout>(R.id.marginCheqComLayout).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Starts the dropdown chain with the account-type request; the byte array, password and type
     * stay null because that request builds an empty map.
     */
    private fun callAPI() {
        try {
            sendRequest(RequestCode.ACC_TYPE, null, null, null)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Each action is gated by a check on a BankProcess built from the current form: picking a PDF
     * or an image needs isImgType, saving needs isValid, and the IFSC search needs isIFSCValid.
     * The two PDF radios only swap the upload layouts. The request codes 828 and 826 given to the
     * pickers are the ones onActivityResult matches.
     */
    fun clickBank(view: View) {
        try {
            val bankProcess = bank
            when (view.id) {
                R.id.bankPDF -> if (bankProcess.isImgType()) ImagePicker.onPickPDF(828, this@BankActivity)
                R.id.bankImg -> if (bankProcess.isImgType()) ImagePicker.onPickImage(826, this@BankActivity)
                R.id.saveBank -> if (bankProcess.isValid()) sendRequest(RequestCode.BANK_SUBMIT, null, null, null)
                R.id.searchIFSC -> if (bankProcess.isIFSCValid()) sendRequest(RequestCode.IFSC_VALID, null, null, null)
                R.id.rdYesPDF -> {
                    findViewById<LinearLayout>(R.id.pdfLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.bankImgLayout).visibility = View.GONE
                }

                R.id.rdNoPDF -> {
                    findViewById<LinearLayout>(R.id.pdfLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.bankImgLayout).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Images take two rounds: 826 returns the picked image, which is sent to the crop screen under
     * 827, and 827 compresses the cropped file and uploads it. 828 returns a PDF, which is
     * uploaded only when ImageHandle.isFileValid returns bytes. Both uploads pass an empty
     * password, because sendRequest dereferences the password with !!.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                826 -> if (resultCode == RESULT_OK) CropImage.activity(ImagePicker.getImageFromResultUri(this, resultCode, data)).start(this, 827)

                827 -> if (resultCode == RESULT_OK) {
                    try {
                        val result = CropImage.getActivityResult(data)
                        // If compressImage returns null or the crop result is missing, this
                        // throws, and the inner catch prints the stack trace without uploading
                        // anything.
                        sendRequest(RequestCode.BANK_IMG_UPLOAD, ImagePicker.compressImage(result.uri.path)!!, "", "IMAGE")
                    } catch (e1: Exception) {
                        try {
                            e1.printStackTrace()
                        } catch (e: Exception) {
                            Common.printEr(e)
                        }
                    }
                }

                828 -> {
                    // When the picker returns no Intent, data!! throws, and the outer catch logs
                    // the exception.
                    val fileValid = ImageHandle.isFileValid(data!!.data, this)
                    if (fileValid != null) sendRequest(RequestCode.BANK_PDF_UPLOAD, fileValid, "", "PDF")
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Builds the parameter map for a request code and hands it to apiCall with the endpoint path.
     * img, password and type matter only for the two upload codes, and an unknown code does
     * nothing. A !! that meets null stops the request, and the catch logs it.
     */
    fun sendRequest(requestCode: Int, img: ByteArray?, password: String?, type: String?) {
        try {
            when (requestCode) {
                RequestCode.IFSC_VALID -> {
                    val map = HashMap<String, String>()
                    map["IFSC"] = findViewById<EditText>(R.id.IFSCCode).text.toString()
                    // The IFSC search sends only the typed code.
                    apiCall(requestCode, map, "/BankManagement/IFSCSearchWithoutBankName", null, null, null)
                }

                // The account-type and payout-mode requests send empty maps and differ only in
                // their endpoint.
                RequestCode.ACC_TYPE -> {
                    val params = HashMap<String, String>()
                    apiCall(requestCode, params, "/DropDownManagement/GetAccountTypeMaster", null, null, null)
                }

                RequestCode.PAYOUT_MODE -> {
                    val params = HashMap<String, String>()
                    apiCall(requestCode, params, "/DropDownManagement/GetPayment", null, null, null)
                }

                // Both uploads use one endpoint and differ only in the Type value and the request
                // code. The spinner's selected document name and the bank caption go to apiCall as
                // imgName and imgType.
                RequestCode.BANK_PDF_UPLOAD -> {
                    val map1 = HashMap<String, String>()
                    map1["UserId"] = pref!!.userID
                    map1["MOBRequestID"] = "23223"
                    map1["Type"] = type!!
                    map1["Password"] = password!!
                    apiCall(RequestCode.BANK_PDF_UPLOAD, map1, "/MultiPartImageUpload/MediaUpload", img, findViewById<Spinner>(R.id.spnBankDoc).selectedItem.toString(), getString(R.string.bank_caption))
                }

                RequestCode.BANK_IMG_UPLOAD -> {
                    val map = HashMap<String, String>()
                    map["UserId"] = pref!!.userID
                    map["MOBRequestID"] = "23223"
                    map["Type"] = type!!
                    map["Password"] = password!!
                    apiCall(RequestCode.BANK_IMG_UPLOAD, map, "/MultiPartImageUpload/MediaUpload", img, findViewById<Spinner>(R.id.spnBankDoc).selectedItem.toString(), getString(R.string.bank_caption))
                }

                // saveData returns the form as a model. Each field is dereferenced with !!, so a
                // null field ends the submit in the catch below before any request is made.
                // BankBranchAddress is always sent empty.
                RequestCode.BANK_SUBMIT -> {
                    val bankModel = bank.saveData()
                    val map2 = HashMap<String, String>()
                    map2["UserId"] = pref!!.userID
                    map2["PanNo"] = panModel!!.panNo!!
                    map2["RegId"] = panModel!!.regID!!
                    map2["BankName"] = bankModel.bankName!!
                    map2["IFSCCode"] = bankModel.ifscCode!!
                    map2["MICRCode"] = bankModel.micrCode!!
                    map2["BranchName"] = bankModel.branchName!!
                    map2["BankBranchAddress"] = ""
                    map2["AccountTypeId"] = bankModel.accType!!
                    map2["BankAccountNumber"] = bankModel.bankAccNo!!
                    map2["PaymentmodeId"] = bankModel.payoutMode!!
                    map2["UPI_ID"] = bankModel.upiID!!
                    map2["EquityMarginCheque"] = bankModel.eqMargCheq!!

                    map2[Const.nameAsPerBank] = bankModel.nameAsBank!!
                    // isPenny carries the current penny-drop flag, which turns "N" once the
                    // document section has been forced visible.
                    map2[Const.isPenny] = isPenyDrop
                    map2["PinCode"] = bankModel.pinCode!!

                    // When no equity margin cheque is chosen, the five equity fields are sent as
                    // zero amounts and an empty cheque number, whatever the hidden fields still
                    // hold.
                    if (findViewById<RadioButton>(R.id.rdYesMar).isChecked) {
                        map2["EquityMarginAmount"] = bankModel.marginAmt!!
                        map2["EquityTradingAccountOpeningCharges"] = bankModel.accOpnChrg!!
                        map2["EquityDematAccountOpeningCharges"] = bankModel.dpAccOpen!!
                        map2["EquityChequeAmount"] = bankModel.cheqAmt!!
                        map2["EquityChequeNo"] = bankModel.cheqNo!!
                    } else {
                        map2["EquityMarginAmount"] = "0.00"
                        map2["EquityTradingAccountOpeningCharges"] = "0.00"
                        map2["EquityDematAccountOpeningCharges"] = "0.00"
                        map2["EquityChequeAmount"] = "0.00"
                        map2["EquityChequeNo"] = ""
                    }

                    // Commodity fields are only sent when the commodity section is shown.
                    // Otherwise only CommodityMarginCheque = "N" is sent.
                    if (findViewById<LinearLayout>(R.id.commLayout).visibility == View.VISIBLE) {
                        if (findViewById<RadioButton>(R.id.rdYesMarCom).isChecked) {
                            map2["CommodityMarginCheque"] = bankModel.commMargCheq!!
                            map2["CommodityTradingAccountOpeningCharges"] = bankModel.accOpnChrgCom!!
                            map2["CommodityMarginAmount"] = bankModel.marginAmtCom!!
                            map2["CommodityChequeAmount"] = bankModel.cheqAmtCom!!
                            map2["CommodityChequeNo"] = bankModel.cheqNoCom!!
                        } else {
                            map2["CommodityMarginCheque"] = bankModel.commMargCheq!!
                            map2["CommodityTradingAccountOpeningCharges"] = "0.00"
                            map2["CommodityMarginAmount"] = "0.00"
                            map2["CommodityChequeAmount"] = "0.00"
                            map2["CommodityChequeNo"] = ""
                        }
                    } else map2["CommodityMarginCheque"] = "N"

                    // The document name and type come from the first attached entry, while
                    // ImageHandle builds the ID and name strings from the whole list. If the
                    // section is hidden or the list is empty, all four fields are sent empty.
                    if (findViewById<LinearLayout>(R.id.bankImageLayout).visibility == View.VISIBLE && bankModel.bankImg!!.isNotEmpty()) {
                        map2["BankDocuments"] = bankModel.bankImg!![0].docName!!
                        map2["BankDocumentsType"] = bankModel.bankImg!![0].docType!!
                        map2["BankTemImageID"] = ImageHandle.imgID(bankModel.bankImg!!)
                        map2["BankDocumentsName"] = ImageHandle.imgType(bankModel.bankImg!!, bankModel.bankImg!![0].docType)
                    } else {
                        map2["BankDocuments"] = ""
                        map2["BankDocumentsType"] = ""
                        map2["BankTemImageID"] = ""
                        map2["BankDocumentsName"] = ""
                    }
                    apiCall(RequestCode.BANK_SUBMIT, map2, "/BankDetails/InsertUpdateBankDetails", null, null, null)
                }

                // The bank view sends only the user, PAN and registration identity.
                RequestCode.BANK_VIEW -> {
                    val map = HashMap<String, String>()
                    map["UserId"] = pref!!.userID
                    map["PanNo"] = panModel!!.panNo
                    map["RegId"] = panModel!!.regID!!
                    apiCall(RequestCode.BANK_VIEW, map, "/BankDetails/ViewBankDetails", null, null, null)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Creates a new Volley-backed controller on each call and routes the reply. The IFSC,
     * account-type and payout-mode replies go to separate handler classes; the uploads, the view
     * and the submit use inline callbacks. The IFSC search posts with the token_no resource, and
     * every other post uses token_yes.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, path: String, img: ByteArray?, imgName: String?, imgType: String?) {
        val volley = ServiceVolley()
        val controller = APIController(volley)
        try {
            when (request) {
                RequestCode.IFSC_VALID -> controller.post(this@BankActivity, this@BankActivity.resources.getInteger(R.integer.token_no), this@BankActivity.getString(R.string.processing), request, path, params, IfscResponseHandler(this@BankActivity, request))

                RequestCode.ACC_TYPE -> controller.post(this@BankActivity, this@BankActivity.resources.getInteger(R.integer.token_yes), this@BankActivity.getString(R.string.loading), request, path, params, AccTypeResponseHandler(this@BankActivity))

                RequestCode.PAYOUT_MODE -> controller.post(this@BankActivity, this@BankActivity.resources.getInteger(R.integer.token_yes), this@BankActivity.getString(R.string.loading), request, path, params, PayModeResponseHandler(this@BankActivity))

                RequestCode.BANK_IMG_UPLOAD -> {
                    // The reply bytes are decoded as text and parsed into ImageModel. If isSuccess
                    // rejects them, the callback returns early and nothing is added.
                    controller.upload(this@BankActivity, img!!, imgName!!, imgType!!, request, path, params) { volleyResponse ->
                        val imgModel = Common.getObject(String(volleyResponse.data), ImageModel::class.java) as ImageModel
                        if (!SuccessCode.isSuccess(request, imgModel.ErrorCode, imgModel.ErrorMessage, this@BankActivity)) return@upload
                        // documentType is set before setPDFRadio because that call reads it. The
                        // new RequestID is then appended to imgList and its list view, and the
                        // scroll view moves to the image button.
                        documentType = "IMAGE"
                        DataHandle.setPDFRadio(findViewById(R.id.pdfRG), documentType, bankVerify, findViewById(R.id.rdYesPDF), findViewById(R.id.rdNoPDF), findViewById(R.id.pdfLayout), findViewById(R.id.bankImgLayout))
                        ImageHandle.addImg(this@BankActivity, imgModel.RequestID, pref!!.userID, findViewById<Spinner>(R.id.spnBankDoc).selectedItem.toString(), getString(R.string.bank_caption), "", imgList, findViewById(R.id.bankImgList), findViewById(R.id.bankImg), bankVerify, 4)
                        Common.focusOnImg(findViewById(R.id.scrollBank), findViewById(R.id.bankImg))
                    }
                }

                RequestCode.BANK_PDF_UPLOAD -> {
                    controller.upload(this@BankActivity, img!!, imgName!!, imgType!!, request, path, params) { volleyResponse ->
                        var pdfModel = Common.getObject(String(volleyResponse.data), ImageModel::class.java) as ImageModel
                        // Only when the message equals "Success", ignoring case, is the server's
                        // error code kept; any other message puts the constant 123456 in its
                        // place. When isSuccess rejects the code, PDFPassDialog opens with the
                        // same PDF bytes and the "BANK" tag.
                        val errorCode: Int = if (pdfModel.ErrorMessage.equals("Success", ignoreCase = true)) pdfModel.ErrorCode else 123456
                        if (SuccessCode.isSuccess(request, errorCode, pdfModel.ErrorMessage, this@BankActivity)) {
                            documentType = "PDF"
                            DataHandle.setPDFRadio(findViewById(R.id.pdfRG), documentType, bankVerify, findViewById(R.id.rdYesPDF), findViewById(R.id.rdNoPDF), findViewById(R.id.pdfLayout), findViewById(R.id.bankImgLayout))
                            ImageHandle.addPDF(this@BankActivity, pdfModel.RequestID, pref!!.userID, findViewById<Spinner>(R.id.spnBankDoc).selectedItem.toString(), getString(R.string.bank_caption), "", imgList, findViewById(R.id.bankPDFList), findViewById(R.id.bankPDF), bankVerify, 1)
                            Common.focusOnImg(findViewById(R.id.scrollBank), findViewById(R.id.bankPDF))
                        } else {
                            val dialog = PDFPassDialog(this@BankActivity, img, "BANK")
                            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                            dialog.show()
                        }
                    }
                }

                RequestCode.BANK_VIEW -> {
                    controller.post(this@BankActivity, this@BankActivity.resources.getInteger(R.integer.token_yes), this@BankActivity.getString(R.string.loading), request, path, params) { response ->
                        val bankModel = Common.getObject(response!!, BankModel::class.java) as BankModel
                        println("REJECT $response")
                        if (SuccessCode.isSuccess(request, bankModel.ErrorCode, bankModel.ErrorMessage, this@BankActivity)) {
                            // RejectRemark is used when it is non-empty; otherwise
                            // BankRejectRemark is tried. isReject becomes 1, and the MICR box is
                            // filled, only when setRemark leaves text in rejBankRemark.
                            if (bankModel.RejectRemark.length > 0) {
                                DataHandle.setRemark(bankModel.RejectRemark, this@BankActivity, findViewById(R.id.rejBankRemark))
                                if (findViewById<TextView>(R.id.rejBankRemark).text.isNotEmpty()) {
                                    isReject = 1
                                    findViewById<AutoCompleteTextView>(R.id.micrAuto).setText(bankModel.MICRCode)
                                }
                            } else {
                                DataHandle.setRemark(bankModel.BankRejectRemark, this@BankActivity, findViewById(R.id.rejBankRemark))
                                if (findViewById<TextView>(R.id.rejBankRemark).text.isNotEmpty()) {
                                    isReject = 1
                                    findViewById<AutoCompleteTextView>(R.id.micrAuto).setText(bankModel.MICRCode)
                                }
                            }
                            // Both margin radios are set from the stored Y/N value and its verify
                            // flag. An empty stored value leaves the matching cheque layout as it
                            // was.
                            DataHandle.setRadio(findViewById(R.id.rgEqMarCheq), bankModel.EquityMarginCheque, bankModel.EquityMarginCheque_Verify, findViewById(R.id.rdYesMar), findViewById(R.id.rdNoMargin))
                            DataHandle.setRadio(findViewById(R.id.rgComMarCheq), bankModel.CommodityMarginCheque, bankModel.CommodityMarginCheque_Verify, findViewById(R.id.rdYesMarCom), findViewById(R.id.rdNoMarginCom))

                            if (bankModel.EquityMarginCheque.isNotEmpty()) if (bankModel.EquityMarginCheque.equals("Y", ignoreCase = true)) findViewById<LinearLayout>(R.id.marginCheqLayout).visibility = View.VISIBLE else findViewById<LinearLayout>(R.id.marginCheqLayout).visibility = View.GONE
                            if (bankModel.CommodityMarginCheque.isNotEmpty()) if (bankModel.CommodityMarginCheque.equals("Y", ignoreCase = true)) findViewById<LinearLayout>(R.id.marginCheqComLayout).visibility = View.VISIBLE else findViewById<LinearLayout>(R.id.marginCheqComLayout).visibility = View.GONE

                            val ids = DataHandle.getIDs(bankModel.SegmentPreffered)
                            // The commodity layout is shown when any segment id is the commodity string.
                            if (ids.any { it.equals(getString(R.string.commodity), ignoreCase = true) }) findViewById<LinearLayout>(R.id.commLayout).visibility = View.VISIBLE else findViewById<LinearLayout>(R.id.commLayout).visibility = View.GONE

                            // Bank name and branch are always passed verify value 1, while the
                            // other fields use the server's own verify flags.
                            DataHandle.setData(findViewById(R.id.bankName), bankModel.BankName, 1, this@BankActivity)
                            DataHandle.setData(findViewById(R.id.IFSCCode), bankModel.IFSCCode, bankModel.IFSCCode_Verify, this@BankActivity)
                            DataHandle.setData(findViewById(R.id.etBranchName), bankModel.BranchName, 1, this@BankActivity)
                            DataHandle.setData(findViewById(R.id.etBankAccNum), bankModel.BankAccountNumber, bankModel.BankAccountNumber_Verify, this@BankActivity)
                            DataHandle.setData(findViewById(R.id.etBankAccNumVerify), bankModel.BankAccountNumber, bankModel.BankAccountNumber_Verify, this@BankActivity)
                            DataHandle.setData(findViewById(R.id.etUPI), bankModel.UPI_ID, bankModel.UPI_ID_Verify, this@BankActivity)

                            DataHandle.setData(findViewById(R.id.etChequeNo), bankModel.EquityChequeNo, bankModel.EquityChequeNo_Verify, this@BankActivity)
                            DataHandle.setData(findViewById(R.id.etChequeNoCom), bankModel.CommodityChequeNo, bankModel.CommodityChequeNo_Verify, this@BankActivity)

                            DataHandle.setNumData(findViewById(R.id.etMarginAmt), bankModel.EquityMarginAmount, bankModel.EquityMarginAmount_Verify, this@BankActivity)
                            DataHandle.setNumData(findViewById(R.id.etChequeAmount), bankModel.EquityChequeAmount, bankModel.EquityChequeAmount_Verify, this@BankActivity)
                            DataHandle.setNumData(findViewById(R.id.etAdvBrokerage), bankModel.EquityTradingAccountOpeningCharges, bankModel.EquityTradingAccountOpeningCharges_Verify, this@BankActivity)
                            DataHandle.setNumData(findViewById(R.id.etDPCharge), bankModel.EquityDematAccountOpeningCharges, bankModel.EquityDematAccountOpeningCharges_Verify, this@BankActivity)

                            DataHandle.setNumData(findViewById(R.id.etMarginAmtCom), bankModel.CommodityMarginAmount, bankModel.CommodityMarginAmount_Verify, this@BankActivity)
                            DataHandle.setNumData(findViewById(R.id.etCheqAmtCom), bankModel.CommodityChequeAmount, bankModel.CommodityChequeAmount_Verify, this@BankActivity)
                            DataHandle.setNumData(findViewById(R.id.etAdvBrokCom), bankModel.CommodityTradingAccountOpeningCharges, bankModel.CommodityTradingAccountOpeningCharges_Verify, this@BankActivity)

                            // micrCode is kept for the next BankProcess. When an IFSC code is now
                            // shown, the IFSC search is sent again, as if the user had pressed
                            // search.
                            DataHandle.searchBtn(findViewById(R.id.searchIFSC), bankModel.IFSCCode_Verify)
                            micrCode = bankModel.MICRCode
                            DataHandle.setSpnRej(findViewById(R.id.spnMICR), bankModel.MICRCode_Verify)
                            if (findViewById<EditText>(R.id.IFSCCode).text.isNotEmpty()) sendRequest(RequestCode.IFSC_VALID, null, null, null)

                            // Spinner positions are found by matching the server ids against the
                            // dropdown lists. The first match is used, and with no match the
                            // spinner is left as it is. For example, if AccountTypeId equals the
                            // Id at index 2, the account-type spinner is set to position 2.
                            for (i in 0 until accTypeModel.AccountTypeMasterList.size) {
                                if (accTypeModel.AccountTypeMasterList[i].Id == bankModel.AccountTypeId) {
                                    DataHandle.setDySpn(findViewById(R.id.spnAccType), i, bankModel.AccountType_Verify)
                                    break
                                }
                            }
                            for (i in 0 until payModeModel.PaymentList.size) {
                                if (payModeModel.PaymentList[i].Id == bankModel.PaymentmodeId) {
                                    DataHandle.setDySpn(findViewById(R.id.spnPayoutMode), i, bankModel.Paymentmode_Verify)
                                    break
                                }
                            }
                            documentType = bankModel.BankType
                            isPenyDrop = bankModel.IsPennyDropDone
                            // The fallback means imgVisible always receives a non-empty flag here.
                            if (isPenyDrop == "" || isPenyDrop.isNullOrEmpty()) isPenyDrop = "Y"

                            bankVerify = bankModel.BankImages_Verify
                            bankNameVerify = bankModel.BankName_Verify
                            imgVisible(isPenyDrop, bankNameVerify)
                            // Saved documents are reloaded only when BankDocID is non-empty. The
                            // spinner and the radio are set first, and imgList is cleared so that
                            // ids are not listed twice. Each id is then added through addPDF or
                            // addImg, according to documentType, together with the bank reject
                            // remark.
                            if (bankModel.BankDocID.isNotEmpty()) {
                                DataHandle.setSpinner(findViewById(R.id.spnBankDoc), bankModel.BankDocType, bankVerify)
                                DataHandle.setPDFRadio(findViewById(R.id.pdfRG), documentType, bankVerify, findViewById(R.id.rdYesPDF), findViewById(R.id.rdNoPDF), findViewById(R.id.pdfLayout), findViewById(R.id.bankImgLayout))
                                val imgID = DataHandle.getIDs(bankModel.BankDocID)
                                imgList.clear()
                                if (documentType == "PDF") for (i in imgID.indices) ImageHandle.addPDF(this@BankActivity, imgID[i], pref!!.userID, findViewById<Spinner>(R.id.spnBankDoc).selectedItem.toString(), getString(R.string.bank_caption), bankModel.BankRejectRemark, imgList, findViewById(R.id.bankPDFList), findViewById(R.id.bankPDF), bankVerify, 1)
                                else for (i in imgID.indices) ImageHandle.addImg(this@BankActivity, imgID[i], pref!!.userID, findViewById<Spinner>(R.id.spnBankDoc).selectedItem.toString(), getString(R.string.bank_caption), bankModel.BankRejectRemark, imgList, findViewById(R.id.bankImgList), findViewById(R.id.bankImg), bankVerify, 4)
                            }
                            // setData and scrollDown run on a BankProcess built at this point, so
                            // it sees the micrCode, documentType and bankVerify just read.
                            bank.setData()
                            bank.scrollDown()
                        }
                        // Runs whether or not the view succeeded, passing the IFSC code and the
                        // save button to setSubmit.
                        DataHandle.setSubmit(bankModel.IFSCCode, findViewById(R.id.saveBank))
                    }
                }

                RequestCode.BANK_SUBMIT -> {
                    controller.post(this@BankActivity, this@BankActivity.resources.getInteger(R.integer.token_yes), this@BankActivity.getString(R.string.processing), request, path, params) { response ->
                        val bankModel = Common.getObject(response!!, SuccessModel::class.java) as SuccessModel
                        println("TAG000 $params")
                        println("TAG000 $response")
                        // NameAsPerBank is stored before the outcome is checked.
                        nameAsBank1 = bankModel.NameAsPerBank
                        // On success, control passes to AppStatusManage.submitPage with the "BANK"
                        // tag, OtherActivity, the server message and the review and reject flags.
                        // Integer.parseInt turns the two codes below into 1 and 2. Code 1 opens
                        // askManipulate on the document layout.
                        if (SuccessCode.isSuccess(request, bankModel.ErrorCode, bankModel.ErrorMessage, this@BankActivity)) AppStatusManage.submitPage("BANK", this@BankActivity, OtherActivity::class.java, bankModel.ErrorMessage, isReview, isReject)
                        else if (bankModel.ErrorCode == Integer.parseInt("000001")) Alerts.askManipulate(this@BankActivity, findViewById(R.id.bankImageLayout))
                        else if (bankModel.ErrorCode == Integer.parseInt("000002")) {
                            // Code 2 shows the document section, copies NameAsPerBank into
                            // Const.NAME_AS_PER_BANK (empty when it is null) and sets the penny
                            // flag to "N", which the next submit sends.
                            findViewById<LinearLayout>(R.id.bankImageLayout).visibility = View.VISIBLE
                            if (bankModel.NameAsPerBank == null) {
                                Const.NAME_AS_PER_BANK = ""
                                isPenyDrop = "N"
                            } else Const.NAME_AS_PER_BANK = bankModel.NameAsPerBank
                            isPenyDrop = "N"
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Each pause calls saveData on a freshly built BankProcess, the same call the submit path uses
     * to collect the form.
     */
    override fun onPause() {
        super.onPause()
        bank.saveData()
    }

    /**
     * Not cached: every read builds a new BankProcess from the views and the current field values.
     * Strings and Ints such as accType, micrCode, documentType and bankVerify are captured at that
     * moment, and micrList and imgList are passed as the shared lists. pref, objModel and objPref
     * are dereferenced with !!, so this getter must not be read before initV sets them.
     */
    private val bank: BankProcess
        get() {
            return BankProcess(
                    this@BankActivity, pref!!.userID, objModel!!, objPref!!, findViewById(R.id.scrollBank), findViewById(R.id.rgEqMarCheq), findViewById(R.id.rdYesMar),
                    findViewById(R.id.rgComMarCheq), findViewById(R.id.rdYesMarCom), accType, payoutMode, findViewById(R.id.bankName), findViewById(R.id.IFSCCode),
                    micrCode, pinCode, findViewById(R.id.etBranchName), findViewById(R.id.etBankAccNum), findViewById(R.id.etBankAccNumVerify), findViewById(R.id.etUPI),
                    findViewById(R.id.etMarginAmt), findViewById(R.id.etAdvBrokerage), findViewById(R.id.etDPCharge), findViewById(R.id.etChequeAmount),
                    findViewById(R.id.etChequeNo), findViewById(R.id.etMarginAmtCom), findViewById(R.id.etAdvBrokCom), findViewById(R.id.etCheqAmtCom),
                    findViewById(R.id.etChequeNoCom), findViewById(R.id.commLayout), findViewById(R.id.bankImageLayout), findViewById(R.id.pdfLayout), findViewById(R.id.bankImgLayout), documentType,
                    findViewById(R.id.spnMICR), findViewById(R.id.spnBankDoc), findViewById(R.id.pdfRG), findViewById(R.id.rdYesPDF), findViewById(R.id.rdNoPDF),
                    findViewById(R.id.bankPDFList), findViewById(R.id.bankPDF), findViewById(R.id.bankImgList), findViewById(R.id.bankImg), bankVerify, micrList, imgList
            )
        }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_bank
    }

    /**
     * Decides whether the document section shows, from the penny-drop flag and the bank-name
     * verify value. With "Y" and 2 it shows the section and sets isPenyDrop to "N". With "Y" and
     * any other value it hides the section. With any other non-empty flag it shows the section and
     * sets "N". A null or empty flag changes nothing.
     */
    private fun imgVisible(penyDrop: String?, isRejected: Int) {
        try {
            if (penyDrop != null && !penyDrop.isEmpty()) if (penyDrop == "Y") {
                if (isRejected == 2) {
                    findViewById<LinearLayout>(R.id.bankImageLayout).visibility = View.VISIBLE

                    isPenyDrop = "N"
                } else {
                    findViewById<LinearLayout>(R.id.bankImageLayout).visibility = View.GONE
                }
            } else {
                findViewById<LinearLayout>(R.id.bankImageLayout).visibility = View.VISIBLE

                isPenyDrop = "N"
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }
}
