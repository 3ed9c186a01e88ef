/*
 * Shows the home screen after login and, on the first open after each login, registers the
 * device's push token with the server. init reads LoginPref, asks FirebaseMessaging for the token
 * and passes it to apiCall. A successful response from apiCall clears firstTime, so later opens
 * skip the registration. The options menu sends each item to a screen or to the password reset, or
 * logs out: it wipes the stored preferences and then returns to login.
 */
package com.mellero.view.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.pref.ObjPref
import com.mellero.controller.pref.PanPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.APIs
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.version.Version
import com.mellero.model.SuccessModel
import com.mellero.view.appcomp.AppComp
import com.mellero.view.fragments.Dashboard
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Home screen after login: hosts the Dashboard fragment (counts by status) and the menu to the
 * other screens.
 */
class DashboardActivity : AppComp(), Dashboard.OnFragmentInteractionListener {

    /**
     * Set in init and read again inside the token and response callbacks, which run later and need
     * it still non-null.
     */
    private var pref: LoginPref? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_dashboard
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        try {
            pref = LoginPref(this)
            // The push registration id is sent once after each login.
            if (pref!!.firstTime) {
                // The request is sent only from the success listener, so if no token arrives
                // nothing goes out and firstTime stays true for the next open.
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                    val params = HashMap<String, String>()
                    params["UserId"] = pref!!.userID
                    params["RegistrationID"] = token
                    params["DeviceType"] = "1"
                    apiCall(RequestCode.DEVICE_ID, params, APIs.API_DEVICEID, this)
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    /**
     * Only DEVICE_ID is handled; any other request code makes no call. firstTime is cleared only
     * when ErrorCode is 0, so a failed registration is tried again the next time init runs.
     */
    private fun apiCall(request: Int, params: HashMap<String, String>, path: String, activity: Activity) {
        try {
            val controller = APIController(ServiceVolley())
            if (request == RequestCode.DEVICE_ID) {
                controller.post(activity, resources.getInteger(R.integer.token_yes), "", request, path, params) { response ->
                    val model = Common.getObject(response, SuccessModel::class.java) as SuccessModel
                    if (model.ErrorCode == 0) {
                        pref!!.firstTime = false
                    }
                }
            }
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard_menu, menu)
        // Runs after inflate, so the menu items it receives already exist.
        Version.getMenus(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.application -> Common.intentHandle(0, this, AppCardActivity::class.java)
            R.id.invitation -> Common.intentHandle(0, this, InviteCardAcivity::class.java)
            R.id.notification -> Common.intentHandle(0, this, NotificationActivity::class.java)
            R.id.quickLink -> Common.intentHandle(0, this, QuickLinkActivity::class.java)
            R.id.changePass -> Version.manageResetPass(this)
            // All three preference stores are cleared before LoginActivity opens, so the next
            // login starts without the old LoginPref, PanPref and ObjPref contents.
            R.id.logout -> {
                LoginPref(this).clearPref()
                PanPref(this).clearPref()
                ObjPref(this).clearPref()
                Common.intentHandle(1, this, LoginActivity::class.java)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached only for handled items; unknown ids return the superclass result above.
        return true
    }

    override fun onFragmentInteraction(uri: Uri) {
        //Unused
    }
}
