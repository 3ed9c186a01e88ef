package com.mellero.view.activity

import android.os.Bundle
import android.widget.AdapterView
import android.widget.CompoundButton
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.pref.SettingPref
import com.mellero.model.BranchModel
import com.mellero.model.BrokerageModel
import com.mellero.model.DPSchModel
import com.mellero.model.ExDPModel
import com.mellero.model.MTFBrokModel
import com.mellero.model.MobileDashboard
import com.mellero.model.RunningModel
import com.mellero.model.SettingDataModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.model.pref_model.PanDetailsModel
import com.mellero.model.pref_model.TradeDModel
import com.mellero.view.adapter.BranchAdapter
import com.mellero.view.adapter.BrokerAdapter
import com.mellero.view.adapter.DPSchemeAdapter
import com.mellero.view.adapter.RunnAdapter
import com.mellero.view.appcomp.AppComp
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The class registers itself as the listener for expansion updates, check changes and spinner
 * selections, so one callback of each kind serves every widget it is attached to.
 */
class InviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private var pref: LoginPref? = null
    private lateinit var runAdapter: RunnAdapter
    internal lateinit var branchAdapter: BranchAdapter
    internal lateinit var schemeAdapter: DPSchemeAdapter
    internal lateinit var schModel: DPSchModel
    internal lateinit var branchModel: BranchModel
    private var brokAdapter: BrokerAdapter? = null
    private lateinit var brokModel: BrokerageModel
    private lateinit var runnAuthModel: RunningModel
    internal var accSchemeName = ""
    internal var accSchemeID = ""
    private var brokerName = ""
    internal var branch = ""
    private var branch2 = ""
    private var branch3 = ""
    private var branch4 = ""
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, as with the
     * other lateinit fields.
     */
    private lateinit var selectedValue: Array<String>

    private lateinit var dpImgList: ArrayList<ImgDataModel>
    private var incomeImgList: ArrayList<ImgDataModel>? = null
    private var poaImgList: ArrayList<ImgDataModel>? = null
    private var isPDF: Boolean = false
    private var poa: Int = 0
    private var contract: Int = 0
    private var trad: Int = 0
    private var modifyId: String? = null
    private var modifyType: String? = null
    private var modifyEmailAdd: String? = null
    private var modifyMobileNo: String? = null
    private var kycLocation = ""
    private var runnAccAuth = ""
    private var documentType = ""
    private var poaData = ""
    private var contractData = ""
    private var tradeData = ""

    private var isDP = 0
    private var dpVerify = 0
    private var incomeVerify = 0
    private var poaVerify = 0

    private var comCatStatus = 0
    private var isBSDA = 0
    private var isBankApproved = 0
    private var isDepos = 0
    private var isExDP = 0
    private var isReject = 0
    private var isReview = 0
    /**
     * Starts false, as a flag to tell a spinner selection made by touch from one made at setup.
     */
    private var isSpinnerTouched = false
    private var exDPModel: ExDPModel? = null
    private var inviteList: MobileDashboard? = null
    private var panModel: PanDetailsModel? = null
    private var panPref: PanPref? = null
    private var segmentsList: List<String>? = null
    private var setModel: ArrayList<SettingDataModel>? = null
    private var setPref: SettingPref? = null
    private var mtfModel = MTFBrokModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the intent is read, so anything initV sets up cannot yet depend on
        // inviteList.
        initV()

        // The cast is unchecked against null: if the intent has no "invitationDetails" extra, or
        // it holds another type, this line throws and the screen closes during creation.
        inviteList = intent.getSerializableExtra("invitationDetails") as MobileDashboard
    }

    /**
     * These live on the class, not the instance, so their values outlast this activity and are
     * shared by every instance of it.
     */
    companion object {
        var objPref: ObjPref? = null
        var objModel: TradeDModel? = null
    }

}
