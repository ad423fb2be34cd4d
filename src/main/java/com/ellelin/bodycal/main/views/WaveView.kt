package com.ellelin.bodycal.main.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

/**
 * The water screen's container that fills to waterLevelRatio (0 empty, 1 full) with two waves, a
 * behind and a front one, moving sideways with waveShiftRatio. WaveUtils animates both values.
 * The colours are given as colour resources (R.color.*), as the water screen passes them.
 */
class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    enum class ShapeType { CIRCLE, SQUARE }

    var shapeType = ShapeType.CIRCLE
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Height of the water, 0f empty to 1f full. Values outside are drawn as empty or full.
     */
    var waterLevelRatio = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Sideways shift of the waves in wave lengths; 0f and 1f look the same.
     */
    var waveShiftRatio = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val mBehindPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val mFrontPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val mShapePath = Path()
    private val mWavePath = Path()

    /**
     * @param width border width in pixels
     * @param color colour resource of the border
     */
    fun setBorder(width: Int, @ColorRes color: Int) {
        mBorderPaint.strokeWidth = width.toFloat()
        mBorderPaint.color = ContextCompat.getColor(context, color)
        invalidate()
    }

    /**
     * @param behindWaveColor colour resource of the wave behind
     * @param frontWaveColor colour resource of the wave in front
     */
    fun setWaveColor(@ColorRes behindWaveColor: Int, @ColorRes frontWaveColor: Int) {
        mBehindPaint.color = ContextCompat.getColor(context, behindWaveColor)
        mFrontPaint.color = ContextCompat.getColor(context, frontWaveColor)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val width = (getWidth() - paddingLeft - paddingRight).toFloat()
        val height = (getHeight() - paddingTop - paddingBottom).toFloat()
        if (width <= 0f || height <= 0f) {
            return
        }
        val border = mBorderPaint.strokeWidth
        val size = Math.min(width, height)
        val centreX = left + width / 2f
        val centreY = top + height / 2f

        // The water is cut to the inside of the border
        mShapePath.reset()
        when (shapeType) {
            ShapeType.CIRCLE -> mShapePath.addCircle(centreX, centreY, size / 2f - border, Path.Direction.CW)
            ShapeType.SQUARE -> mShapePath.addRect(centreX - size / 2f + border, centreY - size / 2f + border,
                    centreX + size / 2f - border, centreY + size / 2f - border, Path.Direction.CW)
        }

        val level = Math.max(0f, Math.min(1f, waterLevelRatio))
        if (level > 0f) {
            canvas.save()
            canvas.clipPath(mShapePath)
            val shapeTop = centreY - size / 2f + border
            val shapeHeight = size - 2 * border
            val waterTop = shapeTop + shapeHeight * (1f - level)
            val amplitude = shapeHeight * AMPLITUDE_RATIO
            drawWave(canvas, mBehindPaint, centreX - size / 2f, size, waterTop, amplitude, waveShiftRatio + BEHIND_OFFSET)
            drawWave(canvas, mFrontPaint, centreX - size / 2f, size, waterTop, amplitude, waveShiftRatio)
            canvas.restore()
        }

        if (border > 0f) {
            val inset = border / 2f
            when (shapeType) {
                ShapeType.CIRCLE -> canvas.drawCircle(centreX, centreY, size / 2f - inset, mBorderPaint)
                ShapeType.SQUARE -> canvas.drawRect(centreX - size / 2f + inset, centreY - size / 2f + inset,
                        centreX + size / 2f - inset, centreY + size / 2f - inset, mBorderPaint)
            }
        }
    }

    /**
     * Fills everything below one sine wave that spans the shape once, shifted by shift wave lengths.
     */
    private fun drawWave(canvas: Canvas, paint: Paint, left: Float, length: Float, waterTop: Float,
                         amplitude: Float, shift: Float) {
        mWavePath.reset()
        mWavePath.moveTo(left, height.toFloat())
        var step = 0
        while (step <= WAVE_STEPS) {
            val x = left + length * step / WAVE_STEPS
            val angle = 2 * Math.PI * (step.toDouble() / WAVE_STEPS + shift)
            mWavePath.lineTo(x, waterTop + amplitude * Math.sin(angle).toFloat())
            step++
        }
        mWavePath.lineTo(left + length, height.toFloat())
        mWavePath.close()
        canvas.drawPath(mWavePath, paint)
    }

    companion object {
        private const val AMPLITUDE_RATIO = 0.05f
        private const val BEHIND_OFFSET = 0.25f
        private const val WAVE_STEPS = 48
    }
}
