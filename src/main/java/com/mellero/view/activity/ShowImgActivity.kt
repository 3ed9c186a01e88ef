/*
 * Shows a swipeable gallery of images passed in through the launching intent, opened at a
 * requested page, with a row of dot indicators beneath it. inits reads the list and start
 * position, attaches the pager adapter and registers this activity as page listener, then
 * setUiPageViewController builds one dot per page. onPageSelected later relies on the dots array
 * and dotsCount from that build to move the highlight.
 */
package com.mellero.view.activity

import android.content.res.Resources
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.HackyViewPager
import com.mellero.model.pref_model.ImgDataModel
import com.mellero.view.adapter.ViewPagerAdapter
import com.mellero.view.appcomp.AppComp

class ShowImgActivity : AppComp(), ViewPager.OnPageChangeListener {

    private lateinit var mAdapter: ViewPagerAdapter
    private var dotsCount = 0
    /**
     * One indicator per page, indexed by page position; stays null until setUiPageViewController
     * runs.
     */
    private var dots: Array<ImageView?>? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_show_img
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inits()
    }

    private fun inits() {
        try {
            Common.actionBar(getString(R.string.viewImg), this)
            val list = intent.getSerializableExtra(getString(R.string.img_upload)) as ArrayList<ImgDataModel>
            // Only the first image's reject remark is shown; an empty list throws here, and the
            // catch below leaves the screen without a pager.
            if (list[0].rejectRemark.isNotEmpty()){
                val remark = findViewById<TextView>(R.id.remark)
                val remamrk = list[0].rejectRemark
                remark.text =  getString(R.string.rejected_reason) +" : "+remamrk
            }
            // Page to open at; defaults to the first page when the extra is missing.
            val position = intent.getIntExtra(getString(R.string.position), 0)
            mAdapter = ViewPagerAdapter(this, list)
            mAdapter!!.notifyDataSetChanged()
            findViewById<HackyViewPager>(R.id.pagerIntro).adapter = mAdapter
            // The current item is set before the listener is added, so this jump does not reach
            // onPageSelected; the starting dot is marked by setUiPageViewController instead.
            findViewById<HackyViewPager>(R.id.pagerIntro).currentItem = position
            findViewById<HackyViewPager>(R.id.pagerIntro).addOnPageChangeListener(this)
            setUiPageViewController(position)
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    private fun setUiPageViewController(position: Int) {
        try {
            dotsCount = mAdapter!!.count
            dots = arrayOfNulls(dotsCount)
            // Clearing first keeps a repeated build from stacking extra dots.
            findViewById<LinearLayout>(R.id.viewPagerCountDots).removeAllViews()
            findViewById<LinearLayout>(R.id.viewPagerCountDots).invalidate()
            for (i in 0 until dotsCount) {
                dots!![i] = ImageView(this)
                dots!![i]!!.setImageDrawable(getDrawable(R.drawable.unselected_dot))
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(4, 0, 4, 0)
                findViewById<LinearLayout>(R.id.viewPagerCountDots).addView(dots!![i], params)
            }
            // For example, with three images and position 1, three unselected dots are added and
            // then the middle one is switched to selected; a position past the last page throws
            // and is only logged.
            dots!![position]!!.setImageDrawable(getDrawable(R.drawable.select_dot))
        } catch (e: Exception) {
            Common.printEr(e)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        try {
            for (i in 0 until dotsCount) {
                dots!![i]!!.setImageDrawable(getDrawable(R.drawable.unselected_dot))
            }
            // Only a missing-drawable error is caught here.
            dots!![position]!!.setImageDrawable(getDrawable(R.drawable.select_dot))
        } catch (e: Resources.NotFoundException) {
            Common.printEr(e)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }


}
