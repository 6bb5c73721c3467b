/*
 * Caps a RecyclerView's height using a maxHeight read from layout attributes at construction.
 * onMeasure lets the normal measurement run first, then only shrinks the result when it exceeds
 * that cap.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

import br.com.mibevel.utils.ui.R

/**
 * Limits RecyclerView height.
 */
class LimitedRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

	/**
	 * Zero means no cap. It stays zero when no attributes are passed or the attribute is unset.
	 */
	private var maxHeight: Int = 0

	init {
		if (attrs != null) {
			val array = context.obtainStyledAttributes(attrs, R.styleable.LimitedRecyclerView)
			maxHeight = array.getDimensionPixelSize(R.styleable.LimitedRecyclerView_maxHeight, 0)
			array.recycle()
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		// A positive cap below the measured height applies: with maxHeight 300 and a measured 500,
		// the height becomes 300, while a measured 200 is kept.
		if (maxHeight in 1..(measuredHeight - 1)) {
			setMeasuredDimension(measuredWidth, maxHeight)
		}
	}
}
