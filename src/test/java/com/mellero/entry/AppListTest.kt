/*
 * Seeds stored applications through stub, then opens the card screen, the status-list screen and
 * the image viewer with Robolectric and reads their views to check counts, per-tab lists and
 * navigation. seed returns the PAN-to-status map, so tab tests can derive the expected set for
 * each status. Rows are read by creating and binding view holders by hand. They are tapped only
 * after a forced layout. The image test uploads generated PNGs through APIController and feeds the
 * answers into ImgAdapter before opening the viewer.
 */
package com.mellero.entry

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mellero.R
import com.mellero.StandInTest
import com.mellero.controller.pref.PanPref
import com.mellero.controller.service.APIController
import com.mellero.controller.service.RequestCode
import com.mellero.controller.service.ServiceVolley
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.ImageHandle
import com.mellero.model.ImageModel
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.view.activity.AppCardActivity
import com.mellero.view.activity.AppListActivity
import com.mellero.view.activity.EqFormActivity
import com.mellero.view.activity.EsignActivity
import com.mellero.view.activity.ShowImgActivity
import com.mellero.view.adapter.ImgAdapter
import com.mellero.view.fragments.Approved
import com.mellero.view.fragments.EsignDone
import com.mellero.view.fragments.KYCWIP
import com.mellero.view.fragments.Pending
import com.mellero.view.fragments.Raised
import com.mellero.view.fragments.Rejected
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Application cards, status lists and the image viewer. */
class AppListTest : StandInTest() {

    /** Stored applications of RM001 by status: two pending, one approved, one rejected, one eSign done. */
    private fun seed(): Map<String, Int> {
        // Statuses 1, 1, 4, 6 and 7 are seeded. The tab test maps 1 to Pending, 4 to Approved, 6
        // to Rejected and 7 to EsignDone, which leaves Raised (5) and KYCWIP (3) empty.
        val apps = mapOf("ABCPS1234K" to 1, "BNZPN5678L" to 1, "CQRPK4321M" to 4, "DHKPR8765N" to 6, "EVMPA2468P" to 7)
        logIn()
        apps.forEach { (pan, status) -> stub.seedApplication("RM001", pan, status) }
        return apps
    }

    /**
     * The extra keyed "1" with value "1" is the one the pending View all button is expected to
     * send. The pager is expected to open on item 2.
     */
    private fun statusList(): AppListActivity = Robolectric.buildActivity(AppListActivity::class.java,
            Intent(app, AppListActivity::class.java).putExtra("1", "1")).setup().get()

    /** The list of one status tab, once its answer has come. */
    private fun AppListActivity.list(tab: Class<out Fragment>): RecyclerView = waitFor("the ${tab.simpleName} tab") {
        // Returns null until the tab has either an adapter or a visible no-data layout, so waitFor
        // keeps polling. Empty tabs such as Raised finish through the no-data branch with no
        // adapter.
        val view = supportFragmentManager.fragments.first { tab.isInstance(it) }.requireView()
        view.findViewById<RecyclerView>(R.id.applicationList)
                .takeIf { it.adapter != null || view.findViewById<View>(R.id.no_dataLayout).visibility == View.VISIBLE }
    }

    /**
     * Binds each position into a fresh view holder of type 0 and reads its PAN text, so no
     * laid-out list is needed. A missing adapter gives zero items and an empty list.
     */
    private fun RecyclerView.pans() = (0 until (adapter?.itemCount ?: 0)).map { i ->
        adapter!!.createViewHolder(this, 0).also { adapter!!.bindViewHolder(it, i) }
                .itemView.findViewById<TextView>(R.id.panNumber).text.toString()
    }

    private fun RecyclerView.tapFirstRow() {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its row
        // views. Without this, getChildAt(0) would be null.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        getChildAt(0).performClick()
    }

    @Test
    fun cardsShowTheStoredCountsAndViewAllOpensTheStatusList() {
        seed()
        val cards = Robolectric.buildActivity(AppCardActivity::class.java).setup().get()
        // Titles join the status label with the count in brackets, so two pending applications
        // show the pending label followed by (2). Waiting on this title ensures the counts have
        // arrived before the other checks.
        waitFor("the counts") { cards.findViewById<TextView>(R.id.pendingTitle).text.toString() == cards.getString(R.string.pending) + "(2)" }
        assertEquals(cards.getString(R.string.approved) + "(1)", cards.findViewById<TextView>(R.id.approvedTitle).text.toString())
        assertEquals(2, cards.findViewById<ViewPager>(R.id.viewPagerPending).adapter!!.count)
        // No seeded application has status 5, so the raised section is expected to be hidden.
        assertEquals(View.GONE, cards.findViewById<View>(R.id.layoutRaised).visibility)
        cards.findViewById<View>(R.id.pendingViewAll).performClick()
        val list = nextStarted("the status list")
        assertEquals(AppListActivity::class.java.name, list.component!!.className)
        assertEquals("1", list.getStringExtra("1"))
        assertEquals(2, list.getIntExtra("PendingCount", 0))
    }

