/*
 * Shows the details of one invitation, which arrives as a serialized MobileDashboard under the
 * "invitationDetails" extra. onCreate runs once, top to bottom. It first fills the header rows:
 * date, contact, amounts, status and branches. It then handles four product blocks (equity cash,
 * equity futures and options, commodity, currency), each kept only when its lead plan field is not
 * the empty string; otherwise the block's container is hidden and its inner fields are never read.
 * Inside a kept block, each sub-product shows either its type row or its plan name row, never
 * both, and the depository rows are always filled last.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.model.MobileDashboard
import com.mellero.view.appcomp.AppComp

/**
 * Extends AppComp, which takes its layout id from getLayoutResourceId. All work happens in
 * onCreate, and no state is kept in fields between calls.
 */
class InvitationDetailsActivity : AppComp() {

    /**
     * Every view id looked up in onCreate must exist in this layout. findViewById returns null for
     * a missing id, and the non-null cast that follows it then throws.
     */
    override fun getLayoutResourceId(): Int
    {
        return R.layout.invitation_deatils
    }

   override  fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The title comes from the invite link string resource. The cast hands this activity to
        // the shared Common helper as an AppCompatActivity.
        Common.actionBar(getString(R.string.invite_link), this as AppCompatActivity)

        val mobileDashboard = MobileDashboard()

       // The extra must be present and must be a MobileDashboard. The non-null cast throws if it
       // is missing or of another type, so the caller must put the whole object under this exact
       // key.
       val getIntent = intent.getSerializableExtra("invitationDetails") as MobileDashboard

       //InvitationDeatail

       val txt_Date=findViewById(R.id.txtDate) as TextView
       // The header values are copied as they are, with no formatting and no empty check, so an
       // empty value simply shows an empty row instead of hiding it.
       txt_Date.text=getIntent.CreatedOn

       val txt_Invite_Mobile_No=findViewById(R.id.txtInviteeMobileNo) as TextView
       txt_Invite_Mobile_No.text=getIntent.MobileNo

       val txt_Email_Add=findViewById(R.id.txtEmailAdd) as TextView
       txt_Email_Add.text=getIntent.EmailAddress

       val txt_Amount_For_Equity=findViewById(R.id.txtAmountForEquity) as TextView
       txt_Amount_For_Equity.text=getIntent.AmountForEquity

       val txt_Amont_For_Commodity=findViewById(R.id.txtAmontForCommodity) as TextView
       txt_Amont_For_Commodity.text=getIntent.AmountForCommodity

       val txt_Status=findViewById(R.id.txtStatus) as TextView
       txt_Status.text=getIntent.Status

       val txt_Branch_Name1=findViewById(R.id.txtBranchName1) as TextView
       txt_Branch_Name1.text=getIntent.BranchName1

       val txt_Branch_Name2=findViewById(R.id.txtBranchName2) as TextView
       txt_Branch_Name2.text=getIntent.BranchName2

       //InvitationDeatail

