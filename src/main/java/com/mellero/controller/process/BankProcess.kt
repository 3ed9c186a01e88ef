/*
 * Moves bank-account details between a form's views and a BankDModel, and checks them before the
 * form moves on. saveData copies view text, radio choices and fixed constructor values into the
 * model and stores it through prefBank. setData does the reverse and rebuilds the attached image
 * or PDF entries into the shared bankImg list. isValid, scrollDown, isIFSCValid and isImgType read
 * the same views to report or focus on the first problem. Every public method catches any
 * Exception and passes it to Common.printEr, then returns its fallback result.
 */
package com.mellero.controller.process

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner

import androidx.recyclerview.widget.RecyclerView

import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.service.Const
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.model.MICRList
import com.mellero.model.pref_model.BankDModel
import com.mellero.model.pref_model.ImgDataModel

/**
 * Holds no state of its own beyond these references. micrCode, pinCode, accType, payoutMode and
 * documentType are plain Strings fixed at construction, so later edits elsewhere are not seen
 * here. bankImg is the one mutable collection, and both saveData and setData act on it.
 */
class BankProcess(private val context: Activity,
                  private val userID: String,
                  private val model: BankDModel,
                  private val prefBank: ObjPref,
                  private val scrollBank: ScrollView,
                  private val rgMarChq: RadioGroup,
                  private val rdYesMar: RadioButton,
                  private val rgMarChqCom: RadioGroup,
                  private val rdYesMarCom: RadioButton,
                  private val accType: String,
                  private val payoutMode: String,
                  private val bankName: EditText,
                  private val ifscCode: EditText,
                  private val micrCode: String,
                  private val pinCode: String,
                  private val branchName: EditText,
                  private val bankAccNo: EditText,
                  private val bankAccNoV: EditText,
                  private val upiID: EditText,
                  private val marginAmt: EditText,
                  private val accCharg: EditText,
                  private val dpAccChrg: EditText,
                  private val cheqAmt: EditText,
                  private val cheqNo: EditText,
                  private val marginAmtCom: EditText,
                  private val accChargCom: EditText,
                  private val cheqAmtCom: EditText,
                  private val cheqNoCom: EditText,
                  private val comLayout: LinearLayout,
                  private val imgLayout: LinearLayout,
                  private val pdfLayout: LinearLayout,
                  private val bankImgLayout: LinearLayout,
                  private val documentType: String,
                  private val spnMicrCode: Spinner,
                  private val spnBankDocType: Spinner,
                  private val pdfRG: RadioGroup,
                  private val rdYesPDF: RadioButton,
                  private val rdNoPDF: RadioButton,
                  private val bankPDFList: RecyclerView,
                  private val bankPDFCapt: ImageView,
                  private val bankList: RecyclerView,
                  private val bankCapt: ImageView,
                  private val bankImgVerify: Int,
                  private val bankMicrList: ArrayList<MICRList>,
                  private val bankImg: ArrayList<ImgDataModel>) {

    // Returns the same model instance it was given. If a step throws, earlier fields are already
    // overwritten, later ones keep their old values, and the half-updated model is still returned.
    fun saveData(): BankDModel {
        try {
            model.bankName = bankName.text.toString()
            model.ifscCode = ifscCode.text.toString()
            model.micrCode = micrCode
            model.pinCode = pinCode
            model.branchName = branchName.text.toString()
            model.bankAccNo = bankAccNo.text.toString()
            model.bankAccNoV = bankAccNoV.text.toString()
            model.upiID = upiID.text.toString()
            model.marginAmt = marginAmt.text.toString()
            model.accOpnChrg = accCharg.text.toString()
            model.dpAccOpen = dpAccChrg.text.toString()
            model.cheqAmt = cheqAmt.text.toString()
            model.cheqNo = cheqNo.text.toString()

            model.marginAmtCom = marginAmtCom.text.toString()
            model.accOpnChrgCom = accChargCom.text.toString()
            model.cheqAmtCom = cheqAmtCom.text.toString()
            model.cheqNoCom = cheqNoCom.text.toString()

            model.eqMargCheq = DataHandle.getRadioData(rdYesMar)
            model.commMargCheq = DataHandle.getRadioData(rdYesMarCom)
            model.payoutMode = payoutMode
            // This is always the constant, never a value read from a view.
            model.nameAsBank = Const.NAME_AS_PER_BANK
            model.accType = accType
            // This stores the shared bankImg list on the model, which is why setData copies
            // model.bankImg before it clears bankImg.
            model.bankImg = bankImg
            model.bankMicr = bankMicrList
            model.bankDocType = spnBankDocType.selectedItem.toString()
            // Persisting is the last step, so an exception in any earlier read skips the save
            // entirely.
            prefBank.setBankDetails(model)
        } catch (e: Exception) { Common.printEr(e) }
        return model
    }

    // Each !! throws on a null model field. The catch then ends the restore at that point, so
    // every view after it keeps its current text.
    fun setData() {
        try {
            DataHandle.setData(bankName, model.bankName!!)
            DataHandle.setData(ifscCode, model.ifscCode!!)
            DataHandle.setData(branchName, model.branchName!!)
            DataHandle.setData(bankAccNo, model.bankAccNo!!)
            // The confirmation field is filled from bankAccNo, not from bankAccNoV, so restored
            // data passes the equality check in isValid.
            DataHandle.setData(bankAccNoV, model.bankAccNo!!)
            DataHandle.setData(upiID, model.upiID!!)
            DataHandle.setData(marginAmt, model.marginAmt!!)
            DataHandle.setData(accCharg, model.accOpnChrg!!)
            DataHandle.setData(dpAccChrg, model.dpAccOpen!!)
            DataHandle.setData(cheqAmt, model.cheqAmt!!)
            DataHandle.setData(cheqNo, model.cheqNo!!)

            DataHandle.setData(marginAmtCom, model.marginAmtCom!!)
            DataHandle.setData(accChargCom, model.accOpnChrgCom!!)
            DataHandle.setData(cheqAmtCom, model.cheqAmtCom!!)
            DataHandle.setData(cheqNoCom, model.cheqNoCom!!)
            // The spinner is set before images are rebuilt because both helper loops read
            // spnBankDocType.selectedItem as the document type for each entry.
            DataHandle.setSpin(spnBankDocType, model.bankDocType!!)

            DataHandle.setPDFRadio(pdfRG, documentType, bankImgVerify, rdYesPDF, rdNoPDF, pdfLayout, bankImgLayout)

            if (model.bankImg != null && model.bankImg!!.size > 0) {
                // saveData stores the shared bankImg list as model.bankImg, so without this copy
                // the clear on the next line would empty the list being looped over.
                model.bankImg = ArrayList(model.bankImg!!)
                bankImg.clear()
                // A "PDF" documentType sends entries to bankPDFList via addPDF with final argument
                // 1. Any other value sends them to bankList via addImg with final argument 4.
                if (documentType == "PDF") {
                    // Iterates over model.bankImg while the helpers append to bankImg; the model
                    // holds its own copy by then, so clearing bankImg above leaves it whole.
                    for (i in 0 until model.bankImg!!.size) {
                        ImageHandle.addPDF(context, model.bankImg!![i].id, userID, spnBankDocType.selectedItem.toString(), context.getString(R.string.bank_caption), model.bankImg!![i].rejectRemark,
                                bankImg, bankPDFList, bankPDFCapt, bankImgVerify, 1)
                    }
                } else {
                    for (i in 0 until model.bankImg!!.size) {
                        ImageHandle.addImg(context, model.bankImg!![i].id, userID, spnBankDocType.selectedItem.toString(), context.getString(R.string.bank_caption), model.bankImg!![i].rejectRemark,
                                bankImg, bankList, bankCapt, bankImgVerify, 4)
                    }
                }
            }
        } catch (e: Exception) { Common.printEr(e) }
    }

    // Focuses the first empty required field, roughly in the order isValid checks them. It shows
    // no alert.
    fun scrollDown() {
        try {
            // Only the first matching branch runs, even if its inner test fails. Example: with
            // rdYesMar checked and cheqNo filled, nothing gets focus, and the commodity and image
            // sections are never examined.
            if (ifscCode.text.toString().length == 0) { Common.focusOnView(scrollBank, ifscCode) } else if (bankAccNo.text.toString().length == 0) { Common.focusOnView(scrollBank, bankAccNo) } else if (bankAccNoV.text.toString().length == 0) { Common.focusOnView(scrollBank, bankAccNoV) } else if (rdYesMar.isChecked) { if (cheqNo.text.toString().length == 0) { Common.focusOnView(scrollBank, cheqNo) } } else if (comLayout.visibility == View.VISIBLE) { if (rdYesMarCom.isChecked) { if (cheqNoCom.text.toString().length == 0) { Common.focusOnView(scrollBank, cheqNoCom) } } } else if (imgLayout.visibility == View.VISIBLE) {
                // With no attachment yet, the target is the capture icon that matches the current
                // PDF/image radio choice.
                if (bankImg.isEmpty()) { if (rdYesPDF.isChecked) { Common.focusOnImg(scrollBank, bankPDFCapt) } else { Common.focusOnImg(scrollBank, bankCapt) } }
            }
        } catch (e: Exception) { Common.printEr(e) }
    }

    // Returns false at the first failed rule after showing its alert. Example: a micrCode of
    // "12345678" is non-empty but has 8 characters, so it stops at micr_code_er before the account
    // fields are checked.
    fun isValid(): Boolean {
        try {
            // Only emptiness is checked here; the 11-character length rule lives in isIFSCValid.
            if (ifscCode.text.toString().length == 0) {
                Alerts.alert(context, context.getString(R.string.ifsc_name_er))
                return false
            } else if (bankName.text.toString().length == 0) {
                Alerts.alert(context, context.getString(R.string.bank_name_er))
                return false
            } else if (branchName.text.toString().length == 0) {
                Alerts.alert(context, context.getString(R.string.branch_name_er))
                return false
            } else if (micrCode.isEmpty()) {
                Alerts.alert(context, context.getString(R.string.micr_name_er))
                return false
            } else if (micrCode.length != 9) {
                Alerts.alert(context, context.getString(R.string.micr_code_er))
                return false
            } else if (bankAccNo.text.toString().length == 0) {
                Alerts.alert(context, context.getString(R.string.bank_acc_num_er))
                return false
            } else if (bankAccNoV.text.toString().length == 0) {
                Alerts.alert(context, context.getString(R.string.bank_acc_num_er))
                return false
            } else if (bankAccNo.text.toString() != bankAccNoV.text.toString()) {
                val er = context.getString(R.string.bank_accNumMatch_er)
                bankAccNoV.error = er
                Alerts.alert(context, er)
                return false
            } else if (rgMarChq.checkedRadioButtonId == -1) {
                Alerts.alert(context, context.getString(R.string.mar_chq_er))
                return false
            } else if (rdYesMar.isChecked) {
                if (cheqNo.text.toString().length == 0) {
                    Alerts.alert(context, context.getString(R.string.cheq_num_er))
                    return false
                }
            }
            // The commodity cheque rules apply only while comLayout is shown. A missing selection
            // and a missing cheque number share one message.
            if (comLayout.visibility == View.VISIBLE) {
                if (rgMarChqCom.checkedRadioButtonId == -1) {
                    Alerts.alert(context, context.getString(R.string.commar_chq_er))
                    return false
                } else if (rdYesMarCom.isChecked) {
                    if (cheqNoCom.text.toString().length == 0) {
                        Alerts.alert(context, context.getString(R.string.commar_chq_er))
                        return false
                    }
                }
            }
            // When the upload section is shown, a PDF/image choice and at least one entry in
            // bankImg are both required.
            if (imgLayout.visibility == View.VISIBLE) {
                if (pdfRG.checkedRadioButtonId == -1) {
                    Alerts.alert(context, context.getString(R.string.bankDocTypeEr))
                    return false
                } else if (bankImg.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.bankUploadEr))
                    return false
                }
            }
            return true
        } catch (e: Exception) { Common.printEr(e) }
        // This is reached only when an exception was caught, so any error counts as invalid.
        return false
    }

    // Checks only for presence and an exact length of 11, not the characters. Example: a
    // 10-character entry raises ifsc_valid, and an empty one raises ifsc_name_er.
    fun isIFSCValid(): Boolean {
        try {
            if (ifscCode.text.toString().length == 0) {
                Alerts.alert(context, context.getString(R.string.ifsc_name_er))
                return false
            } else if (ifscCode.text.toString().length != 11) {
                Alerts.alert(context, context.getString(R.string.ifsc_valid))
                return false
            }
            return true
        } catch (e: Exception) { Common.printEr(e) }
        return false
    }

    fun isImgType(): Boolean {
        try {
            // On API 23 and above, returns false if Common.askPermission returns false, before the
            // spinner is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Common.askPermission(context)) return false
                // Spinner position 0 counts as no document type chosen, so the user must pick a
                // later entry before adding an image.
                if (spnBankDocType.selectedItemPosition == 0) {
                    Alerts.alert(context, context.getString(R.string.bankImgType))
                    return false
                }
            } else { TODO("VERSION.SDK_INT < M") }
            return true
        } catch (e: Exception) { Common.printEr(e) }
        return false
    }
}
