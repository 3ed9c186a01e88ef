package com.mellero.view.activity

import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.mellero.R
import com.mellero.controller.utility.DataHandle
import com.mellero.model.BranchListModel
import com.mellero.model.BranchModel
import com.mellero.model.DPSchModel
import com.mellero.model.MobileDashboard
import com.mellero.model.SchemeList
import com.mellero.view.appcomp.AppComp
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Listens to checkbox toggles to keep segmentsList and the brokerage layouts in step; the spinner
 * and expansion callbacks do nothing.
 */
class InviteUpdateActivity : AppComp(), ExpandableLayout.OnExpansionUpdateListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private var modifyType: String? = null

    lateinit var branchModel: BranchModel
    lateinit var schModel: DPSchModel
    private lateinit var inviteList: MobileDashboard
    private lateinit var segmentsList: MutableList<String>

    override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {

    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {

    }

    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {

    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {

        if (isChecked) {
            // The label text decides the segment; renaming a checkbox label in the layout stops it
            // matching any branch here, so no layout toggles and segmentsList is untouched.
            if(button?.text.toString().contentEquals("Equity/Derivative")){
                val equity = getString(R.string.equity_derivative)
                // Equity is stored under the string resource rather than the label, so removal
                // below must use the same resource or the entry stays behind.
                segmentsList.add(equity)
                // nonNonLayout is shown on every check but never hidden on uncheck, so it stays
                // visible once any segment has been selected.
                nonNonLayout.visibility = View.VISIBLE
                equityDerBrokLayout.visibility = View.VISIBLE
            }else if(button?.text.toString().contentEquals("Commodity")){
                nonNonLayout.visibility = View.VISIBLE
                commodityBrokLayout.visibility = View.VISIBLE
                // Commodity and Currency Futures are stored by label text, so the later setUI
                // entries built from resources only match if the resource and label text agree.
                segmentsList.add(button?.text.toString())
            }else if(button?.text.toString().contentEquals("Currency Futures")){
                nonNonLayout.visibility = View.VISIBLE
                currencyBrokLayout.visibility = View.VISIBLE
                segmentsList.add(button?.text.toString())
            }
        }else {
            if(button?.text.toString().contentEquals("Equity/Derivative")){
                equityDerBrokLayout.visibility = View.GONE
                val equity = getString(R.string.equity_derivative)
                // remove() drops one occurrence only; setUI can add the equity entry twice, so a
                // single uncheck may leave a copy in the list.
                segmentsList.remove(equity)
            }else if(button?.text.toString().contentEquals("Commodity")){
                commodityBrokLayout.visibility = View.GONE
                segmentsList.remove(button?.text.toString())
            }else if(button?.text.toString().contentEquals("Currency Futures")){
                currencyBrokLayout.visibility = View.GONE
                segmentsList.remove(button?.text.toString())
            }
        }
    }

    /**
     * Fields Initialization and UI Setup
     */
    private fun setUI() {

        // Marks the screen as editing an existing invite rather than creating one.
        modifyType = "modify"

        val resources = resources

        // The mobile number is shown but disabled, so it cannot be changed during an update.
        val phNo = inviteeMobileNo as TextView
        phNo.isEnabled = false
        phNo.text = inviteList.mobileNo

        val inviteeEmail = inviteeEmail as EditText
        inviteeEmail.setText(inviteList.emailAddress)

        val equityText = amountForEquity as EditText
        equityText.setText(inviteList.amountForEquity)

        val commodityText = amountForCommodity as EditText
        commodityText.setText(inviteList.amountForCommodity)

        /***
         * Spinner View Setup
         */

        var id = 0

        // Selects the branch spinner row whose branchID equals branchName1; positions assume the
        // adapter lists branches in the same order as branchModel.branch. With no match the
        // spinner keeps its current row.
        for (i in 0 until branchModel.branch.size) {
            val listModel = branchModel.branch[i] as BranchListModel
            val branch1 = listModel.branchID
            val pref1 = inviteList.branchName1
            if (branch1 == pref1) {
                id = i
                spnBranch1.setSelection(id)
            }
        }

        // segmentsPreferred is split into IDs; only the mutual fund entry is acted on here,
        // matched without regard to case.
        val segmentArray = DataHandle.getIDs(inviteList.segmentsPreferred.toString())

        for(i in segmentArray.indices) {
            if(segmentArray[i].equals(getString(R.string.mutual_fund), ignoreCase = true)){
                mfCheckbox.isChecked = true
            }
        }

        // An empty delivery plan is taken to mean the equity cash segment was not chosen; its
        // spinners and fields are then left as they are.
        if (inviteList.equityCashDeliveryPlan == "") {
            nonLDBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.equity_derivative))
            equityCheckbox.isChecked = false
        } else {
            nonLDBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.equity_derivative))
            equityCheckbox.isChecked = true

            val nonOptionArray = resources.getStringArray(R.array.non_option_brok_type)
            // Spinner position is the index in non_option_brok_type, so the spinner adapter must
            // be built from that same array.
            for (i in nonOptionArray.indices) {
                val segment = nonOptionArray[i]
                if ((segment == inviteList.equityCashDeliveryType)) {

                    id = i
                    spnEqDelBrokType.setSelection(id)
                }
            }

            val nonOptionArrayIntra = resources.getStringArray(R.array.non_option_brok_type)
            for (i in nonOptionArrayIntra.indices) {
                val segment = nonOptionArrayIntra[i]
                if ((segment == inviteList.equityCashIntradayType)) {

                    id = i
                    spnEqIntraBrokType.setSelection(id)

                }
            }

            val brokEqDeliveryCash = brokEqDeliveryCash as EditText
            brokEqDeliveryCash.setText(inviteList.equityCashDeliveryPlan)

            val brokEqIntra = brokEqIntra as EditText
            brokEqIntra.setText(inviteList.equityCashIntradayPlan)
        }

        // The derivative section is also keyed on equityCashDeliveryPlan, so cash and F&O equity
        // are shown or hidden together; with both branches taken, the equity string is added to
        // segmentsList twice.
        if (inviteList.equityCashDeliveryPlan == "") {
            equityDerBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.equity_derivative))
            equityDerCheckbox.isChecked = false

        } else {
            equityDerBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.equity_derivative))
            equityDerCheckbox.isChecked = true

            // Brokerage type spinners for futures and options map onto indices of
            // option_brok_type; a stored type not in the array leaves the selection unchanged.
            val futureOptionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in futureOptionBrokArray.indices) {
                val segment = futureOptionBrokArray[i]
                if ((segment == inviteList.equityFNOFutureType)) {

                    id = i
                    spnEqFutureBrokType.setSelection(id)
                }
            }

            val optionBrokArray2 = resources.getStringArray(R.array.option_brok_type)
            for (i in optionBrokArray2.indices) {
                val segment = optionBrokArray2[i]
                if ((segment == inviteList.equityFNOOptionType)) {

                    id = i
                    spnEqOptionBrokType.setSelection(id)

                }
            }

            val futureCash = brokEqFutureCash as EditText
            futureCash.setText(inviteList.equityFNOFuturePlan)

            val optionCash = brokEqOption as EditText
            optionCash.setText(inviteList.equityFNOOptionPlan)


        }


        // An empty commodity future plan hides the commodity section and unchecks it; setting
        // isChecked may also fire onCheckedChanged and alter segmentsList again.
        if (inviteList.commodityFuturePlan == "") {
            commodityBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.commodity))
            commCheckbox.isChecked = false
        } else {
            commodityBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.commodity))
            commCheckbox.isChecked = true

            val futureOptionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in futureOptionBrokArray.indices) {
                val segment = futureOptionBrokArray[i]
                if ((segment == inviteList.commodityFutureType)) {

                    id = i
                    spnCommFutureBrokType.setSelection(id)
                }
            }

            val optionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in optionBrokArray.indices) {
                val segment = optionBrokArray[i]
                if ((segment == inviteList.commodityOptionType)) {

                    id = i
                    spnCommOptionBrokType.setSelection(id)

                }
            }

            val futureCash = brokCommFuture as EditText
            futureCash.setText(inviteList.commodityFuturePlan)

            val optionCash = brokCommOption as EditText
            optionCash.setText(inviteList.commodityOptionPlan)
        }


        // Removal uses R.string.currency while the add below uses R.string.currFutureEr, so the
        // two only pair up if those resources hold the same text.
        if (inviteList.currencyFuturePlan == "") {

            currencyBrokLayout.visibility = View.GONE
            segmentsList.remove(getString(R.string.currency))
            currCheckbox.isChecked = false

        } else {
            currencyBrokLayout.visibility = View.VISIBLE
            segmentsList.add(getString(R.string.currFutureEr))
            currCheckbox.isChecked = true

            val futureOptionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in futureOptionBrokArray.indices) {
                val segment = futureOptionBrokArray[i]
                if ((segment == inviteList.currencyFutureType)) {

                    id = i
                    spnCurrFutureBrokType.setSelection(id)
                }
            }

            val optionBrokArray = resources.getStringArray(R.array.option_brok_type)
            for (i in optionBrokArray.indices) {
                val segment = optionBrokArray[i]
                if ((segment == inviteList.currencyOptionType)) {

                    id = i
                    spnCurrOptionBrokType.setSelection(id)
                }
            }

            val futureCash = brokCurrFuture as EditText
            futureCash.setText(inviteList.currencyFuturePlan)

            val optionCash = brokCurrOption as EditText
            optionCash.setText(inviteList.currencyOptionPlan)
        }

        id = 0

        // Repeats the mutual fund check from earlier; setting the checkbox true again has no
        // further effect.
        val segmentArray2 = DataHandle.getIDs(inviteList.segmentsPreferred.toString())

        for(i in segmentArray2.indices) {
            if(segmentArray2[i].equals(getString(R.string.mutual_fund), ignoreCase = true)){
                mfCheckbox.isChecked = true
            }
        }


        // Selects the depository whose name equals depositoryname exactly.
        val dpArray = resources.getStringArray(R.array.depository_name)
        for (i in dpArray.indices) {
            val depository = dpArray[i]
            if (depository == inviteList.depositoryname) {
                id = i
                spnNewDPName.setSelection(id)
            }
        }

        val dPSchModel = schModel
        val arrayListDP = dPSchModel.dPSch

        // dPSch must be non-null or this throws; id is overwritten each pass, but only a matching
        // scheme id moves the spinner.
        for (i in 0 until arrayListDP!!.size) {
            val listDpModel = arrayListDP[i] as SchemeList
            id = i
            val schemeID = listDpModel.id
            val schemeList = inviteList.dPScheme
            if (schemeID == schemeList) {
                id = i
                spnAccScheme.setSelection(id)
            }
        }

        /**
         * Setting Broker Type
         */

        val curFutBrokArray = resources.getStringArray(R.array.option_brok_type)
        // Reapplies the currency spinner selections and plan fields regardless of whether
        // currencyFuturePlan was empty, so those fields are filled even when the section is
        // hidden.
        for (i in curFutBrokArray.indices) {
            val segment = curFutBrokArray[i]
            if ((segment == inviteList.currencyFutureType)) {

                id = i
                spnCurrFutureBrokType.setSelection(id)
            }
        }

        val curOptBrokArray = resources.getStringArray(R.array.option_brok_type)
        for (i in curOptBrokArray.indices) {
            val segment = curOptBrokArray[i]
            if ((segment == inviteList.currencyOptionType)) {

                id = i
                spnCurrOptionBrokType.setSelection(id)
            }
        }

        val brokCurrFuture = brokCurrFuture as EditText
        brokCurrFuture.setText(inviteList.currencyFuturePlan)

        val brokCurrOption = brokCurrOption as EditText
        brokCurrOption.setText(inviteList.currencyOptionPlan)
    }
}