       //Equity Cash Start
       if (getIntent.EquityCashIntradayPlan =="") {
           // The intraday plan alone decides whether the whole equity cash block stays. Only the
           // exact empty string hides it, because == compares content, so a plan of spaces keeps
           // the block. For example, intraday "" with delivery "X" hides linear2, and the delivery
           // plan is never shown.
           val linear2=findViewById(R.id.linear2) as LinearLayout
           linear2.visibility = View.GONE
       }
       else {
           if (getIntent.EquityCashIntradayPlan != "") {
               val txt_Equity_Cash_Intraday_Plan = findViewById(R.id.txtEquityCashIntradayPlan) as TextView
               txt_Equity_Cash_Intraday_Plan.text = getIntent.EquityCashIntradayPlan
           } else {
               val txt_Equity_Cash_Intraday_Plan = findViewById(R.id.txtEquityCashIntradayPlan) as TextView
               txt_Equity_Cash_Intraday_Plan.visibility = View.GONE

               val tv_Equity_Intraday = findViewById(R.id.tv_equity_intraday) as TextView
               tv_Equity_Intraday.visibility = View.GONE
           }

           // The delivery plan is checked on its own. When it is empty, both its value and its
           // label tv_cash_delivery_plan are hidden, while the rest of the equity cash block stays
           // visible.
           if (getIntent.EquityCashDeliveryPlan != "") {
               val txt_Equity_Cash_Delivery_Plan =findViewById(R.id.txtEquityCashDeliveryPlan) as TextView
               txt_Equity_Cash_Delivery_Plan.text = getIntent.EquityCashDeliveryPlan
           } else {
               val txt_Equity_Cash_Delivery_Plan =findViewById(R.id.txtEquityCashDeliveryPlan) as TextView
               txt_Equity_Cash_Delivery_Plan.visibility = View.GONE

               val tv_Cash_Delivery_Plan = findViewById(R.id.tv_cash_delivery_plan) as TextView
               tv_Cash_Delivery_Plan.visibility = View.GONE
           }

           //Equity Cash FormName Start
           if(getIntent.EquityCashDeliveryType=="" && getIntent.EquityCashDeliveryPlanName !="")
           {
               // The plan name is used only when the type is empty and the plan name is not. For
               // example, type "" with plan name "P1" shows P1 and hides the delivery type row.
               val txt_Equity_Cash_Delivery_Plan_name =findViewById(R.id.txtEquityCashDeliveryPlanname) as TextView
               txt_Equity_Cash_Delivery_Plan_name.text = getIntent.EquityCashDeliveryPlanName
               val ll_EquityCashDeliveryType=findViewById(R.id.ll_equity_cash_delivery_plan_type) as LinearLayout
               ll_EquityCashDeliveryType.visibility=View.GONE            }
           else{
               // Every other mix lands here. Type "T" with plan name "P1" shows T and hides the
               // plan name row. Type "" with plan name "" writes an empty type and still hides the
               // plan name row, so the type row stays visible but blank.
               val txt_Equity_Cash_Delivery_Type =findViewById(R.id.txtEquityCashDeliveryType) as TextView
               txt_Equity_Cash_Delivery_Type.text = getIntent.EquityCashDeliveryType

               val ll_EquityCashDeliveryPlanName=findViewById(R.id.ll_equity_cash_delivery_plan_name) as LinearLayout
               ll_EquityCashDeliveryPlanName.visibility=View.GONE
           }

           //Equity Cash FormName End

           //Equity Intraday FormName Start

           if(getIntent.EquityCashIntradayType=="" && getIntent.EquityCashIntradayPlanName!="")
           {
               // Intraday follows the same rule as delivery above: the plan name wins only when
               // the intraday type is empty and the plan name is not, and the type row is then
               // hidden.
               val txt_Equity_Cash_Intraday_Plan_Name=findViewById(R.id.txtEquityCashIntradayPlanName) as TextView
               txt_Equity_Cash_Intraday_Plan_Name.text = getIntent.EquityCashIntradayPlanName

               val ll_EquityCashIntradayType=findViewById(R.id.ll_equity_cash_intraday_plan_type) as LinearLayout
               ll_EquityCashIntradayType.visibility=View.GONE            }
           else{
               // Reached whenever a type is set or both values are empty, so the intraday plan
               // name row is the one removed.
               val txt_Equity_Cash_Intraday_Type =findViewById(R.id.txtEquityCashIntradayType) as TextView
               txt_Equity_Cash_Intraday_Type.text = getIntent.EquityCashIntradayType

               val ll_EquityCashIntradayPlanName=findViewById(R.id.ll_equity_cash_intraday_plan_name) as LinearLayout
               ll_EquityCashIntradayPlanName.visibility=View.GONE            }

           //Equity Intraday FormName End


       }

       //Equity Cash End

