/*
 * Shows the installed app version and, on launch, asks the server for the current version before
 * choosing the next screen. init fills the version label and calls sendRequest, which builds the
 * parameters and passes them to apiCall; apiCall posts them and parses the response into a Version
 * object. On success, an installed version lower than the server's leads to the force-update
 * screen, otherwise to the dashboard when a user is stored or to login; on failure the server's
 * error message is shown.
 */
package com.mellero.view.activity

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mellero.R
import com.mellero.controller.pref.LoginPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.SuccessCode
import com.mellero.model.Version

class SplashActivity : AppCompatActivity() {

    /**
     * Created in init before the request is sent, so it is set when the response callback reads
     * the stored user ID.
     */
    private var pref: LoginPref?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        init()
    }

    fun init(){
        try {
            pref = LoginPref(this)
            val txt_version = findViewById<TextView>(R.id.version_number)
            txt_version.text =  "Version: "+ Common.getAppVersion(this)
            sendRequest()
        }catch (e:Exception){
            Common.printEr(e)
        }
    }


    private fun sendRequest(){
        try {
            val params = HashMap<String,String>()
            params["APP_Version"] = Common.getAppVersion(this)
            params["DeviceType"] = "1"
            apiCall(RequestCode.VERSION_ID,params,"/MobileDashboard/GetAppVersion",this)
        }catch (e:Exception){
            Common.printEr(e)
        }
    }

    private fun apiCall(request:Int, params:HashMap<String,String>, path:String, activity: Activity){
        try {
            val service = ServiceVolley()
            val ap = APIController(service)
            // Only the version request is handled; any other request code sends nothing.
            if (request == RequestCode.VERSION_ID){
                val token_no = resources.getInteger(R.integer.token_no)
                val loading = getString(R.string.loading)
                ap.post(activity,token_no, loading, request, path, params) { it ->
                    val vs = Common.getObject( it!!, Version::class.java) as Version
                    System.out.println("VERSION "+it)
                    Log.i("Splash", it)

                    val pref = pref
                    val errorCode = vs.ErrorCode
                    val errorMessage = vs.ErrorMessage!!
                    if (SuccessCode.isSuccess(request, errorCode, errorMessage, this)) {
                        val append_version = vs.AppVersion!!
                        val increment = append_version.let { Common.removeDot(it) }
                        // Both versions pass through Common.removeDot before comparing, so only a
                        // strictly greater server version forces an update, and an equal one
                        // continues normally.
                        if (Common.removeDot(Common.getAppVersion(this)) < increment) {
                            Common.intentHandle(1, this,ForceUpdateActivity::class.java)

                        }else{
                            // A non-empty stored user ID is treated as a saved login.
                            if (pref!!.userID.isNotEmpty()){
                                Common.intentHandle(1, this,DashboardActivity::class.java)
                            }else {
                                Common.intentHandle(1, this,LoginActivity::class.java)
                            }
                        }
                    }else{
                        Common.generalAlert(this, vs.ErrorMessage)
                    }
                }
            }
        }catch (e:Exception){
            Common.printEr(e)
        }
    }

}
