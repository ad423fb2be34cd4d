/*
 * Places a lifter in a bodyweight band and rates a one-rep max against a StrengthStandard's
 * novice, intermediate, advanced and elite thresholds. getLevel returns a localized label and
 * getLevelPercent a fixed percentage; both test the same conditions in the same order, so a given
 * lift yields a matching label and percent.
 */
package com.ellelin.bodycal.main.utils

import android.content.Context

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.StrengthStandard

class StrengthStandardUtils {
    companion object {
        /**
         * The fraction is dropped before the ranges are tested, and neighbouring ranges share
         * endpoints, so the earlier branch wins: 110 gives 100, 115.7 gives 110, 300 gives 290 and
         * 500 gives 300. Under 100, or 501 and up, gives 100.
         */
        fun getBodyweightCategory(bodyweight: Double): Int {
            return when {
                bodyweight in 100..110 -> 100
                bodyweight in 110..120 -> 110
                bodyweight in 120..130 -> 120
                bodyweight in 130..140 -> 130
                bodyweight in 140..150 -> 140
                bodyweight in 150..160 -> 150
                bodyweight in 160..170 -> 160
                bodyweight in 170..180 -> 170
                bodyweight in 180..190 -> 180
                bodyweight in 190..200 -> 190
                bodyweight in 200..210 -> 200
                bodyweight in 210..220 -> 210
                bodyweight in 220..230 -> 220
                bodyweight in 230..240 -> 230
                bodyweight in 240..250 -> 240
                bodyweight in 250..260 -> 250
                bodyweight in 260..270 -> 260
                bodyweight in 270..280 -> 270
                bodyweight in 280..290 -> 280
                bodyweight in 290..300 -> 290
                bodyweight in 300..500 -> 300
                else -> 100
            }
        }

        /**
         * Only 0 gives Female; 1 and every other value give Male.
         */
        fun getGender(gender: Int): String {
            return when (gender) {
                0 -> "Female"
                1 -> "Male"
                else -> "Male"
            }
        }

        /**
         * Bounds are inclusive and branches are tried in order, so a lift equal to a threshold
         * takes the lower band: with novice at 100, a max of 100 is beginner. Each later band is
         * named after its lower threshold. With positive thresholds, a negative max, or one above
         * both elite and 2000, gives the unknown-error string.
         */
        fun getLevel(checkedContext: Context, oneRepMax: Int, strengthStandard: StrengthStandard): String {
            return when {
                oneRepMax >= 0 && strengthStandard.novice >= oneRepMax -> checkedContext.getString(R.string.beginner)
                strengthStandard.novice <= oneRepMax && strengthStandard.intermediate >= oneRepMax -> checkedContext.getString(R.string.novice)
                strengthStandard.intermediate <= oneRepMax && strengthStandard.advanced >= oneRepMax -> checkedContext.getString(R.string.intermediate)
                strengthStandard.advanced <= oneRepMax && strengthStandard.elite >= oneRepMax -> checkedContext.getString(R.string.advanced)
                strengthStandard.advanced <= oneRepMax && 2000 >= oneRepMax -> checkedContext.getString(R.string.elite)
                else -> checkedContext.getString(R.string.error_unknown)
            }

        }

        /**
         * Mirrors getLevel's conditions: 5, 20, 50, 80 and 95 for the beginner to elite bands, and
         * 0 where getLevel gives the unknown-error string.
         */
        fun getLevelPercent(checkedContext: Context, oneRepMax: Int, strengthStandard: StrengthStandard): Int {
            return when {
                oneRepMax >= 0 && strengthStandard.novice >= oneRepMax -> 5
                strengthStandard.novice <= oneRepMax && strengthStandard.intermediate >= oneRepMax -> 20
                strengthStandard.intermediate <= oneRepMax && strengthStandard.advanced >= oneRepMax -> 50
                strengthStandard.advanced <= oneRepMax && strengthStandard.elite >= oneRepMax -> 80
                strengthStandard.advanced <= oneRepMax && 2000 >= oneRepMax -> 95
                else -> 0
            }

        }
    }
}
