package com.mellero.view.activity

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.controller.service.RequestCode
import com.mellero.controller.utility.Common
import com.mellero.model.MobileDashboard
import com.mellero.model.SettingDataModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.model.pref_model.TradeDModel
import com.mellero.view.appcomp.AppComp
import net.cachapa.expandablelayout.ExpandableLayout

class InviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener,
    AdapterView.OnItemSelectedListener {

    private lateinit var segmentsList: MutableList<String>
    private var pref: LoginPref? = null
    private var panPref: PanPref? = null
    private var setPref: SettingPref? = null
    private var setModel: ArrayList<SettingDataModel>?= null
    private var poaImgList: ArrayList<ImgDataModel>? = null
    private var incomeImgList: ArrayList<ImgDataModel>? = null
    private var panModel: PanDetailsModel? = null
    private var isSpinnerTouched = false
    private lateinit var inviteList : MobileDashboard
    private var selectedValue: Array<String>? = null
    private var isReview: Int = 0

    private fun initV() {
        try {
            findViewById<TextView>(R.id.saveTrade).text = "UPDATE"
            Common.actionBar(getString(R.string.invite_update), this)

            segmentsList = ArrayList()
            pref = LoginPref(this)
            panPref = PanPref(this)
            objPref = ObjPref(this@InviteUpdateActivity)

            setPref = SettingPref(this)

            // These three reads are repeated just below with the same sources, so the second set
            // of values is the one kept.
            setModel = setPref?.setting
            panModel = panPref?.panDetails
            // objModel and objPref live in the companion object, so they outlive this activity and
            // are shared by every instance of it.
            objModel = objPref?.tradDetails

            setModel = setPref?.setting
            panModel = panPref?.panDetails
            objModel = objPref?.tradDetails
            incomeImgList = ArrayList()
            poaImgList = ArrayList()
            selectedValue = arrayOf()
            // The review flag is read from the extra keyed "1" and defaults to 0 when the extra is
            // absent.
            isReview = intent.getIntExtra("1", 0)
            // Equity cash is always listed first and no checkbox removes it; the checkbox handlers
            // only add or remove the other segments.
            segmentsList.add(getString(R.string.equity_cash))
            callAPI()
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }


    /**
     * The requests are all fired in sequence without waiting, so their responses may arrive in any
     * order. The four-argument calls go to another overload, not to the three-argument sendRequest
     * below; an exception in one call skips the ones after it.
     */
    private fun callAPI() {
        try {
            sendRequest(RequestCode.BRANCH, null, null, null)
            sendRequest(RequestCode.RUNNING_ACC, null, null, null)
            sendRequest(RequestCode.BROKE_RANGE, null, null, null)
            sendRequest(RequestCode.EX_DEMAT, null, null)
            sendRequest(RequestCode.DP_SCHEME, null, 0)
            sendRequest(RequestCode.DEMAT_VIEW, null, null)
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Overload with an image payload and an integer flag; only the branches below build a request,
     * and any other code falls through without a call. The map form is the same for each: user id
     * first, then branch-specific keys, then an endpoint path.
     */
    private fun sendRequest(requestCode: Int, img: ByteArray?, isExDP: Int?) {
        try {
            when {
                (requestCode == RequestCode.EX_DEMAT) -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/SystemManagement/ViewExternalDPBroker")
                }
                (requestCode == RequestCode.DP_SCHEME) -> {
                    val params = HashMap<String, String>()
                    // A null flag is sent as the text "null" by toString, not as an empty value;
                    // callAPI passes 0 here.
                    params["IsSchemeExternal"] = isExDP.toString()
                    params["UserId"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/DropDownManagement/DPSchemeName")
                }
                (requestCode == RequestCode.DEMAT_SUBMIT) -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    // panModel and regID are force-unwrapped, so missing PAN details throw here
                    // and the request is dropped by the catch below instead of being sent.
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    params["CreatedBy"] = pref!!.userID
                    params["ModifiedBy"] = pref!!.userID
                    apiCall(requestCode, params, null, "", "", "/DPDetails/InsertUpdateDPDetails")
                }
                (requestCode == RequestCode.DEMAT_VIEW) -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["PanNo"] = panModel!!.panNo
                    params["RegId"] = panModel!!.regID!!
                    apiCall(requestCode, params, null, "", "", "/DPDetails/ViewDPDetails")
                }
                (requestCode == RequestCode.DP_UPLOAD) -> {
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    // The request id and the empty password are fixed literals sent with every
                    // upload; only the image bytes and the caption vary.
                    params["MOBRequestID"] = "23223"
                    params["Type"] = "IMAGE"
                    params["Password"] = ""
                    apiCall(requestCode, params, img, getString(R.string.dp_caption),getString(R.string.dp_caption), "/MultiPartImageUpload/MediaUpload")
                }
            }
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }

    private fun listener() {
        try {
            findViewById<ExpandableLayout>(R.id.equityDelLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityIntraLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityFutureLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.equityOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.currFutLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.currOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.commFutLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.commOptLayout).setOnExpansionUpdateListener(this)
            findViewById<ExpandableLayout>(R.id.mtfLayout).setOnExpansionUpdateListener(this)

            findViewById<CheckBox>(R.id.equityCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.equityDerCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.commCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.currCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.mfCheckbox).setOnCheckedChangeListener(this)
            findViewById<CheckBox>(R.id.mtfCheckbox).setOnCheckedChangeListener(this)

            findViewById<Spinner>(R.id.spnEqDelBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnEqIntraBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnEqFutureBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnEqOptionBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnCommFutureBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnCommOptionBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnCurrFutureBrokType).onItemSelectedListener = this
            findViewById<Spinner>(R.id.spnCurrOptionBrokType).onItemSelectedListener = this

            findViewById<Spinner>(R.id.spnDPName).onItemSelectedListener = this
            // Remembers that the user has touched the DP name spinner
            findViewById<Spinner>(R.id.spnDPName).setOnTouchListener(object : View.OnTouchListener {
                // Returning false leaves the touch unconsumed, so the spinner still opens
                // normally; the flag only records that a selection can come from the user and not
                // from setting up the adapter.
                override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                    isSpinnerTouched = true
                    return false
                }
            })
            // inviteList is lateinit and non-null in type, so this check is always true; reading
            // it before it is assigned throws, which the catch logs and then skips setUI.
            if (inviteList != null)
                setUI()
        } catch (ex: Exception) {
            Common.printEr(ex)
        }
    }

    /**
     * Each box toggles its brokerage layout and keeps segmentsList in step. add does not check for
     * duplicates and remove drops only the first match, so the list stays right only while checked
     * and unchecked events alternate for each box. For example, ticking commodity twice without
     * unticking leaves two commodity entries, and one untick removes just one of them.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when(button.id)
        {
            R.id.commCheckbox -> {
                if (findViewById<CheckBox>(R.id.commCheckbox).isChecked)
                {
                    findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.commodity))
                }
                else
                {
                    findViewById<LinearLayout>(R.id.commodityBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.commodity))
                }
            }
            R.id.currCheckbox -> {
                if (findViewById<CheckBox>(R.id.currCheckbox).isChecked)
                {
                    findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.currency))
                }
                else
                {
                    findViewById<LinearLayout>(R.id.currencyBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.currency))
                }

            }
            R.id.equityDerCheckbox -> {
                if (findViewById<CheckBox>(R.id.equityDerCheckbox).isChecked)
                {
                    findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.equity_derivative))
                    Log.d("Tag","Visible")
                }
                else
                {
                    findViewById<LinearLayout>(R.id.equityDerBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.equity_derivative))
                    Log.d("Tag","inVisible")
                }

            }
            // Mutual fund has no brokerage layout, so only the segment list changes.
            R.id.mfCheckbox -> {
                if (findViewById<CheckBox>(R.id.mfCheckbox).isChecked)
                {
                    segmentsList.add(getString(R.string.mutual_fund))
                }
                else {
                    segmentsList.remove(getString(R.string.mutual_fund))
                }
            }
            R.id.mtfCheckbox -> {
                if (findViewById<CheckBox>(R.id.mtfCheckbox).isChecked)
                {
                    findViewById<LinearLayout>(R.id.mtfBrokLayout).visibility = View.VISIBLE
                    segmentsList.add(getString(R.string.mtf))
                }
                else
                {
                    findViewById<LinearLayout>(R.id.mtfBrokLayout).visibility = View.GONE
                    segmentsList.remove(getString(R.string.mtf))
                }

            }
        }
    }




    /**
     * Static fields here keep the last loaded trade details across activity recreation; they are
     * reset when initV runs again.
     */
    companion object {
        private var objModel: TradeDModel? = null
        private var objPref: ObjPref? = null
    }
}
