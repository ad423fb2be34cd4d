/*
 * Supplies the two tabs of the food search pager: search results at position 0 and recent foods at
 * position 1. Tab titles are read from string resources once, when the adapter is built.
 */
package com.ellelin.bodycal.diary.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryFoodSearchItems
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryFoodSearchRecent

class FoodDiarySearchPagerAdapter(fm: FragmentManager, context: Context) : SmartFragmentStatePagerAdapter(fm) {

    internal val PAGE_COUNT = 2
    private val tabTitles = arrayOf(context.getString(R.string.search), context.getString(R.string.recent))

    override fun getCount(): Int {
        return PAGE_COUNT
    }


    /**
     * A new fragment is created on each call; any position other than 1 gives the search fragment.
     */
    override fun getItem(position: Int): Fragment {

        when (position) {
            0 -> {
                return FragmentFoodDiaryFoodSearchItems.newInstance()
            }
            1 -> {
                return FragmentFoodDiaryFoodSearchRecent.newInstance()
            }
            else -> {
                return FragmentFoodDiaryFoodSearchItems.newInstance()
            }
        }


    }

    /**
     * Titles are indexed directly, so a position outside 0 to 1 throws.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }


}
