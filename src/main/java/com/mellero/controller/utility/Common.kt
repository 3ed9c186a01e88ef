/*
 * Groups stateless helpers used across screens: number and version parsing, starting screens, date
 * fields and pickers, EditText input rules, focus and scrolling, and list and chart setup. All
 * date text goes through the one DATE pattern, so a date written by setDate or a picker reads back
 * through dateFormat. Helpers that start screens take an int type, and 1 finishes the current
 * screen after the new one starts.
 */
package com.mellero.controller.utility

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.mellero.R
import com.mellero.controller.service.APIs
import com.mellero.controller.service.Auth
import com.mellero.model.MobileDashboard
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Helpers shared by every screen. Dates typed or picked in the forms are "dd/MM/yyyy".
 */
object Common {

    /**
     * Every formatter and parser here uses this pattern with Locale.US, so the digits stay ASCII
     * whatever the device language.
     */
    private const val DATE = "dd/MM/yyyy"

    fun printEr(e: Throwable?) {
        // A null e logs an empty message.
        Log.e("Error", e?.toString() ?: "", e)
    }

    // JSON keys are the model's property names.
    fun <T> getObject(json: String?, cls: Class<T>): T = Gson().fromJson(json, cls)

    fun formatData(data: Any?): String {
        return try {
            // A String is parsed as a JSON object and indented by two spaces. A string that is not
            // an object, such as a JSON array or plain text, fails and comes back unchanged. Null
            // comes back as "null".
            if (data is String) JSONObject(data).toString(2) else data.toString()
        } catch (e: Exception) {
            data.toString()
        }
    }

    // Auth fetches its tokens with a blocking call, which may run on the main thread.
    fun strictMode() {
        // Changes the policy of the calling thread only, so call it on the main thread before any
        // blocking call made there.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
    }

    fun checkNull(s: String?): String = s ?: ""

    // Empty or unreadable numbers count as 0: a brokerage limit of 0 to 0 means "not mapped".
    fun toDouble(s: String?): Double = s?.trim()?.toDoubleOrNull() ?: 0.0

    fun toInt(s: String?): Int = s?.trim()?.toIntOrNull() ?: toDouble(s).toInt()

    fun toFloat(s: String?): Float = s?.trim()?.toFloatOrNull() ?: 0f

    /**
     * A package without a versionName gives "".
     */
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * "1.2.3" becomes 1002003000: each of four parts keeps three digits, so "1.10" is newer than
     * "1.9" and "1.2" equals "1.2.0".
     */
    fun removeDot(version: String?): Long {
        val parts = (version ?: "").trim().split(".")
        var value = 0L
        for (i in 0 until 4) {
            // Non-digit characters are dropped from each part, and missing or empty parts count as
            // 0: "2.0b" gives 2000000000.
            value = value * 1000 + (parts.getOrNull(i)?.filter { it.isDigit() }?.toLongOrNull() ?: 0L)
        }
        return value
    }

