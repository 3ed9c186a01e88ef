/*
 * Wraps ViewPager's touch handling so that an IllegalArgumentException thrown while it handles an
 * event is swallowed.
 */
package com.mellero.controller.utility

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager for zoomable pages: a touch the pager cannot follow (a pinch leaving the page) is
 * ignored instead of crashing.
 */
class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = try {
        super.onInterceptTouchEvent(ev)
    } catch (e: IllegalArgumentException) {
        // Not intercepting leaves the event to the child page.
        false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = try {
        super.onTouchEvent(ev)
    } catch (e: IllegalArgumentException) {
        // The event is reported as not handled.
        false
    }
}