       //Equity Future Start
       if (getIntent.EquityFNOFuturePlan =="") {
           // The future plan leads the futures and options block. When it is empty, linear5 is
           // hidden and none of the option checks below run, even if an option plan or option type
           // is set.
           val linear5=findViewById(R.id.linear5) as LinearLayout
           linear5.visibility = View.GONE
       }
       else {
           if (getIntent.EquityFNOFuturePlan != "") {
               val txt_Equity_FNO_Future_Plan =  findViewById(R.id.txtEquityFNOFuturePlan) as TextView
               txt_Equity_FNO_Future_Plan.text = getIntent.EquityFNOFuturePlan
           } else {
               val txt_Equity_FNO_Future_Plan =  findViewById(R.id.txtEquityFNOFuturePlan) as TextView
               txt_Equity_FNO_Future_Plan.visibility = View.GONE

               val tv_Future_Plan =  findViewById(R.id.tv_future_plan) as TextView
               tv_Future_Plan.visibility = View.GONE
           }

           //EquityFuture FormName Start
           if(getIntent.EquityFNOFutureType=="" && getIntent.EquityFNOFuturePlanName !="")
           {
               // Same choice for the future form: the plan name is shown only for an empty type
               // with a non-empty plan name, otherwise the type is written and the plan name row
               // is hidden.
               val txt_Equity_FNO_Future_Plan_Name =    findViewById(R.id.txtEquityFNOFuturePlanName) as TextView
               txt_Equity_FNO_Future_Plan_Name.text = getIntent.EquityFNOFuturePlanName

               val ll_EquityFNOFutureType=findViewById(R.id.ll_future_type) as LinearLayout
               ll_EquityFNOFutureType.visibility=View.GONE            }
           else{
               val txt_Equity_FNO_Future_Type =   findViewById(R.id.txtEquityFNOFutureType) as TextView
               txt_Equity_FNO_Future_Type.text = getIntent.EquityFNOFutureType

               val ll_EquityFNOFuturePlanName=findViewById(R.id.ll_future_plan_name) as LinearLayout
               ll_EquityFNOFuturePlanName.visibility=View.GONE            }

           // Unlike the other secondary plans, an empty option plan here hides only its value
           // view. No label view is hidden alongside it.
           if (getIntent.EquityFNOOptionPlan != "") {
               val txt_Equity_FNO_Option_Plan = findViewById(R.id.txtEquityFNOOptionPlan) as TextView
               txt_Equity_FNO_Option_Plan.text = getIntent.EquityFNOOptionPlan
           } else {
               val txt_Equity_FNO_Option_Plan = findViewById(R.id.txtEquityFNOOptionPlan) as TextView
               txt_Equity_FNO_Option_Plan.visibility = View.GONE
           }
           //Equity Option FormName Start
           if(getIntent.EquityFNOOptionType=="" && getIntent.EquityFNOOptionPlanName !="")
           {
               // Option type versus plan name follows the same rule. Type "" with plan name ""
               // falls to the else branch and leaves an empty option type row showing.
               val txt_Equity_FNO_Option_Plan_Name = findViewById(R.id.txtEquityFNOOptionPlanName) as TextView
               txt_Equity_FNO_Option_Plan_Name.text = getIntent.EquityFNOOptionPlanName

               val ll_EquityFNOOptionType=findViewById(R.id.ll_future_option_type) as LinearLayout
               ll_EquityFNOOptionType.visibility=View.GONE            }
           else{
               val txt_Equity_FNO_Option_Type =  findViewById(R.id.txtEquityFNOOptionType) as TextView
               txt_Equity_FNO_Option_Type.text = getIntent.EquityFNOOptionType
               val ll_EquityFNOOptionPlanName=findViewById(R.id.ll_future_option_plan_name) as LinearLayout
               ll_EquityFNOOptionPlanName.visibility=View.GONE            }

           //Equity Future FormName End
      }

       //Equity Future End

