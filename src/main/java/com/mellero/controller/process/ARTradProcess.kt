/*
 * Connects a trading-details form to an LDTradeDModel. It copies widget state into the model and
 * saves it through ObjPref, restores saved documents into the image lists, checks that the form is
 * complete, and scrolls to a missing upload. The brokerage, branch, running-account and segment
 * values are passed to the constructor as ready strings and a list, so every method sees them as
 * they were when this instance was built. derImg and propImg are shared with the caller: setData
 * refills them, saveData stores them into the model, and isValid and scrollDown test whether they
 * are empty.
 */
package com.mellero.controller.process

import android.app.Activity
import android.widget.CheckBox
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
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.ImageHandle
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.LDTradeDModel

/**
 * Only yearsOfExp, the checkboxes, radio groups and spinner are read live. The String parameters
 * are immutable, so changed brokerage or branch values need a new instance.
 */
class ARTradProcess(private val context: Activity,private val userID: String,
                    private val model: LDTradeDModel, private val prefTrad: ObjPref,
                    private val scrollTrade:ScrollView, private val branch:String,
                    private val branch2:String, private val contractRg:RadioGroup,
                    private val tradingRg:RadioGroup, private val poaRg:RadioGroup,
                    private val poaYes:RadioButton, private val pdfRG: RadioGroup,
                    private val rdYesPDF: RadioButton,
                    private val rdNoPDF: RadioButton,
                    private val documentType: String,
                    private val incomPDFLayout: LinearLayout,
                    private val incomImgLayout: LinearLayout,
                    private val runnAccAuth:String,
                    private val yearsOfExp:EditText,
                    private val equityCB:CheckBox,
                    private val equityDerCB:CheckBox,
                    private val commCB:CheckBox,
                    private val currCB:CheckBox,
                    private val equityDelBrok:String,
                    private val equityIntraBrok:String,
                    private val equityFutureBrok:String,
                    private val equityOptionBrok:String,
                    private val commFutureBrok:String,
                    private val commOptionBrok:String,
                    private val curFutureBrok:String,
                    private val curOptionBrok:String,
                    private val spnDerDocType: Spinner,
                    private val derPDFList: RecyclerView,
                    private val derPDFCapt : ImageView, private val derList:RecyclerView,
                    private val derCapt:ImageView,private val derImgVerify:Int,
                    private val derImg: ArrayList<ImgDataModel>,private val poaList: RecyclerView,private val poaCapt:ImageView,
                    private val poaImgVerify:Int,private val propImg: ArrayList<ImgDataModel>,
                    private val segmentsList:List<String>) {

    // Writes the form into the model and saves it with prefTrad.setLDTradDetails. The same model
    // object is always returned, even when an exception stops the copying part-way.
    fun saveData():LDTradeDModel{
        try {
            model.exp = yearsOfExp.text.toString()
            model.intraBrok = equityIntraBrok
            model.delBrok = equityDelBrok
            model.eqFutBrok = equityFutureBrok
            model.eqOptBrok = equityOptionBrok
            model.comFutBrok = commFutureBrok
            model.comOptBrok = commOptionBrok
            model.curFutBrok = curFutureBrok
            model.curOptBrok = curOptionBrok
            // These assign the list references, not copies, so later changes to derImg or propImg
            // also show in the model until setData replaces them.
            model.incomeImg = derImg
            model.poaImg = propImg
            model.incomeDocType = spnDerDocType.selectedItem.toString()
            // If any earlier line throws, for example toString on the spinner's selection, the
            // save is skipped and the error is only logged below.
            prefTrad.setLDTradDetails(model)
        }catch (e:Exception){
            Common.printEr(e)
        }
        return model
    }

    // The POA check wins. If poaYes is checked, the derivative upload is never looked at. For
    // example, with poaYes checked, propImg holding one entry and derImg empty, nothing scrolls.
    fun scrollDown(){
        try {
            if (poaYes.isChecked ) {
                if (propImg.isEmpty()) {
                    Common.focusOnImg(scrollTrade, poaCapt)
                }
            } else {
                // A derivative upload is looked for only when at least one of equity-derivative,
                // commodity or currency is ticked. equityCB alone never needs it.
                if (equityDerCB.isChecked || commCB.isChecked || currCB.isChecked) {
                    if (derImg.isEmpty()) {
                        Common.focusOnImg(scrollTrade, derCapt)
                    }
                }
            }
        }catch (e:Exception){
            Common.printEr(e)
        }
    }

    // Restores the spinner and PDF radio state from the model first, then rebuilds the shared
    // lists from the saved entries. The spinner selection matters because each restored entry uses
    // it as its type.
    fun setData(){
        try {
            // If incomeDocType is null, the !! throws here, and the catch below skips every
            // restore step.
            DataHandle.setSpin(spnDerDocType, model.incomeDocType!!)
            DataHandle.setPDFRadio(pdfRG,documentType,derImgVerify,rdYesPDF,rdNoPDF,incomPDFLayout,incomImgLayout)
            // The last argument of addImg and addPDF is the upload category code
            if (model.incomeImg != null && model.incomeImg!!.size>0){
                // After saveData, model.incomeImg can be the same object as derImg. Copying it
                // first keeps derImg.clear() from emptying the list the loops read from.
                model.incomeImg = ArrayList(model.incomeImg!!)
                derImg.clear()
                // Only the exact string "PDF" sends entries to the PDF list and caption. Any other
                // documentType uses the image list.
                if (documentType=="PDF"){
                    for (i in 0 until model.incomeImg!!.size) {
                        ImageHandle.addPDF(context,model.incomeImg!![i].id,userID, spnDerDocType.selectedItem.toString(),context.getString(R.string.derivative_caption), model.incomeImg!![i].rejectRemark,derImg,derPDFList,derPDFCapt,derImgVerify,1)
                    }
                }else{
                    for (i in 0 until model.incomeImg!!.size) {
                        ImageHandle.addImg(context,model.incomeImg!![i].id,userID, spnDerDocType.selectedItem.toString(),context.getString(R.string.derivative_caption), model.incomeImg!![i].rejectRemark,derImg,derList,derCapt,derImgVerify,4)
                    }
                }
            }
            if (model.poaImg != null && model.poaImg!!.size>0){
                // This is copied for the same reason, since model.poaImg may be propImg itself.
                model.poaImg = ArrayList(model.poaImg!!)
                propImg.clear()
                if (model.poaImg!!.size>0)
                // Only the first saved POA entry is restored. Any further entries are not passed
                // to addImg.
                ImageHandle.addImg(context,model.poaImg!![0].id,userID, context.getString(R.string.poa_caption), context.getString(R.string.poa_caption),model.poaImg!![0].rejectRemark,propImg,poaList,poaCapt,poaImgVerify,5)
            }
        }catch (e:Exception){
            Common.printEr(e)
        }
    }

    // Runs the checks in a fixed order and stops at the first failure, showing one alert. The
    // order decides which message the user sees when several fields are missing.
    fun isValid():Boolean{
        try {
            // An empty branch and the value "0" both count as unselected and show the same error.
            // branch2 is handled the same way below.
            if (branch.isEmpty()){
                Alerts.alert(context,context.getString(R.string.group1_err))
                return false
            }
            if (branch=="0"){
                Alerts.alert(context,context.getString(R.string.group1_err))
                return false
            }
            if (branch2.isEmpty()){
                Alerts.alert(context,context.getString(R.string.group2_err))
                return false
            }
            if (branch2=="0"){
                Alerts.alert(context, context.getString(R.string.group2_err))
                return false
            }

            // Each ticked segment needs both of its brokerage values. Unticked segments are never
            // checked, so their values may be empty.
            if (equityCB.isChecked){
                if (equityDelBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.equityDeliveryErLD))
                    return false
                }
                if (equityIntraBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.equityIntraErLD))
                    return false
                }
            }
            if (equityDerCB.isChecked){
                if (equityFutureBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.equityFutureErLD))
                    return false
                }
                if (equityOptionBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.equityOptionErLD))
                    return false
                }
            }
            if (commCB.isChecked){
                if (commFutureBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commFutureErLD))
                    return false
                }
                if (commOptionBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.commOptionErLD))
                    return false
                }
            }
            if (currCB.isChecked){
                if (curFutureBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.currFutureErLD))
                    return false
                }
                if (curOptionBrok.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.currOptionErLD))
                    return false
                }
            }

            // This runs after the brokerage checks. So a form with no segment ticked but a missing
            // brokerage value reports the brokerage error only if a checkbox is ticked.
            if (segmentsList.isEmpty()){
                Alerts.alert(context, context.getString(R.string.select_segment_err))
                return false
            }
            if (runnAccAuth.isEmpty()){
                Alerts.alert(context, context.getString(R.string.select_running_account))
                return false
            }

            if (yearsOfExp.text.isEmpty()){
                Alerts.alert(context, context.getString(R.string.no_of_years))
                return false
            }

            // checkedRadioButtonId is -1 when no button in the group is selected.
            if (contractRg.checkedRadioButtonId==-1) {
                Alerts.alert(context, context.getString(R.string.contract_details_err))
                return false
            }

            if (tradingRg.checkedRadioButtonId==-1) {
                Alerts.alert(context, context.getString(R.string.trading_type_err))
                return false
            }
            // The document-type radio and at least one derivative upload are required only for
            // derivative-type segments. This matches the condition in scrollDown.
            if (equityDerCB.isChecked || commCB.isChecked || currCB.isChecked) {
                if (pdfRG.checkedRadioButtonId == -1) {
                    Alerts.alert(context, context.getString(R.string.derDocTYpeEr))
                    return false
                }
                if (derImg.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.derImgEr))
                    return false
                }
            }
            if (poaRg.checkedRadioButtonId==-1) {
                Alerts.alert(context, context.getString(R.string.poa_trading_err))
                return false
            }
            // A POA image is required only when "yes" is selected. Choosing any other option in
            // poaRg passes.
            if (poaYes.isChecked){
                if (propImg.isEmpty()) {
                    Alerts.alert(context, context.getString(R.string.poaImgEr))
                    return false
                }
            }

            return true
        }catch (e:Exception){
            Common.printEr(e)
            return false
        }
    }

    // Checked before adding a derivative document. Permission must be granted first, then spinner
    // position 0 is rejected as no document type chosen.
    fun isImgType():Boolean{
        try {
            if (!Common.askPermission(context)){
                return false
            }
            if (spnDerDocType.selectedItemPosition==0){
                Alerts.alert(context,context.getString(R.string.derImgType))
                return false
            }
            return true
        }catch (e:java.lang.Exception){
            Common.printEr(e)
            return false
        }
    }

    // Returns only the permission result. It does not check the spinner, unlike isImgType.
    fun isPermission():Boolean{
        if (!Common.askPermission(context)){
            return false
        }
        return true
    }

}
