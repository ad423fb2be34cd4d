package com.ellelin.bodycal.main.views.kenburnsview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

/**
 * ImageView that fills itself with its image and slowly zooms in while it pans from the top left
 * towards the bottom right, then back, for as long as it is attached to a window.
 */
class KenBurnsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {

    private val mMatrix = Matrix()
    private var mProgress = 0f
    private val mAnimator = ValueAnimator.ofFloat(0f, 1f)

    init {
        scaleType = ScaleType.MATRIX
        mAnimator.duration = DURATION
        mAnimator.repeatCount = ValueAnimator.INFINITE
        mAnimator.repeatMode = ValueAnimator.REVERSE
        mAnimator.interpolator = AccelerateDecelerateInterpolator()
        mAnimator.addUpdateListener {
            mProgress = it.animatedValue as Float
            updateMatrix()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mAnimator.start()
    }

    override fun onDetachedFromWindow() {
        mAnimator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    /**
     * Scales the image to cover the view, zooms it by up to MAX_ZOOM and moves it by the part
     * that sticks out, both by the animation's progress.
     */
    private fun updateMatrix() {
        val image = drawable ?: return
        val viewWidth = (width - paddingLeft - paddingRight).toFloat()
        val viewHeight = (height - paddingTop - paddingBottom).toFloat()
        val imageWidth = image.intrinsicWidth.toFloat()
        val imageHeight = image.intrinsicHeight.toFloat()
        if (viewWidth <= 0f || viewHeight <= 0f || imageWidth <= 0f || imageHeight <= 0f) {
            return
        }
        val scale = Math.max(viewWidth / imageWidth, viewHeight / imageHeight) * (1f + MAX_ZOOM * mProgress)
        val overX = imageWidth * scale - viewWidth
        val overY = imageHeight * scale - viewHeight
        mMatrix.setScale(scale, scale)
        mMatrix.postTranslate(-overX * mProgress, -overY * mProgress)
        imageMatrix = mMatrix
    }

    companion object {
        private const val DURATION = 15000L
        private const val MAX_ZOOM = 0.2f
    }
}
