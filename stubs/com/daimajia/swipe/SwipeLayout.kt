// Stand-in for AndroidSwipeLayout (com.daimajia.swipe; not served by Maven Central), written from the app's calls.
package com.daimajia.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row whose top child (the surface) slides away from [dragEdge] to show the drag view laid against that edge.
 * The drag view is the one given to [addDrag] for the edge, else the first child. A drag past half the drag
 * view's size opens it, a shorter one closes it; the surface moves with the finger, with no animation.
 */
open class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Status { Middle, Open, Close }

    enum class DragEdge { Left, Top, Right, Bottom }

    private val dragViews = LinkedHashMap<DragEdge, View>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var offset = 0f // how far the surface has moved, 0 when closed
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var dragging = false

    @set:JvmName("changeDragEdge")
    var dragEdge: DragEdge = DragEdge.Right
        set(value) {
            if (field != value) {
                field = value
                moveTo(0f)
            }
        }

    fun setDragEdge(edge: DragEdge) {
        dragEdge = edge
    }

    fun addDrag(edge: DragEdge, child: View) {
        dragViews[edge] = child
        requestLayout()
    }

    val openStatus: Status
        get() = when {
            offset == 0f -> Status.Close
            offset >= extent() -> Status.Open
            else -> Status.Middle
        }

    fun open() = moveTo(extent())

    fun close() = moveTo(0f)

    private val horizontal get() = dragEdge == DragEdge.Left || dragEdge == DragEdge.Right

    // The surface moves towards negative x/y when the drag view sits at the right or bottom edge.
    private val sign get() = if (dragEdge == DragEdge.Right || dragEdge == DragEdge.Bottom) -1f else 1f

    private fun dragView(): View? = dragViews[dragEdge] ?: if (childCount > 1) getChildAt(0) else null

    private fun surface(): View? = if (childCount > 0) getChildAt(childCount - 1) else null

    private fun extent(): Float = dragView()?.let { if (horizontal) it.width else it.height }?.toFloat() ?: 0f

    private fun moveTo(amount: Float) {
        offset = amount.coerceIn(0f, extent())
        val shift = if (offset == 0f) 0f else sign * offset
        surface()?.apply {
            translationX = if (horizontal) shift else 0f
            translationY = if (horizontal) 0f else shift
        }
        val shown = dragView()
        for (i in 0 until childCount - 1) {
            val child = getChildAt(i)
            child.visibility = if (child === shown && offset > 0f) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val w = right - left
        val h = bottom - top
        val edges = dragViews.toList() + listOfNotNull(dragView()?.takeIf { it !in dragViews.values }?.let { dragEdge to it })
        for ((edge, v) in edges) {
            when (edge) {
                DragEdge.Right -> v.layout(w - paddingRight - v.measuredWidth, v.top, w - paddingRight, v.bottom)
                DragEdge.Left -> v.layout(paddingLeft, v.top, paddingLeft + v.measuredWidth, v.bottom)
                DragEdge.Bottom -> v.layout(v.left, h - paddingBottom - v.measuredHeight, v.right, h - paddingBottom)
                DragEdge.Top -> v.layout(v.left, paddingTop, v.right, paddingTop + v.measuredHeight)
            }
        }
        moveTo(offset)
    }

    /** Follows the finger once it has gone past the touch slop along the drag axis; true while dragging. */
    private fun track(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startOffset = offset
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val along = if (horizontal) ev.x - downX else ev.y - downY
                val across = if (horizontal) ev.y - downY else ev.x - downX
                if (!dragging && dragView() != null && abs(along) > touchSlop && abs(along) > abs(across)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) moveTo(startOffset + sign * along)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                moveTo(if (offset > extent() / 2) extent() else 0f)
                dragging = false
                return true
            }
        }
        return dragging
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = track(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val wasDragging = dragging
        val nowDragging = track(ev)
        if (nowDragging && !wasDragging) {
            // A drag that starts here is no tap: the press begun on ACTION_DOWN is cancelled.
            val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
            super.onTouchEvent(cancel)
            cancel.recycle()
        }
        if (nowDragging || wasDragging) return true
        return super.onTouchEvent(ev) || ev.actionMasked == MotionEvent.ACTION_DOWN
    }
}
