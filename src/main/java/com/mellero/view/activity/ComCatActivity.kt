/*
 * Shows the user's commodity categories as a list, pre-selecting either the values passed in
 * through the SelectedCat extra or the first value of each category. Loading starts in onCreate,
 * and the posted reply fills the shared mapCategory and mapValue maps by category index before the
 * RecyclerView is bound. Those maps live in the companion, so they outlast this screen, and
 * categoryParams reads them when building the trading page's request. An empty reply, or any error
 * while building the list, clears them and shows the no-data layout.
 */
package com.mellero.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Alerts
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.ComCatModel
import com.mellero.view.adapter.CatListAdapter

class ComCatActivity : AppCompatActivity() {
    private var pref: LoginPref? = null
    private lateinit var selectedValues: Array<String?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_com_cat)
        initV()
    }

    private fun initV() {
        try {
            Common.actionBar(getString(R.string.comCat), this)
            pref = LoginPref(this)
            // Assigned before the extras are read so the lateinit field is set even if the lookup
            // below throws. A missing bundle or SelectedCat array throws, gets logged, and no
            // request is sent.
            selectedValues = arrayOf()
            val bundle = intent.extras!!
            selectedValues = bundle.getStringArray("SelectedCat")!!
            sendRequest(RequestCode.COMM_CAT_REQUEST)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    fun onClick(view: View) {
        try {
            // Leaves the screen without further work; whatever the maps hold at this point stays
            // in the companion for categoryParams.
            if (view.id == R.id.catSubmit) {
                onBackPressed()
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    fun sendRequest(request: Int) {
        try {
            val params = HashMap<String, String>()
            if (request == RequestCode.COMM_CAT_REQUEST) {
                params["UserId"] = pref!!.userID
                apiCall(request, params, "/TradingDetails/GetCommodityCategoriMaster")
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun apiCall(request: Int, params: HashMap<String, String>, path: String) {
        val volley = ServiceVolley()
        val controller = APIController(volley)
        try {
            if (request == RequestCode.COMM_CAT_REQUEST) {
                controller.post(
                    this,
                    resources.getInteger(R.integer.token_yes),
                    getString(R.string.processing),
                    request,
                    path,
                    params
                ) { response ->
                    val model = Common.getObject(response!!, ComCatModel::class.java) as ComCatModel
                    try {
                        if (SuccessCode.isSuccess(request, model.ErrorCode, model.ErrorMessage, this@ComCatActivity)) {
                            // Cleared first because the maps are shared across visits, so entries
                            // from an earlier load cannot survive into this one.
                            mapCategory.clear()
                            mapValue.clear()
                            if (!model.CommodityCategori.isEmpty()) {
                                findViewById<View>(R.id.comCatList).visibility = View.VISIBLE
                                findViewById<View>(R.id.noDataLayout).visibility = View.GONE
                                for (i in model.CommodityCategori.indices) {
                                    mapCategory[i] = model.CommodityCategori[i].CategoriName
                                    // Each category's default is its first value, so a category
                                    // with no values throws here and lands in the catch below,
                                    // which clears the maps.
                                    mapValue[i] = model.CommodityCategori[i].CommodityValue[0].CategoriValueName
                                }
                                // Prefer the categories passed in by the caller, otherwise start from the first value of each
                                val initData: Array<String?>? =
                                    if (selectedValues.isNotEmpty() && !selectedValues[0]!!.isEmpty()) selectedValues else Common.getInitData(
                                        mapValue
                                    )
                                // The adapter gets every category, the value list of the first
                                // category only, and the initial selections. For example, an empty
                                // first entry in SelectedCat falls back to Common.getInitData over
                                // mapValue.
                                val adapter: CatListAdapter =
                                    CatListAdapter(this@ComCatActivity, model.CommodityCategori, model.CommodityCategori[0].CommodityValue, initData!!)
                                val llm = LinearLayoutManager(this@ComCatActivity)
                                findViewById<RecyclerView>(R.id.comCatList).layoutManager = llm
                                findViewById<RecyclerView>(R.id.comCatList).adapter = adapter
                                Common.runLayoutAnimation(findViewById(R.id.comCatList), R.anim.fall_down_layout_anim)
                                findViewById<RecyclerView>(R.id.comCatList).smoothScrollToPosition(0)
                            } else {
                                // An empty category list leaves both maps cleared, so
                                // categoryParams will fall back to its defaults.
                                findViewById<View>(R.id.comCatList).visibility = View.GONE
                                findViewById<View>(R.id.noDataLayout).visibility = View.VISIBLE
                            }
                        }
                    } catch (e: Exception) {
                        // Errors while building the list drop the partly filled maps and show the
                        // no-data view.
                        print(e.message)
                        mapCategory.clear()
                        mapValue.clear()
                        findViewById<View>(R.id.comCatList).visibility = View.GONE
                        findViewById<View>(R.id.noDataLayout).visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.view -> {
                // Rebuilds the options menu; the item is consumed here rather than passed to the
                // superclass.
                invalidateOptionsMenu()
                return true
            }

            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        Alerts.animateActivity(this)
    }

    companion object {
        /**
         * Keyed by category index in load order, which LinkedHashMap keeps. As companion fields,
         * they are shared by every instance and by categoryParams.
         */
        var mapCategory: MutableMap<Int, String> = LinkedHashMap<Int, String>()
        var mapValue: MutableMap<Int, String> = LinkedHashMap<Int, String>()

        /**
         * The trading page's category params: with [commodity], the categories picked on this
         * screen win over the defaults loaded with the page; without it, blanks.
         */
        fun categoryParams(params: HashMap<String, String>, commodity: Boolean, defaults: Map<Int, String>, defaultValues: Map<Int, String>) {
            // Either map holding any entry counts as a pick. For example, with commodity true and
            // both maps empty, the defaults maps are sorted into the params and
            // isCommodityCategoriDone is 1. With commodity false, both fields are blank and it is
            // 0.
            val picked = mapCategory.isNotEmpty() || mapValue.isNotEmpty()
            params["CommodityCategoriKey"] = if (!commodity) "" else Common.sortHashMap(if (picked) mapCategory else defaults)
            params["CommodityCategoriValue"] = if (!commodity) "" else Common.sortHashMap(if (picked) mapValue else defaultValues)
            params["isCommodityCategoriDone"] = if (commodity) "1" else "0"
        }
    }
}
