package com.ellelin.bodycal.main.utils

/**
 * Stateless; the companion function needs no instance.
 */
class CalculationsMaths {
    companion object {
        /**
         * Converts the outputted f value into a percentage based on
         * the given value out of 100 (out of, so total)
         */
        fun percent(amount: Double, total: Double) : Int{
            // Truncated toward zero: 2 of 3 gives 66.
            return ((100f * amount / total).toInt())
        }

        fun percent(amount: Int, total: Int) : Int = percent(amount.toDouble(), total.toDouble())
    }
}
