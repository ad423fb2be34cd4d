package com.ellelin.bodycal.main.views

import android.content.Context
import android.content.res.ColorStateList
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellelin.bodycal.R

/**
 * MainActivity's floating menu. It creates a main FloatingActionButton and four item buttons,
 * each with a label: 0 water, 1 food, 2 exercise, 3 measurement. Tapping the main button opens
 * the items on a quarter circle above and left of it (radius = main button size × multipleOfFB,
 * each label mItemGap pixels above its button), or closes them again. Tapping an item closes the
 * menu and reports the item's index. Place it at bottom|end of its parent; it grows up and left
 * while open.
 */
class FloatingActionMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    interface OnMenuItemClickListener {
        fun onMenuItemClick(menu: FloatingActionMenu?, index: Int, button: FloatingActionButton?)
    }

    private val mMainButton = FloatingActionButton(context)
    private val mItems = ArrayList<FloatingActionButton>()
    private val mLabels = ArrayList<TextView>()
    private var mListener: OnMenuItemClickListener? = null
    private var mMultipleOfFB = 2f
    private var mItemGap = 0
    private var mOpen = false

    // Extent of the children around the main button's centre, worked out in onMeasure
    private var mMaxX = 0f
    private var mMaxY = 0f

    init {
        mMainButton.setImageResource(android.R.drawable.ic_input_add)
        mMainButton.setOnClickListener { setOpen(!mOpen) }
        addView(mMainButton)

        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        for (index in ITEM_LABELS.indices) {
            val label = TextView(context)
            label.setText(ITEM_LABELS[index])
            label.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
            label.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            label.setPadding(padding, padding / 2, padding, padding / 2)
            label.visibility = View.GONE
            mLabels.add(label)
            addView(label)

            val item = FloatingActionButton(context)
            item.size = FloatingActionButton.SIZE_MINI
            item.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, ITEM_COLORS[index]))
            item.contentDescription = label.text
            item.visibility = View.GONE
            item.setOnClickListener {
                setOpen(false)
                mListener?.onMenuItemClick(this, index, item)
            }
            mItems.add(item)
            addView(item)
        }
    }

    fun setMultipleOfFB(multiple: Float) {
        mMultipleOfFB = multiple
        requestLayout()
    }

    fun setmItemGap(gap: Int) {
        mItemGap = gap
        requestLayout()
    }

    fun setOnMenuItemClickListener(listener: OnMenuItemClickListener) {
        mListener = listener
    }

    private fun setOpen(open: Boolean) {
        mOpen = open
        for (index in mItems.indices) {
            if (open) {
                mItems[index].show()
            } else {
                mItems[index].visibility = View.GONE
            }
            mLabels[index].visibility = if (open) View.VISIBLE else View.GONE
        }
        mMainButton.animate().rotation(if (open) 45f else 0f)
        requestLayout()
    }

    /**
     * Calls place with each shown child and the offset of its centre from the main button's centre.
     */
    private inline fun forEachShownChild(place: (View, Float, Float) -> Unit) {
        place(mMainButton, 0f, 0f)
        if (!mOpen) {
            return
        }
        val radius = mMainButton.measuredWidth * mMultipleOfFB
        for (index in mItems.indices) {
            // From straight up (90 degrees) to straight left (180 degrees)
            val angle = Math.toRadians(90.0 + 90.0 * index / (mItems.size - 1))
            val x = (radius * Math.cos(angle)).toFloat()
            val y = (-radius * Math.sin(angle)).toFloat()
            val item = mItems[index]
            val label = mLabels[index]
            place(item, x, y)
            place(label, x, y - item.measuredHeight / 2f - mItemGap - label.measuredHeight / 2f)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var minX = 0f
        var minY = 0f
        mMaxX = 0f
        mMaxY = 0f
        forEachShownChild { child, x, y ->
            minX = Math.min(minX, x - child.measuredWidth / 2f)
            minY = Math.min(minY, y - child.measuredHeight / 2f)
            mMaxX = Math.max(mMaxX, x + child.measuredWidth / 2f)
            mMaxY = Math.max(mMaxY, y + child.measuredHeight / 2f)
        }
        val width = paddingLeft + paddingRight + Math.ceil((mMaxX - minX).toDouble()).toInt()
        val height = paddingTop + paddingBottom + Math.ceil((mMaxY - minY).toDouble()).toInt()
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The main button sits in the bottom right corner
        val centreX = (r - l) - paddingRight - mMaxX
        val centreY = (b - t) - paddingBottom - mMaxY
        forEachShownChild { child, x, y ->
            val left = Math.round(centreX + x - child.measuredWidth / 2f)
            val top = Math.round(centreY + y - child.measuredHeight / 2f)
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    companion object {
        private val ITEM_LABELS = intArrayOf(R.string.frag_food_diary_water, R.string.frag_food_diary_food,
                R.string.frag_food_diary_exercise, R.string.fab_menu_measurement)
        private val ITEM_COLORS = intArrayOf(R.color.primary_light_blue, R.color.primary_lime_green,
                R.color.primary_red, R.color.primary_dark_grey)
    }
}