        //Commodity Future Start
       if (getIntent.CommodityFuturePlan =="") {
           // The commodity block uses the same structure. The future plan gates linear3, and the
           // commodity option plan and option form checks below are reached only when that future
           // plan is not empty.
           val linear3=findViewById(R.id.linear3) as LinearLayout
           linear3.visibility = View.GONE
       }
       else{
           if (getIntent.CommodityFuturePlan != "") {

               val txt_Commodity_Future_Plan = findViewById(R.id.txtCommodityFuturePlan) as TextView
               txt_Commodity_Future_Plan.text = getIntent.CommodityFuturePlan
          } else {

              val txt_Commodity_Future_Plan = findViewById(R.id.txtCommodityFuturePlan) as TextView
              txt_Commodity_Future_Plan.visibility = View.GONE

              val tv_Commodity_Future_Plan = findViewById(R.id.tv_commodity_future_plan) as TextView
              tv_Commodity_Future_Plan.visibility = View.GONE
          }          //CommodityFutures FormName Start
           // When this is true, the plan name is shown and the type row is hidden.
           if(getIntent.CommodityFutureType=="" && getIntent.CommodityFuturePlanName!="")
           {
               val txt_Commodity_Future_Plan_Name = findViewById(R.id.txtCommodityFuturePlanName) as TextView
               txt_Commodity_Future_Plan_Name.text = getIntent.CommodityFuturePlanName

               val ll_CommodityFutureType=findViewById(R.id.ll_commodity_future_type) as LinearLayout
               ll_CommodityFutureType.visibility=View.GONE            }
           else{

               // Also reached when both the commodity future type and its plan name are empty,
               // which leaves the type row showing with empty text.
               val txt_Commodity_Future_Type = findViewById(R.id.txtCommodityFutureType) as TextView
               txt_Commodity_Future_Type.text = getIntent.CommodityFutureType

               val ll_CommodityFuturePlanName=findViewById(R.id.ll_commodity_future_plan_name) as LinearLayout
               ll_CommodityFuturePlanName.visibility=View.GONE            }

           // When the commodity option plan is empty, both its value and the
           // tv_commodity_option_plan label are hidden. The block itself stays because the future
           // plan kept it.
           if (getIntent.CommodityOptionPlan != "") {

               val txt_Commodity_Option_Plan = findViewById(R.id.txtCommodityOptionPlan) as TextView
               txt_Commodity_Option_Plan.text = getIntent.CommodityOptionPlan
          } else {

              val txt_Commodity_Option_Plan = findViewById(R.id.txtCommodityOptionPlan) as TextView
              txt_Commodity_Option_Plan.visibility = View.GONE

              val tv_Commodity_Option_Plan = findViewById(R.id.tv_commodity_option_plan) as TextView
              tv_Commodity_Option_Plan.visibility = View.GONE
          }

           //CommodityOptions FormName Start
           if(getIntent.CommodityOptionType=="" && getIntent.CommodityOptionPlanName!="")
           {
               // The commodity option plan name is shown only for an empty option type with a
               // non-empty plan name. Otherwise the option type row is kept and the plan name row
               // is hidden.
               val txt_Commodity_Option_Plan_Name = findViewById(R.id.txtCommodityOptionPlanname) as TextView
               txt_Commodity_Option_Plan_Name.text = getIntent.CommodityOptionPlanName

               val ll_CommodityOptionType=findViewById(R.id.ll_commodity_option_type) as LinearLayout
               ll_CommodityOptionType.visibility=View.GONE            }
           else{

               val txt_Commodity_Option_Type = findViewById(R.id.txtCommodityOptionType) as TextView
               txt_Commodity_Option_Type.text = getIntent.CommodityOptionType

               val ll_CommodityOptionPlanName=findViewById(R.id.ll_commodity_option_plan_name) as LinearLayout
               ll_CommodityOptionPlanName.visibility=View.GONE           }

       }
       //Commodity Future End

       //Currency Future Start

