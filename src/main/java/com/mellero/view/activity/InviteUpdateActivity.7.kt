package com.mellero.view.activity

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.Toast
import com.mellero.R
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceInterface
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.AppStatusManage
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.DataHandle
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.BranchModel
import com.mellero.model.BrokerageModel
import com.mellero.model.DPModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.SuccessModel
import com.mellero.model.TradingModel
import com.mellero.model.pref_model.TradeDModel
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppComp
import kotlinx.android.synthetic.main.activity_invite_update.*
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Screen for an invite's trading details: fetches brokerage ranges, then the saved trading data,
 * fills the segment rows with their verify flags, and submits the edited form.
 */
class InviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    var accSchemeID = ""
    private var isReject = 0
    private var incomeVerify = 0
    var poa = 0
    private var poaVerify = 0
    private var dpVerify = 0
    private var isReview = 0
    private var isDP = 0
    private var documentType = ""
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""
    private var comCatStatus = 0
    private var mtfModel = MTFBrokModel()
    private var modifyType: String? = null

    // Posts or uploads the request for the given code and handles its response
    private fun apiCall(
        requestCode: Int, data: HashMap<String?, String?>?,
        imgByte: ByteArray?, key: String?, imgCode: String?, url: String
    ): Unit {
        try {
            val apiController: APIController =
                APIController(ServiceVolley() as ServiceInterface)
            if (requestCode == RequestCode.TRAD_VIEW) {
                apiController.post(
                    this,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading),
                    requestCode,
                    url,
                    data,
                    { s ->
                        val model: TradingModel =
                            Common.getObject(s!!, TradingModel::class.java) as TradingModel
                        if (SuccessCode.isSuccess(
                                requestCode,
                                model.errorCode,
                                model.errorMessage,
                                this
                            )
                        ) {
                            // branchModel must already hold the BRANCH response. If it is still
                            // unset when TRAD_VIEW returns, this throws and the outer catch only
                            // logs it, so nothing below it runs.
                            for (i in 0 until branchModel.branch.size) {
                                if (branchModel.branch[i].branchID == model.branchName1) {
                                    DataHandle.setDySpn(
                                        spnBranch1,
                                        i,
                                        model.branchName1_Verify
                                    )
                                    break
                                }
                            }
                            // Needs runnAuthModel from RUNNING_ACC to be loaded first. The match
                            // only breaks out, so no selection is made from it here.
                            for (i in 0 until runnAuthModel.runAcc.size) {
                                if (runnAuthModel.runAcc[i].id ==
                                    model.runningAccountAuthorization
                                ) {
                                    break
                                }
                            }
                            // Must run before any reader of selectedValue, because a lateinit
                            // property throws if it is read before this assignment.
                            selectedValue =
                                Common.selectedValue(model.commodityCategoriValue)
                            comCatStatus = model.isCommodityCategoriDone_Verify
                            AppStatusManage.commCatStatus(
                                model.isCommodityCategoriDone,
                                commCatImg,
                                commCat,
                                comCatStatus, this
                            )
                            // Each preferred-segment ID is matched case-insensitively against the
                            // segment names in resources. An ID that matches none leaves every
                            // segment row unchecked.
                            for (id in DataHandle.getIDs(model.segmentsPreferred)) {
                                if (id.equals(getString(R.string.equity_cash), true)) {
                                    equityCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        equityCheckbox,
                                        model.segmentPreferred_Verify
                                    )
                                    DataHandle.setData(
                                        brokEqIntra,
                                        model.equityCashIntradayPlan,
                                        model.equityCashIntradayPlan_Verify, this
                                    )
                                    DataHandle.setData(
                                        brokEqDeliveryCash,
                                        model.equityCashDeliveryPlan,
                                        model.equityCashDeliveryPlan_Verify, this
                                    )
                                    DataHandle.setSpinner(
                                        spnEqIntraBrokType,
                                        model.equityCashIntradayType,
                                        model.equityCashIntradayType_Verify
                                    )
                                    DataHandle.setSpinner(
                                        spnEqDelBrokType,
                                        model.equityCashDeliveryType,
                                        model.equityCashDeliveryType_Verify
                                    )
                                }
                                if (id.equals(getString(R.string.equity_derivative), true)) {
                                    equityDerCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        equityDerCheckbox,
                                        model.segmentPreferred_Verify
                                    )
                                    DataHandle.setData(
                                        brokEqFutureCash,
                                        model.equityFNOFuturePlan,
                                        model.equityFNOFuturePlan_Verify, this
                                    )
                                    DataHandle.setData(
                                        brokEqOption,
                                        model.equityFNOOptionPlan,
                                        model.equityFNOOptionPlan_Verify, this
                                    )
                                    DataHandle.setSpinner(
                                        spnEqFutureBrokType,
                                        model.equityFNOFutureType,
                                        model.equityFNOFutureType_Verify
                                    )
                                    DataHandle.setSpinner(
                                        spnEqOptionBrokType,
                                        model.equityFNOOptionType,
                                        model.equityFNOOptionType_Verify
                                    )
                                }
                                if (id.equals(getString(R.string.commodity), true)) {
                                    commCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        commCheckbox,
                                        model.segmentPreferred_Verify
                                    )
                                    DataHandle.setData(
                                        brokCommFuture,
                                        model.commodityFuturePlan,
                                        model.commodityFuturePlan_Verify, this
                                    )
                                    DataHandle.setData(
                                        brokCommOption,
                                        model.commodityOptionPlan,
                                        model.commodityOptionPlan_Verify, this
                                    )
                                    DataHandle.setSpinner(
                                        spnCommFutureBrokType,
                                        model.commodityFutureType,
                                        model.commodityFutureType_Verify
                                    )
                                    DataHandle.setSpinner(
                                        spnCommOptionBrokType,
                                        model.commodityOptionType,
                                        model.commodityOptionType_Verify
                                    )
                                }
                                if (id.equals(getString(R.string.currency), true)) {
                                    currCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        currCheckbox,
                                        model.segmentPreferred_Verify
                                    )
                                    DataHandle.setData(
                                        brokCurrFuture,
                                        model.currencyFuturePlan,
                                        model.currencyFuturePlan_Verify, this
                                    )
                                    DataHandle.setData(
                                        brokCurrOption,
                                        model.currencyOptionPlan,
                                        model.currencyOptionPlan_Verify, this
                                    )
                                    DataHandle.setSpinner(
                                        spnCurrFutureBrokType,
                                        model.currencyFutureType,
                                        model.currencyFutureType_Verify
                                    )
                                    DataHandle.setSpinner(
                                        spnCurrOptionBrokType,
                                        model.currencyOptionType,
                                        model.currencyOptionType_Verify
                                    )
                                }
                                if (id.equals(getString(R.string.mutual_fund), true)) {
                                    mfCheckbox.setChecked(true)
                                    DataHandle.setCheckBox(
                                        mfCheckbox,
                                        model.segmentPreferred_Verify
                                    )
                                }
                                // The MTF row is shown only when isShowMTFMOB is "Y" and the
                                // current ID is the MTF segment. Every non-MTF ID takes the else
                                // branch and hides it again, so its final visibility depends on
                                // which ID is processed last.
                                if (model.isShowMTFMOB != null) {
                                    if (model.isShowMTFMOB.equals(
                                            "Y",
                                            ignoreCase = true
                                        ) && id.equals(getString(R.string.mtf), ignoreCase = true)
                                    ) {
                                        mtfCheckbox.setChecked(true)
                                        mtfCheckbox.setVisibility(View.VISIBLE)
                                        mtfBrokLayout.setVisibility(View.VISIBLE)
                                        // The MTF percentage, MTF value and MTF checkbox all use
                                        // segmentPreferred_Verify, not a verify flag of their own.
                                        DataHandle.setData(
                                            brokMTFPer,
                                            model.mtfPercentage,
                                            model.segmentPreferred_Verify, this
                                        )
                                        DataHandle.setData(
                                            brokMTFValue,
                                            model.mtfValue,
                                            model.segmentPreferred_Verify, this
                                        )
                                        DataHandle.setCheckBox(
                                            mtfCheckbox,
                                            model.segmentPreferred_Verify
                                        )
                                    } else {
                                        mtfCheckbox.setVisibility(View.GONE)
                                        mtfBrokLayout.setVisibility(View.GONE)
                                    }
                                }
                            }
                            poaData = model.POA
                            contractData = model.contractDetails
                            tradeData = model.tradingType
                            // Throws if setModel is still null, and reads the entry at index poa,
                            // so poa must be a valid index of the settings list when the trading
                            // view returns.
                            Log.d("TAG", setModel!![poa].isAppDisplay)
                            DataHandle.setRemark(
                                model.POARejectRemark + "  " +
                                model.derivativeRejectRemark + "  " +
                                model.rejectRemark, this, rejTradRemark
                            )
                            // Any non-empty combined remark marks the form as rejected. submitPage
                            // later receives that as isReject.
                            if (rejTradRemark.text.isNotEmpty()) {
                                isReject = 1
                            }
                            poaVerify = model.POAImages_Verify
                            incomeVerify = model.derivativeImages_Verify
                            documentType = model.derivativeType
                        }
                        // Unlike the block above, this runs even when isSuccess fails, so mtfModel
                        // takes the min/max limits from any parsed response that carries
                        // isShowMTFMOB.
                        if (model.isShowMTFMOB != null) {
                            // A non-null string always equals itself, so once isShowMTFMOB is
                            // non-null the MTF limits are always copied.
                            if (model.isShowMTFMOB
                                    .equals(
                                        model.isShowMTFMOB,
                                        ignoreCase = true
                                    )
                            ) {
                                mtfModel = MTFBrokModel(
                                    model.mtfmobMinPer, model.mtfmobMaxPer,
                                    model.mtfmobValueMin, model.mtfmobValueMax,
                                    model.isShowMTFMOB
                                )
                            }
                        }
                        // Runs for both success and failure responses, so the save button state
                        // always follows investmentExperience.
                        DataHandle.setSubmit(model.investmentExperience, saveTrade)
                    }
                )
            } else if (requestCode == RequestCode.TRAD_SUBMIT) {
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.processing), requestCode, url, data, { s ->
                        val model: SuccessModel =
                            Common.getObject(s!!, SuccessModel::class.java) as SuccessModel
                        println("TAG0123 $s")
                        println("TAG6666 $data")
                        if (SuccessCode.isSuccess(
                                requestCode,
                                model.errorCode,
                                model.errorMessage,
                                this
                            )
                        ) {
                            // A null modifyType compares unequal here, so any value other than
                            // "modify", including null, shows the "sent" message.
                            if (modifyType.equals("modify")) {
                                val toast: Toast = Toast.makeText(
                                    this as Context,
                                    "Invite Link Modify Successfully", Toast.LENGTH_SHORT
                                )
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.show()
                            } else {
                                val toast: Toast = Toast.makeText(
                                    this as Context,
                                    "Invitation sent successfully",
                                    Toast.LENGTH_SHORT
                                )
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.show()
                            }
                            AppStatusManage.submitPage(
                                "TRADING", this,
                                InviteCardAcivity::class.java,
                                model.errorMessage, isReview, isReject
                            )
                        }
                    })
            } else if (requestCode == RequestCode.BRANCH) {
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), requestCode, url, data, { s ->
                        branchModel = Common.getObject(s!!, BranchModel::class.java) as BranchModel
                    })
            } else if (requestCode == RequestCode.DP_SCHEME) {
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), requestCode, url, data, { })
            } else if (requestCode == RequestCode.DEMAT_VIEW) {
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), requestCode, url, data, { s ->
                        val model: DPModel = Common.getObject(s!!, DPModel::class.java) as DPModel
                        // This exact message is a silent no-op, so it never reaches
                        // SuccessCode.isSuccess or its error handling.
                        if (model.errorMessage == "RegId cannot be blank") {
                        } else if (SuccessCode.isSuccess(
                                requestCode,
                                model.errorCode,
                                model.errorMessage,
                                this
                            )
                        ) {
                            // setModel!! throws if the settings list is unset, and isDP must be a
                            // valid index. The branch body is empty.
                            if (model.isDpAccountNew.isBlank() || setModel!![isDP].isAppDisplay ==
                                "Y"
                            ) {
                            }
                            // Only "Y" and "N" fill fields. "NO_DP" and any other value leave the
                            // DP views untouched.
                            when (model.isDpAccountNew) {
                                "Y" -> {
                                    accSchemeID = model.dPScheme
                                    DataHandle.setSpnRej(
                                        spnAccScheme,
                                        model.dPScheme_Verify
                                    )
                                }
                                "N" -> {
                                    DataHandle.setSpinner(
                                        spnDPName,
                                        model.depositoryname,
                                        model.depositryname_Verify
                                    )
                                    DataHandle.setData(
                                        etDPId,
                                        model.dPID,
                                        model.dPID_Verify, this
                                    )
                                    dpVerify = model.dPImages_Verify
                                    // The parsed document IDs are discarded, and the list is
                                    // cleared only when dPDocID is non-empty.
                                    if (model.dPDocID.length > 0) {
                                        DataHandle.getIDs(model.dPDocID)
                                        dpImgList.clear()
                                    }
                                }
                                "NO_DP" -> {}
                            }
                        }
                    })
            } else if (requestCode == RequestCode.RUNNING_ACC) {
                // This is the only request posted with token_no. Every other request uses
                // token_yes.
                apiController.post(this, resources.getInteger(R.integer.token_no),
                    getString(R.string.loading), requestCode, url, data, { s ->
                        runnAuthModel =
                            Common.getObject(s!!, RunningModel::class.java) as RunningModel
                        // Rebuilding the adapter replaces any earlier one. TRAD_VIEW matching
                        // reads runnAuthModel, so this response must arrive before it.
                        runAdapter = RunnAdapter(this, runnAuthModel.runAcc)
                    })
            } else if (requestCode == RequestCode.BROKE_RANGE) {
                apiController.post(this, resources.getInteger(R.integer.token_yes),
                    getString(R.string.loading), requestCode, url, data, { s ->
                        brokModel = Common.getObject(s!!, BrokerageModel::class.java) as BrokerageModel
                        // Brokerage ranges must load successfully before the trading view is
                        // requested and the listeners are attached. On failure, neither happens.
                        if (SuccessCode.isSuccess(
                                requestCode,
                                brokModel.errorCode,
                                brokModel.errorMessage,
                                this
                            )
                        ) {
                            sendRequest(RequestCode.TRAD_VIEW, null, null, null)
                            listener()
                        }
                    })
            } else if (requestCode == RequestCode.INCOM_UPLOAD) {
            } else if (requestCode == RequestCode.INCOM_PDF_UPLOAD) {
                // imgByte!! throws on a null image. Because of the outer catch, the result is a
                // logged error and no upload.
                apiController.upload(this, imgByte!!, key, imgCode, requestCode,
                    url, data, { })
            } else if (requestCode == RequestCode.POA_UPLOAD) {
            }
        } catch (ex: Exception) {
            // Every exception from building a request or handling its callback ends here and is
            // only printed, so the screen stays as it was.
            Common.printEr(ex)
        }
    }

    /**
     * These are shared across all instances of the activity, and they are null until assigned
     * elsewhere.
     */
    companion object {
        var objPref: ObjPref? = null
        var objModel: TradeDModel? = null
    }

    // selected commodity categories
    private lateinit var selectedValue: Array<String>

    /**
     * Indexed with poa and isDP in the response handlers. It must be set before those responses
     * arrive.
     */
    private var setModel: ArrayList<SettingDataModel>? = null
    private lateinit var brokModel: BrokerageModel
    private lateinit var runAdapter: RunnAdapter
    private lateinit var runnAuthModel: RunningModel
}
