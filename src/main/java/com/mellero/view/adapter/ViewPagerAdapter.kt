/*
 * PagerAdapter that inflates one row_pager_img page per image and hands its imgFull view and
 * progressBar to ImageHandle.loadFullImg. The page View itself is returned as the key, so
 * destroyItem and isViewFromObject work on it directly.
 */
package com.mellero.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.mellero.R
import com.mellero.controller.utility.Common
import com.mellero.controller.utility.ImageHandle
import com.mellero.model.pref_model.ImgDataModel

/**
 * Pager of full-size images, one page per entry of imgList; each page loads the thumbnail first and
 * then the full image.
 */
class ViewPagerAdapter(private val context: Activity, private val imgList: ArrayList<ImgDataModel>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.row_pager_img, container, false)
        // If loading throws, the error is logged and the page is returned without being added to
        // the container.
        try {
            ImageHandle.loadFullImg(
                context, view.findViewById(R.id.imgFull), imgList[position].imgThumb,
                imgList[position].image, view.findViewById(R.id.progressBar)
            )
            container.addView(view)
        } catch (exp: Exception) {
            Common.printEr(exp)
        }
        return view
    }

    override fun getCount(): Int {
        return imgList.size
    }

    override fun destroyItem(parent: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem returns the page View itself as the key object.
        parent.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