    @Test
    fun eachStatusTabListsExactlyItsApplications() {
        val apps = seed()
        val screen = statusList()
        assertEquals(2, screen.findViewById<ViewPager>(R.id.appPager).currentItem)
        // apps.filterValues picks the PANs seeded with each tab's status. Each tab must list
        // exactly those, and an empty tab must give an empty set.
        mapOf(Approved::class.java to 4, Raised::class.java to 5, Pending::class.java to 1, KYCWIP::class.java to 3,
                EsignDone::class.java to 7, Rejected::class.java to 6).forEach { (tab, status) ->
            assertEquals(tab.simpleName, apps.filterValues { it == status }.keys, screen.list(tab).pans().toSet())
        }
    }

    @Test
    fun rowTapOpensWhatItsStatusCallsFor() {
        seed()
        val screen = statusList()
        screen.list(Pending::class.java).tapFirstRow()
        assertEquals(EqFormActivity::class.java.name, nextStarted("the form").component!!.className)
        // The first pending row is BNZPN5678L, the second one seeded. Tapping it must store that
        // PAN in PanPref and open the form.
        assertEquals("BNZPN5678L", PanPref(app).panDetails.panNo)
        screen.list(EsignDone::class.java).tapFirstRow()
        assertEquals(EsignActivity::class.java.name, nextStarted("the eSign screen").component!!.className)
        screen.list(Rejected::class.java).tapFirstRow()
        // A rejected row opens no screen. It shows the rejected_status alert instead, and that
        // alert is awaited.
        waitFor("the rejected alert") {
            ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message == screen.getString(R.string.rejected_status) }
        }
    }

    @Test
    fun imageViewerPagesThroughTheUploadedImages() {
        logIn()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sizes = listOf(40 to 30, 24 to 36)
        val images = ArrayList<ImgDataModel>()
        for ((width, height) in sizes) {
            // Each upload's answer carries a RequestID, which addReviewImg turns into an
            // ImgDataModel appended to images.
            APIController(ServiceVolley()).upload(host, png(width, height), "PAN", "PAN", RequestCode.PAN_UPLOAD,
                    "/MultiPartImageUpload/MediaUpload", hashMapOf("UserId" to "RM001", "Type" to "IMAGE")) {
                ImageHandle.addReviewImg((Common.getObject(String(it.data), ImageModel::class.java) as ImageModel).RequestID, "RM001", "PAN", "PAN", images)
            }
            // Waiting for the list to reach this upload's index plus one keeps the uploads in
            // order. images[0] is then the 40 by 30 picture and images[1] the 24 by 36 one.
            waitFor("the upload") { images.size == sizes.indexOf(width to height) + 1 }
        }
        images[0].rejectRemark = "Blurred"
        val thumbs = ImgAdapter(images, host, 1, ImageView(host), 2)
        // Binding position 1 makes the tapped thumbnail the second image, so the viewer must open
        // on page 1 of 2.
        val thumb = thumbs.createViewHolder(RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }, 0).also { thumbs.bindViewHolder(it, 1) }
        thumb.imgPhoto.performClick()
        val viewer = Robolectric.buildActivity(ShowImgActivity::class.java, nextStarted("the image viewer")).setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.pagerIntro)
        val dots = viewer.findViewById<LinearLayout>(R.id.viewPagerCountDots)
        // Returns the indices of dots whose drawable came from select_dot. Exactly one is
        // expected, matching the current page.
        fun selected() = (0 until dots.childCount).filter {
            shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.select_dot
        }
        assertEquals(listOf(2, 1), listOf(pager.adapter!!.count, pager.currentItem))
        assertEquals(listOf(1), selected())
        // each page shows the picture that was uploaded, loaded from the stand-in
        waitFor("the pictures loaded") {
            // Pages are compared as a set of intrinsic sizes, so the check does not depend on the
            // order in which the pager holds its child views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) // Picasso hands its results on in 200 ms batches
            (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ImageView>(R.id.imgFull).drawable?.let { d -> d.intrinsicWidth to d.intrinsicHeight } }
                    .toSet() == sizes.toSet()
        }
        // Moving to page 0 must move the selected dot and show the remark of images[0] behind the
        // rejected_reason label.
        pager.currentItem = 0
        assertEquals(listOf(0), selected())
        assertEquals(viewer.getString(R.string.rejected_reason) + " : Blurred", viewer.findViewById<TextView>(R.id.remark).text.toString())
    }
}
