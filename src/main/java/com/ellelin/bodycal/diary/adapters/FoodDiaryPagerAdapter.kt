/*
 * Supplies 2000 pages of FragmentFoodDiaryDay, each built for a date from
 * ParseUtils.getDatePlusOrMinus with a signed offset taken from the page position. Positions up to
 * 1000 count forward, higher positions count backward from the end, and a nonzero mDateDifference
 * is added to every offset.
 */
package com.ellelin.bodycal.diary.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay
import com.ellelin.bodycal.main.utils.ParseUtils

class FoodDiaryPagerAdapter(fm: FragmentManager, val mDateDifference: Int) : FragmentStatePagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {

        var correctPosition : Int = position
        val fragment: Fragment
        // Positions above 1000 become negative: 1999 gives -1 and 1001 gives -999, while 1000
        // itself stays 1000.
        if (correctPosition > 1000) {

            correctPosition = -Math.abs(position - NUMBER_OF_PAGES)

        }

        // With no date difference the corrected position alone is the offset.
        if (mDateDifference == 0) {
            fragment = FragmentFoodDiaryDay.newInstance(ParseUtils.getDatePlusOrMinus(correctPosition))
        } else {
            val dateDiffAndPosition: Int =  mDateDifference + correctPosition

            // With mDateDifference 3, position 2 gives 5 and position 1999 gives 3 + -1 = 2.
            if (correctPosition > 0) {
                fragment = FragmentFoodDiaryDay.newInstance(ParseUtils.getDatePlusOrMinus(dateDiffAndPosition))
            } else {
                fragment = FragmentFoodDiaryDay.newInstance(ParseUtils.getDatePlusOrMinus(dateDiffAndPosition))
            }
        }

        return fragment
    }


    override fun getCount(): Int {
        return NUMBER_OF_PAGES
    }

    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }


    companion object {

        private var NUMBER_OF_PAGES = 2000
    }

}