       if (getIntent.CurrencyFuturePlan =="") {
           // The currency future plan gates linear4. The currency option checks below sit inside
           // this else, so an empty future plan hides the option rows too without reading them.
           val linear4=findViewById(R.id.linear4) as LinearLayout
           linear4.visibility = View.GONE
       }
      else  {
           if (getIntent.CurrencyFuturePlan != "") {

               val txt_Currency_Future_Plan = findViewById(R.id.txtCurrencyFuturePlan) as TextView
               txt_Currency_Future_Plan.text = getIntent.CurrencyFuturePlan
           } else {
               val txt_Currency_Future_Plan = findViewById(R.id.txtCurrencyFuturePlan) as TextView
               txt_Currency_Future_Plan.visibility = View.GONE

               val tv_Currency_Plan = findViewById(R.id.tv_currency_plan) as TextView
               tv_Currency_Plan.visibility = View.GONE
           }

           //Currency Future FormName Start
           if(getIntent.CurrencyFutureType=="" && getIntent.CurrencyFuturePlanName!="")
           {

               // Same type-or-plan-name choice as the other blocks. Only one of the two currency
               // future rows ends up visible.
               val txt_Currency_Future_Plan_Name = findViewById(R.id.txtCurrencyFuturePlanname) as TextView
               txt_Currency_Future_Plan_Name.text = getIntent.CurrencyFuturePlanName

               val ll_CurrencyFutureType=findViewById(R.id.ll_currency_future_type) as LinearLayout
               ll_CurrencyFutureType.visibility=View.GONE            }
           else{

               val txt_Currency_Future_Type = findViewById(R.id.txtCurrencyFutureType) as TextView
               txt_Currency_Future_Type.text = getIntent.CurrencyFutureType

               val ll_CurrencyFuturePlanName=findViewById(R.id.ll_currency_future_plan_name) as LinearLayout
               ll_CurrencyFuturePlanName.visibility=View.GONE


           }
       // Still inside the currency else branch despite its shallower indentation. When the option
       // plan is empty, both its value and the tv_currency_option_plan label are hidden.
       if (getIntent.CurrencyOptionPlan != "") {

           val txt_Currency_Option_Plan = findViewById(R.id.txtCurrencyOptionPlan) as TextView
           txt_Currency_Option_Plan.text = getIntent.CurrencyOptionPlan
       } else {

           val txt_Currency_Option_Plan = findViewById(R.id.txtCurrencyOptionPlan) as TextView
           txt_Currency_Option_Plan.visibility = View.GONE
           val tv_Currency_Option_Plan = findViewById(R.id.tv_currency_option_plan) as TextView
           tv_Currency_Option_Plan.visibility = View.GONE
       }

       //Currency Option FormName Start
       if(getIntent.CurrencyOptionType=="" && getIntent.CurrencyOptionPlanName!="")
       {
           // Plan name wins only for an empty option type with a non-empty plan name. For example,
           // type "O" with plan name "P1" goes to the else branch and shows O.
           val txt_Currency_Option_Plan_Name = findViewById(R.id.txtCurrencyOptionPlanname) as TextView
           txt_Currency_Option_Plan_Name.text = getIntent.CurrencyOptionPlanName
           val ll_CurrencyOptionType=findViewById(R.id.ll_currency_option_type) as LinearLayout
           ll_CurrencyOptionType.visibility=View.GONE        }
       else{

           val txt_Currency_Option_Type = findViewById(R.id.txtCurrencyOptionType) as TextView
           txt_Currency_Option_Type.text = getIntent.CurrencyOptionType

           val ll_CurrencyOptionPlanName=findViewById(R.id.ll_currency_option_plan_name) as LinearLayout
           ll_CurrencyOptionPlanName.visibility=View.GONE
       }
   }

       //Currency Future End

       //Deposity Dp Scheme Start
       val txt_Depository_Name = findViewById(R.id.txtDepositoryname) as TextView
       // The depository rows sit outside every block check, so they are filled for every
       // invitation, whatever plans it carries and whichever blocks were hidden above.
       txt_Depository_Name.setText(getIntent.Depositoryname)

       val txt_DP_Scheme = findViewById(R.id.txtDPScheme) as TextView
       txt_DP_Scheme.text = getIntent.DPScheme

   }
}
