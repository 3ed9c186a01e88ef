// Stand-in for the ExpandableLayout library (net.cachapa.expandablelayout, not served): a
// FrameLayout that shows its content when expanded and takes no height when collapsed. It starts
// collapsed, as the library does by default, and changes at once, without the library's animation.
package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    object State {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }

    interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    private var listener: OnExpansionUpdateListener? = null

    var isExpanded = false
        private set

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    fun toggle() {
        if (isExpanded) collapse(true) else expand(true)
    }

    fun expand(animate: Boolean) {
        setExpanded(true)
    }

    fun collapse(animate: Boolean) {
        setExpanded(false)
    }

    private fun setExpanded(expanded: Boolean) {
        if (expanded == isExpanded) return
        isExpanded = expanded
        requestLayout()
        listener?.onExpansionUpdate(if (expanded) 1f else 0f, if (expanded) State.EXPANDED else State.COLLAPSED)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isExpanded) setMeasuredDimension(measuredWidth, 0)
    }
}
