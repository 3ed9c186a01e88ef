/*
 * Turns numeric application statuses and per-page status strings ("PAGE PENDING", "PENDING",
 * "REJECTED", "APPROVED") into labels, icons, row visibility and screen navigation for the
 * account-opening flow. Every function lives in the companion object and keeps no state of its own
 * between calls. intentStatus writes PAN details into PanPref before it navigates, and
 * submitIntent clears ObjPref before it navigates. Most functions wrap their work in try/catch and
 * pass any exception to Common.printEr, so a failure leaves the view or screen unchanged. Status
 * strings are compared exactly, so a value that matches no branch does nothing unless an else
 * branch or a default return is given.
 */
package com.mellero.controller.utility

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.view.activity.ComCatActivity
import com.mellero.view.activity.ComFormActivity
import com.mellero.view.activity.EqFormActivity
import com.mellero.view.activity.EsignActivity
import com.mellero.view.activity.NomineeActivity
import com.mellero.view.activity.ReviewActivity

/**
 * Has no instance members, so callers use the companion functions on the class name.
 */
class AppStatusManage {
    companion object{
        /**
         * Sets a status label from a numeric code. Codes 2, 3 and 7 all show the same kycwip text
         * and background. Any code not listed, such as 0 or 8, leaves the label as it was.
         */
        fun setStatus(context: Context, status: Int, label: TextView) {
            try {
                when(status){
                    1->{
                        label.text = context.getString(R.string.pending)
                        label.setBackgroundResource(R.drawable.curved_pending)
                    }
                    2->{
                        label.text = context.getString(R.string.kycwip)
                        label.setBackgroundResource(R.drawable.curved_kycwip)
                    }
                    3->{
                        label.text = context.getString(R.string.kycwip)
                        label.setBackgroundResource(R.drawable.curved_kycwip)
                    }
                    4-> {
                        // Codes 4 and 22 change the text colour and size (16 sp) rather than the
                        // background. No branch here puts them back, so a TextView that showed 4
                        // or 22 keeps that colour and size when it is later given another code.
                        label.text = context.getString(R.string.esignPDF)
                        label.setTextColor(ContextCompat.getColor(context, R.color.kyc_done))
                        label.textSize = 16F
                    }
                    5-> {
                        label.text = context.getString(R.string.raised_cases)
                        label.setBackgroundResource(R.drawable.curved_raised)
                    }
                    6-> {
                        label.text = context.getString(R.string.rejected)
                        label.setBackgroundResource(R.drawable.curved_rejected)
                    }
                    7->{
                        label.text = context.getString(R.string.kycwip)
                        label.setBackgroundResource(R.drawable.curved_kycwip)
                    }
                    22->{
                        label.text = context.getString(R.string.esignDone)
                        label.setTextColor(ContextCompat.getColor(context, R.color.kyc_done))
                        label.textSize = 16F
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        //isCommodity or not
        fun isComm(segment:Int,label: TextView){
            try {
                if(segment==1){
                    label.text = "COMMODITY"
                    label.setBackgroundResource(R.drawable.curved_commodity)
                }else {
                    label.text = "EQUITY"
                    label.setBackgroundResource(R.drawable.curved_equity)
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        //Intent On the Different Status
        fun intentStatus(context: Activity,status:Int,segment:Int,regID:String,panNo:String,appName:String){
            try {
                val pref = PanPref(context)
                // Reads the stored model, changes three fields and writes it back, so the model's
                // other stored fields are kept rather than replaced.
                val model = pref.getPanDetails()
                model.setRegID(regID)
                model.setPanNo(panNo)
                model.setPanName(appName)
                pref.setPanDetails(model)
                when(status){
                    1-> inSeg(segment,context)
                    2->{
                        val msg = context.getString(R.string.kyc_pen_status)
                        Alerts.alert(context,msg)
                    }
                    3->{
                        val msg = context.getString(R.string.kyc_pen_status)
                        Alerts.alert(context,msg)
                    }
                    4-> Common.intentHandle(0,context,EsignActivity::class.java)
                    5-> inSeg(segment,context)
                    6-> {
                        val msg = context.getString(R.string.rejected_status)
                        Alerts.alert(context,msg)
                    }
                    7-> Common.intentHandle(0,context,EsignActivity::class.java)
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        /**
         * Segment 1 opens EqFormActivity and any other segment opens ComFormActivity. It passes 0
         * to Common.intentHandle, as the other status-driven navigation here does, while
         * submitIntent passes 1.
         */
        private fun inSeg(seg:Int,context: Activity) {
            try {
                if(seg==1){
                    Common.intentHandle(0,context,EqFormActivity::class.java)
                }else{
                    Common.intentHandle(0,context,ComFormActivity::class.java)
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        //change image
        fun changeImg(pageStatus:String,img:ImageView,activePage:String,activity: Activity) {
            try {
                when(activePage){
                    "REVIEW"->{
                        chgImg(pageStatus,img,activity,R.mipmap.review,R.mipmap.review_done,
                        R.mipmap.review_double,R.mipmap.review_double)
                    }
                    "NOMINEE"->{
                        chgImg(pageStatus,img,activity,R.mipmap.nominee,R.mipmap.nominee_done,
                            R.mipmap.nominee_double,R.mipmap.nominee_reject)
                    }
                    "ADDRESS"->{
                        chgImg(pageStatus,img,activity,R.mipmap.address,R.mipmap.address_done,
                            R.mipmap.address_double,R.mipmap.address_reject)
                    }
                    "TRADING"->{
                        chgImg(pageStatus,img,activity,R.mipmap.trading,R.mipmap.trading_done,
                            R.mipmap.trading_double,R.mipmap.trading_rejected)
                    }
                    "BANK"->{
                        chgImg(pageStatus,img,activity,R.mipmap.dp,R.mipmap.dp_done,
                            R.mipmap.dp_double,R.mipmap.dp_reject)
                    }
                    "BASIC"->{
                        chgImg(pageStatus,img,activity,R.mipmap.basic,R.mipmap.basic_done,
                            R.mipmap.basic_double,R.mipmap.basic_reject)
                    }
                    "OTHER"->{
                        chgImg(pageStatus,img,activity,R.mipmap.others,R.mipmap.others_done,
                            R.mipmap.others_double,R.mipmap.others_reject)
                    }
                    "DP_DETAILS"->{
                        chgImg(pageStatus,img,activity,R.mipmap.dp,R.mipmap.dp_done,
                            R.mipmap.dp_double,R.mipmap.dp_reject)
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        /**
         * The parameter order is pagePen, pending, app, reject, while callers pass the base,
         * _done, _double and _reject icons in that order. So "PENDING" shows the _done icon and
         * "APPROVED" shows the _double icon. Example: changeImg("PENDING", img, "ADDRESS", a)
         * shows address_done. Any other status string leaves the image as it was.
         */
        private fun chgImg(
            page: String,
            img: ImageView,
            activity: Activity,
            pagePen: Int,
            pending: Int,
            app: Int,
            reject: Int
        ) {
            try {
                when(page){
                    "PAGE PENDING"->{
                        img.setImageDrawable(ContextCompat.getDrawable(activity, pagePen))
                    }
                    "PENDING"->{
                        img.setImageDrawable(ContextCompat.getDrawable(activity, pending))
                    }
                    "REJECTED"->{
                        img.setImageDrawable(ContextCompat.getDrawable(activity, reject))
                    }
                    "APPROVED"->{
                        img.setImageDrawable(ContextCompat.getDrawable(activity, app))
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        /**
         * All eight known page names go to submitIntent. NOMINEE_DETAIL opens NomineeActivity
         * directly and does not clear ObjPref. Any other page string, including an empty one, only
         * shows the msg passed in.
         */
        fun submitPage(
            page: String,
            context: Activity,
            aClass: Class<*>,
            msg: String,
            isReview: Int,
            isReject: Int
        ){
            try {
                when(page){
                    "REVIEW"->{
                        submitIntent(context,aClass,isReview,isReject)
                    }
                    "NOMINEE"->{
                        submitIntent(context,aClass,isReview,isReject)
                    }
                    "NOMINEE_DETAIL"->{
                        Common.intentHandle(1,context,NomineeActivity::class.java)
                    }
                    "ADDRESS"->{
                        submitIntent(context,aClass,isReview,isReject)
                    }
                    "TRADING"->{
                        submitIntent(context,aClass,isReview,isReject)
                    }
                    "BANK"->{
                        submitIntent(context,aClass,isReview,isReject)
                    }
                    "BASIC"->{
                        submitIntent(context,aClass,isReview,isReject)
                    }
                    "OTHER"->{
                        submitIntent(context,aClass,isReview,isReject)
                    }
                    "DP_DETAILS"->{
                        submitIntent(context,aClass,isReview,isReject)
                    }
                    else->{
                        Alerts.alert(context,msg)
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        /**
         * Clears ObjPref before it navigates, so the next screen starts without the stored object
         * data. The review flag wins over the reject flag. Example: review=1, reject=1 opens
         * ReviewActivity; review=0, reject=1 opens EqFormActivity whatever aClass is; anything
         * else opens aClass.
         */
        private fun submitIntent(
            context: Activity,
            aClass: Class<*>,
            review: Int,
            reject: Int
        ) {
            try {
                val pref = ObjPref(context)
                pref.clearPref()
                if(review==1){
                    Common.intentHandle(1,context,ReviewActivity::class.java)
                }else if(reject==1){
                    Common.intentHandle(1,context,EqFormActivity::class.java)
                }else{
                    Common.intentHandle(1,context,aClass)
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        /**
         * activePage only acts as a gate. All eight known names make the same statusIntent call,
         * so only an unknown page name does nothing.
         */
        fun statusClick(
            pageStatus: String,
            type: Int,
            activePage: String,
            context: Activity,
            aClass: Class<*>,
            prevPageStatus: String
        ) {
            try {
                when(activePage){
                    "REVIEW"->{
                        statusIntent(pageStatus,type,context,prevPageStatus,aClass)
                    }
                    "NOMINEE"->{
                        statusIntent(pageStatus,type,context,prevPageStatus,aClass)
                    }
                    "ADDRESS"->{
                        statusIntent(pageStatus,type,context,prevPageStatus,aClass)
                    }
                    "TRADING"->{
                        statusIntent(pageStatus,type,context,prevPageStatus,aClass)
                    }
                    "BANK"->{
                        statusIntent(pageStatus,type,context,prevPageStatus,aClass)
                    }
                    "BASIC"->{
                        statusIntent(pageStatus,type,context,prevPageStatus,aClass)
                    }
                    "OTHER"->{
                        statusIntent(pageStatus,type,context,prevPageStatus,aClass)
                    }
                    "DP_DETAILS"->{
                        statusIntent(pageStatus,type,context,prevPageStatus,aClass)
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        /**
         * Decides whether a page may be opened from its own status. A page still in "PAGE PENDING"
         * opens only when the previous page is "PENDING" or "APPROVED". "PENDING" and "REJECTED"
         * pages open at once, and "APPROVED" pages show the already-approved alert. Any other
         * status does nothing.
         */
        private fun statusIntent(
            page: String,
            type: Int,
            context: Activity,
            prevStatus: String,
            aClass: Class<*>
        ) {
            try {
                when(page){
                    "PAGE PENDING"->{
                        // Example: page "PAGE PENDING" with previous status "REJECTED" or "" falls
                        // to else and shows pageAlert instead of navigating.
                        when(prevStatus){
                            "PENDING"->{
                                Common.intentStatus(type,context,aClass)
                            }
                            "APPROVED"->{
                                Common.intentStatus(type,context,aClass)
                            }
                            else->{
                                val msg = context.getString(R.string.pageAlert)
                                Alerts.alert(context,msg)
                            }
                        }
                    }
                    "PENDING"->{
                        Common.intentStatus(type,context,aClass)
                    }
                    "REJECTED"->{
                        Common.intentStatus(type,context,aClass)
                    }
                    "APPROVED"->{
                        val msg = context.getString(R.string.alreadyApproved)
                        Alerts.alert(context,msg)
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        /**
         * Returns true only for the exact string "APPROVED". Every other value, including
         * lowercase or unknown strings, ends at the final return false.
         */
        fun isApproved(pageStatus: String):Boolean{
            try {
                when(pageStatus){
                    "PAGE PENDING"->{
                        return false
                    }
                    "PENDING"->{
                        return false
                    }
                    "REJECTED"->{
                        return false
                    }
                    "APPROVED"->{
                        return true
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
            return false
        }

        /**
         * The tableLayout argument is the ImageView that shows the in-person-verification icon.
         * "PENDING" and "APPROVED" both show a tick. "NA" and "" hide the row. Null or any other
         * string matches no branch, so the row's visibility and icon stay as they were.
         */
        fun ipvPage(pageStatus: String?, tableLayout: ImageView, row: LinearLayout, context: Context) {
            try {
                when(pageStatus){
                    "PAGE PENDING"->{
                        row.visibility = View.VISIBLE
                        tableLayout.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.hourglass))
                    }
                    "PENDING"->{
                        row.visibility = View.VISIBLE
                        tableLayout.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.tick))
                    }
                    "APPROVED"->{
                        row.visibility = View.VISIBLE
                        tableLayout.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.tick))
                    }
                    "REJECTED"->{
                        row.visibility = View.VISIBLE
                        tableLayout.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.reject_err))
                    }
                    "NA"->{
                        row.visibility = View.GONE
                    }
                    ""->{
                        row.visibility = View.GONE
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        /**
         * The checks run in order, so a previous page in "PAGE PENDING" returns 2 before ipvStatus
         * is looked at. Only ipvStatus is trimmed. Examples: ("APPROVED ", "PENDING") gives 3;
         * ("1", "APPROVED") gives 0; ("NA", "PENDING") gives 0; ("REJECTED", "PENDING") gives 1;
         * ("APPROVED", "PAGE PENDING") gives 2.
         */
        fun ipvStatus(ipvStatus:String,prevStatus:String):Int{
            return when{
                prevStatus=="PAGE PENDING"-> 2
                ipvStatus.trim()=="NA"-> 0
                ipvStatus.trim()=="APPROVED"-> 3
                ipvStatus.trim()=="1"-> 0
                else-> 1
            }
        }

        /**
         * Maps a nominee status to a code: REJECTED gives 2, APPROVED gives 1, and "PAGE PENDING",
         * "PENDING" and any unknown string give 0. These values match the remark cases that
         * checkNom handles.
         */
        fun rejectNominee(status: String):Int{
            when(status){
                "PAGE PENDING"->{
                    return 0
                }
                "PENDING"->{
                    return 0
                }
                "REJECTED"->{
                    return 2
                }
                "APPROVED"->{
                    return 1
                }
            }
            return 0
        }

        /**
         * Remark 0 leaves the entry editable: modify is shown, and remove is shown only when size
         * is above 1 (size 1 hides it). Remark 1 hides both buttons. Remark 2 shows only modify
         * and uses the rejected background. Any other remark leaves the views unchanged.
         */
        fun checkNom(
            context: Activity,
            size: Int,
            remark: Int,
            remove: Button,
            modify: Button,
            layout: LinearLayout
        ) {
            try {
                when(remark){
                    0->{
                        if(size>1){
                            remove.visibility = View.VISIBLE
                        }else{
                            remove.visibility = View.GONE
                        }
                        modify.visibility = View.VISIBLE
                        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.background))
                    }
                    1->{
                        remove.visibility = View.GONE
                        modify.visibility = View.GONE
                        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.background))
                    }
                    2->{
                        remove.visibility = View.GONE
                        modify.visibility = View.VISIBLE
                        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.rejected))
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

        /**
         * Blocks the final submission while any of the eight page statuses is exactly "PAGE
         * PENDING", and shows a single alert whichever one it is. Statuses such as "REJECTED",
         * "PENDING" or "" do not block and return true.
         */
        fun isFinal(
            basicStatus:String,
            addStatus:String,
            tradStatus:String,
            dematSatus:String,
            bankStatus:String,
            otherStatus:String,
            nomStatus:String,
            ipvStatus:String,
            activity: Activity
        ):Boolean{
            if(basicStatus=="PAGE PENDING"||addStatus== "PAGE PENDING" ||
                tradStatus=="PAGE PENDING" ||  dematSatus=="PAGE PENDING" ||
                bankStatus=="PAGE PENDING" ||  otherStatus=="PAGE PENDING" ||
                nomStatus == "PAGE PENDING" || ipvStatus== "PAGE PENDING"){
                val msg = activity.getString(R.string.finalSubErr)
                Alerts.alert(activity,msg)
                return false
            }
            return true
        }

        /**
         * Status 1 only shows the already-approved alert. Statuses 0 and 2 both put selectedValue
         * under "SelectedCat" and open ComCatActivity through Common.intentBundle with the given
         * type. Any other status does nothing. Each branch catches its own exceptions.
         */
        fun intentBundle(
            status:Int,
            context: Activity,
            selectedValue:Array<String>,
            type:Int
        ) {
            when(status){
                1->{
                    // Already approved
                    try {
                        val msg = context.getString(R.string.alreadyApproved)
                        Alerts.alert(context, msg)
                    }catch (e:Exception){
                        Common.printEr(e)
                    }
                }
                0->{
                    try {
                        val bundle = Bundle()
                        bundle.putStringArray("SelectedCat",selectedValue)
                        Common.intentBundle(type,bundle,context,ComCatActivity::class.java)
                    }catch (e:Exception){
                        Common.printEr(e)
                    }
                }
                2->{
                    // Rejected
                    try {
                        val bundle = Bundle()
                        bundle.putStringArray("SelectedCat",selectedValue)
                        Common.intentBundle(type,bundle,context,ComCatActivity::class.java)
                    }catch (e:Exception){
                        Common.printEr(e)
                    }
                }
            }
        }

        /**
         * commStatus "0" enables the row and shows the info icon. For "1" the icon depends on
         * pageStatus: 0 and 1 show success and 2 shows reject_err. The "1" branch never changes
         * row.isEnabled, and null or any other commStatus leaves both the row and the icon
         * unchanged.
         */
        fun commCatStatus(commStatus:String?, img: ImageView, row: TableRow, pageStatus: Int, context: Context) {
            try {
                when(commStatus){
                    "0"->{
                        row.isEnabled = true
                        img.setImageDrawable(context.getDrawable(R.drawable.ic_info))
                    }
                    "1"->{
                        when(pageStatus){
                            1->{
                                img.setImageDrawable(context.getDrawable(R.drawable.success))
                            }
                            2->{
                                // Rejected
                                img.setImageDrawable(context.getDrawable(R.drawable.reject_err))
                            }
                            0->{
                                img.setImageDrawable(context.getDrawable(R.drawable.success))
                                img.setImageDrawable(context.getDrawable(R.drawable.success))
                            }
                        }
                    }
                }
            }catch (e:Exception){
                Common.printEr(e)
            }
        }

    }
}
