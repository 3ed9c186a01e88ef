package com.mellero.view.activity

import android.widget.AdapterView
import android.widget.CompoundButton
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.process.InvitaionProcess
import com.mellero.controller.process.InvitaionSetProcess
import com.mellero.model.BrokerageModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.SettingDataModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.TradeDModel
import com.mellero.view.appcomp.AppComp
import net.cachapa.expandablelayout.ExpandableLayout

class InviteUpdateActivity  : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {


    private var pref: LoginPref? = null
    private lateinit var segmentsList: List<String>

    private lateinit var brokModel: BrokerageModel
    private var incomeVerify: Int = 0
    private lateinit var incomeImgList: ArrayList<ImgDataModel>
    private var poaVerify: Int = 0
    private lateinit var poaImgList: ArrayList<ImgDataModel>


    /**
     * These fields are shared by every instance of this activity, not held per screen. A value set
     * for one invitation stays visible to the next one until it is overwritten.
     */
    companion object {

        var objModel: TradeDModel? = null
        var objPref: ObjPref? = null
    }


    override fun onPause() {
        super.onPause()
        // onPause saves through a freshly built process. The lateinit fields brokModel,
        // incomeImgList, poaImgList and segmentsList must be assigned by then, or reading them
        // throws UninitializedPropertyAccessException.
        getTrad().saveData()
    }


    override fun onResume() {
        super.onResume()

    }


    private var setModel: ArrayList<SettingDataModel>? = null
    var branch: String = ""
    private var poaData: String = ""
    private var contractData: String = ""
    private var tradeData: String = ""
    private var mtfModel: MTFBrokModel = MTFBrokModel()


    /**
     * Wraps the current setting list and the poa, contract and trade strings. setModel may still
     * be null when this is called, and the strings start out empty.
     */
    private fun getTradSet(): InvitaionSetProcess {
        return InvitaionSetProcess(setModel, poaData, contractData, tradeData)
    }

    /**
     * Builds a new InvitaionProcess on every call, looking up each checkbox, layout, brokerage
     * field and spinner again by id. It force-unwraps pref, objModel and objPref, so all three
     * must be set before this runs or it throws.
     */
    private fun getTrad(): InvitaionProcess {

        // The views and values are passed in a fixed order, so it has to match the constructor's
        // parameter order.
        return InvitaionProcess(
            this,
            pref!!.userID,
            objModel!!,
            objPref!!,
            mtfModel,
            branch,
            findViewById(R.id.equityCheckbox),
            findViewById(R.id.equityDerCheckbox),
            findViewById(R.id.commCheckbox),
            findViewById(R.id.currCheckbox),
            findViewById(R.id.mtfCheckbox),
            findViewById(R.id.equityDelLayout),
            findViewById(R.id.equityIntraLayout),
            findViewById(R.id.equityFutureLayout),
            findViewById(R.id.equityOptLayout),
            findViewById(R.id.commFutLayout),
            findViewById(R.id.commOptLayout),
            findViewById(R.id.currFutLayout),
            findViewById(R.id.currOptLayout),
            findViewById(R.id.mtfLayout),
            findViewById(R.id.brokEqDeliveryCash),
            findViewById(R.id.brokEqIntra),
            findViewById(R.id.brokEqFutureCash),
            findViewById(R.id.brokEqOption),
            findViewById(R.id.brokCommFuture),
            findViewById(R.id.brokCommOption),
            findViewById(R.id.brokCurrFuture),
            findViewById(R.id.brokCurrOption),
            findViewById(R.id.brokMTFPer),
            findViewById(R.id.brokMTFValue),
            findViewById(R.id.spnEqDelBrokType),
            findViewById(R.id.spnEqIntraBrokType),
            findViewById(R.id.spnEqFutureBrokType),
            findViewById(R.id.spnEqOptionBrokType),
            findViewById(R.id.spnCommFutureBrokType),
            findViewById(R.id.spnCommOptionBrokType),
            findViewById(R.id.spnCurrFutureBrokType),
            findViewById(R.id.spnCurrOptionBrokType),
            brokModel, incomeVerify, incomeImgList, poaVerify, poaImgList,
            segmentsList, ComCatActivity.mapCategory, ComCatActivity.mapValue
        )

    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_invitation2
    }

    /**
     * Leaving the selection empty needs no handling here.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }


}