    // Camera for the documents and the client photo, location for the photo's address.
    fun askPermission(activity: Activity): Boolean {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return true
        // The request code 100 comes back in the activity's onRequestPermissionsResult. False
        // means the dialog was started and the answer is not yet known.
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 100)
        return false
    }

    fun generalAlert(context: Context, msg: String?) {
        Alerts.alert(context, msg)
    }

    // type 1 also closes the current screen.
    fun intentHandle(type: Int, activity: Activity, cls: Class<*>) {
        start(type, activity, Intent(activity, cls))
    }

    private fun start(type: Int, activity: Activity, intent: Intent) {
        activity.startActivity(intent)
        // The new screen starts first; the current one finishes only for type 1.
        if (type == 1) activity.finish()
    }

    // type 4 comes from the review page: the form then returns to the review ("1" = 1) when saved.
    fun intentStatus(type: Int, activity: Activity, cls: Class<*>) {
        val intent = Intent(activity, cls)
        intent.putExtra("1", if (type == 4) 1 else 0)
        // Only type 4 finishes the current screen; every other type keeps it open.
        start(if (type == 4) 1 else 0, activity, intent)
    }

    fun intentBundle(type: Int, bundle: Bundle, activity: Activity, cls: Class<*>) {
        // type is passed on unchanged, so 1 also closes the current screen here.
        start(type, activity, Intent(activity, cls).putExtras(bundle))
    }

    fun intentHandleUpdate(type: Int, activity: Activity, cls: Class<*>, data: MobileDashboard?) {
        start(type, activity, Intent(activity, cls).putExtra("invitationDetails", data))
    }

    fun intentBrowser(url: String?, activity: Activity) {
        try {
            // A null or unopenable URL, including one no installed app handles, is only logged.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            printEr(e)
        }
    }

    // Opens the generated PDF of one document in a viewer.
    fun pdfUrl(id: String?, userID: String?, panNo: String?, segment: String?, regID: String?, activity: Activity) {
        // Parameters are concatenated as they are, so a null shows up as the text "null". The
        // token is fetched through Auth.callToken each time a PDF is opened.
        val url = APIs.API_DOWNLOAD_PDF + "?id=" + id + "&UserId=" + userID + "&PanNo=" + panNo +
                "&Segment=" + segment + "&RegId=" + regID + "&TokenId=" + Auth.callToken(activity)
        intentBrowser(url, activity)
    }

    fun webViewHandling(webView: WebView, url: String, activity: Activity) {
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient makes links load inside this WebView instead of an external
        // browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
    }

    // The field is filled by the screen cls, which is opened by a tap.
    fun editTextTouch(editText: EditText, activity: Activity, cls: Class<*>) {
        // Not focusable, so the keyboard never opens. A tap opens cls and finishes the current
        // screen.
        editText.isFocusable = false
        editText.setOnClickListener { intentHandle(1, activity, cls) }
    }

    fun actionBar(title: String, activity: AppCompatActivity) {
        // An activity without a support action bar is left as it is.
        activity.supportActionBar?.title = title
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * A null activity, or one that is not an AppCompatActivity, is ignored.
     */
    fun fragmentHeader(activity: Activity?, title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    // The header of an upload section is a TextView, or holds one with the id headerTitle.
    fun setHeader(layout: View, title: String) {
        (layout as? TextView ?: layout.findViewById<TextView>(R.id.headerTitle)).text = title
    }

    fun focusOnView(scroll: View, view: View) {
        scrollTo(scroll, view)
        view.requestFocus()
    }

    fun focusOnImg(scroll: View, img: View) {
        // Images are scrolled to but not given focus.
        scrollTo(scroll, img)
    }

    private fun scrollTo(scroll: View, view: View) {
        // Posted, so the offsets are read after the pending layout pass. The view's rect is turned
        // into the scroll container's coordinates and its top edge is scrolled to the top. scroll
        // must be a ViewGroup, as ScrollView is.
        scroll.post {
            val rect = Rect()
            view.getDrawingRect(rect)
            (scroll as ViewGroup).offsetDescendantRectToMyCoords(view, rect)
            scroll.scrollTo(0, rect.top)
        }
    }

    // A focused view inside a ScrollView is scrolled into sight.
    fun focusOnSpin(spinner: Spinner) {
        spinner.isFocusableInTouchMode = true
        spinner.requestFocus()
    }

    fun recyclerView(recyclerView: RecyclerView, context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Each call adds another divider, so call it once per RecyclerView.
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    fun runLayoutAnimation(recyclerView: RecyclerView, anim: Int) {
        // The animation set here plays on the layout that notifyDataSetChanged and
        // scheduleLayoutAnimation bring about.
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(recyclerView.context, anim)
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    fun rowColor(position: Int, view: View, context: Context) {
        // Positions 0, 2 and 4 take row_even; 1, 3 and 5 take row_odd.
        view.setBackgroundColor(ContextCompat.getColor(context,
                if (position % 2 == 0) R.color.row_even else R.color.row_odd))
    }

    /**
     * dp times the screen density, cut to an int: 10 dp at density 1.5 gives 15 px, and 3 dp gives
     * 4, from 4.5.
     */
    fun getPixel(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun getColoredText(text: String, color: Int, context: Context): CharSequence {
        val span = SpannableString(text)
        // The color span covers the whole text.
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    // flag 1 shows the block and lets it be used, 0 hides it.
    fun enableLayout(layout: View, completeLayout: View, flag: Int, activity: Activity) {
        // Any flag other than 1 hides completeLayout and disables layout with all its children.
        completeLayout.visibility = if (flag == 1) View.VISIBLE else View.GONE
        setEnabled(layout, flag == 1)
    }

    private fun setEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        // Recurses through every nested ViewGroup, so inner fields are switched too, not only the
        // top view.
        if (view is ViewGroup) for (i in 0 until view.childCount) setEnabled(view.getChildAt(i), enabled)
    }

    // A computed amount: shown, not typed.
    fun etTouchDisable(editText: EditText) {
        // All three are cleared, so neither taps nor keyboard navigation give the field focus or a
        // cursor.
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.isCursorVisible = false
    }

    // The sign stays out of the text, which is read back as a number.
    fun etAddRupee(editText: EditText) {
        var parent = editText.parent
        // The TextInputLayout is searched up the tree because it wraps the EditText in an inner
        // frame, so it is not the direct parent. Without one, the hint shows the sign.
        while (parent != null && parent !is TextInputLayout) parent = parent.parent
        if (parent is TextInputLayout) parent.prefixText = "₹ " else editText.hint = "₹"
    }

    fun noSpace(editText: EditText) {
        // Appended to the existing filters, so earlier ones stay. Typed or pasted text loses its
        // whitespace, so "ab c" becomes "abc". Returning null accepts input that has none.
        editText.filters = editText.filters + InputFilter { source, _, _, _, _, _ ->
            if (source.any { it.isWhitespace() }) source.filterNot { it.isWhitespace() } else null
        }
    }

    fun setMaxLenToEdit(editText: EditText, max: Int) {
        // Replaces every filter, noSpace's included, so call this before noSpace, not after it.
        editText.filters = arrayOf(InputFilter.LengthFilter(max))
    }

    // NSDL DP ids are "IN" and digits, CDSL ones digits only; both have the dp_id length.
    fun nsdlDPID(editText: EditText, spinner: Spinner, activity: Activity) {
        // Also replaces the existing filters; AllCaps turns typed letters to upper case.
        editText.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(activity.resources.getInteger(R.integer.dp_id)))
        // "IN" is filled in only when the field gains focus while empty and the spinner's selected
        // text contains "NSDL" in any case. The cursor is placed after those two letters.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && editText.text.isEmpty() && spinner.selectedItem?.toString()?.contains("NSDL", true) == true) {
                editText.setText("IN")
                editText.setSelection(2)
            }
        }
    }

    // The net worth date is asked only once a net worth is given.
    fun editWatcher(editText: EditText, layout: View) {
        // Set once for the current text, so a restored value shows the layout before any typing.
        layout.visibility = if (editText.text.isEmpty()) View.GONE else View.VISIBLE
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                layout.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    fun initPie(pie: PieChart, activity: Activity?, approved: Int, raised: Int, pending: Int, kycwip: Int,
                rejected: Int, esignDone: Int) {
        val context = pie.context
        // The entries and the colors below are in the same order, so each status keeps its color.
        val entries = listOf(
                PieEntry(approved.toFloat(), context.getString(R.string.approved)),
                PieEntry(raised.toFloat(), context.getString(R.string.raised_cases)),
                PieEntry(pending.toFloat(), context.getString(R.string.pending)),
                PieEntry(kycwip.toFloat(), context.getString(R.string.kycwip)),
                PieEntry(rejected.toFloat(), context.getString(R.string.rejected)),
                PieEntry(esignDone.toFloat(), context.getString(R.string.esignDone)))
        val dataSet = PieDataSet(entries, context.getString(R.string.dash))
        // The resource ids are resolved to color ints, which is what the data set takes.
        dataSet.colors = listOf(R.color.pie_approved, R.color.pie_raised, R.color.pie_pending, R.color.pie_kycwip,
                R.color.pie_rejected, R.color.pie_esign).map { ContextCompat.getColor(context, it) }
        pie.data = PieData(dataSet)
    }

    /** Null when s is not a "dd/MM/yyyy" date. */
    fun dateFormat(s: String?): Date? = try {
        // Null is parsed as "" and fails, so it also gives null.
        SimpleDateFormat(DATE, Locale.US).parse(s ?: "")
    } catch (e: Exception) {
        null
    }

    /**
     * Recomputed on every read, so it is today's date at that moment.
     */
    val currDate: String
        get() = SimpleDateFormat(DATE, Locale.US).format(Date())

    /**
     * The month is written as given, so callers pass it 1-based: day 5 and month 1 give "05/01/"
     * followed by the four-digit year.
     */
    private fun dateText(year: Int, month: Int, day: Int) = String.format(Locale.US, "%02d/%02d/%04d", day, month, year)

    // The applicant's date of birth: an applicant is at least 18.
    fun setDate(year: Int, month: Int, day: Int, editText: EditText, context: Context) {
        // When DataHandle.calculateAge gives under 18, the field is cleared and an alert shown
        // instead of keeping the date.
        if (DataHandle.calculateAge(dateFormat(dateText(year, month, day))) < 18) {
            editText.setText("")
            Alerts.alert(context, context.getString(R.string.age_err))
        } else {
            editText.setText(dateText(year, month, day))
        }
    }

    fun setDateWOAge(year: Int, month: Int, day: Int, editText: EditText, context: Context) {
        editText.setText(dateText(year, month, day))
    }

    fun setNetDate(year: Int, month: Int, day: Int, editText: EditText, context: Context) {
        editText.setText(dateText(year, month, day))
    }

    // A tap opens a date picker (no later than today) that reports to listener.
    fun editTextDate(editText: EditText, context: Context, listener: DatePickerDialog.OnDateSetListener) {
        editText.isFocusable = false
        editText.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker opens on the date already in the field, or on today when the field holds
            // none.
            dateFormat(editText.text.toString())?.let { calendar.time = it }
            val dialog = DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            // Dates after now cannot be picked.
            dialog.datePicker.maxDate = System.currentTimeMillis()
            dialog.show()
        }
    }

    fun editTextCurrDate(editText: EditText, context: Context, listener: DatePickerDialog.OnDateSetListener) {
        // The same picker, with the same upper limit of today.
        editTextDate(editText, context, listener)
    }

    fun setDefaultDate(day: TextView, month: TextView, year: TextView) {
        val calendar = Calendar.getInstance()
        // Calendar months are 0-based, hence the +1 for the text.
        setDayMonthYear(day, month, year, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH))
    }

    private fun setDayMonthYear(day: TextView, month: TextView, year: TextView, y: Int, m: Int, d: Int) {
        day.text = String.format(Locale.US, "%02d", d)
        month.text = String.format(Locale.US, "%02d", m)
        year.text = y.toString()
    }

    fun dataPicker(view: View, day: TextView, month: TextView, year: TextView, activity: Activity) {
        // The picker opens on the day, month and year texts, with the month turned back to
        // 0-based. It writes the chosen date back 1-based.
        val dialog = DatePickerDialog(activity, { _, y, m, d -> setDayMonthYear(day, month, year, y, m + 1, d) },
                toInt(year.text.toString()), toInt(month.text.toString()) - 1, toInt(day.text.toString()))
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.show()
    }

    /** "d/M/yyyy" as shown on the dashboard to the server's "MM/dd/yyyy". */
    fun formatDate(date: String): String = try {
        // Unpadded input works: day 5 and month 3 come out as "03/05/" followed by the year. Text
        // that does not parse is returned unchanged.
        SimpleDateFormat("MM/dd/yyyy", Locale.US).format(SimpleDateFormat("d/M/yyyy", Locale.US).parse(date)!!)
    } catch (e: Exception) {
        date
    }

    /**
     * The full string must match Android's e-mail address pattern.
     */
    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    // Indian mobile numbers: ten digits, the first 6 to 9.
    fun isMobileValid(mobile: String): Boolean = Regex("[6-9][0-9]{9}").matches(mobile)

    // The values in key order, joined as a list like the other list parameters.
    fun sortHashMap(map: Map<Int, String?>): String = ImageHandle.formatArray(map.toSortedMap().values.map { it ?: "" })

    // The first value of every category, in category order.
    fun getInitData(map: Map<Int, String?>): Array<String?> = map.toSortedMap().values.toTypedArray()
}
