/*
 * Serves the two tabs of the exercise search screen, a search tab and a recent tab, each built
 * fresh from its newInstance factory. The tab titles are read from string resources once at
 * construction and share getItem's positions.
 */
package com.ellelin.bodycal.diary.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryExerciseSearchItems
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryExerciseSearchRecent
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryFoodSearchItems

class FoodDiaryExerciseSearchPagerAdapter(fm: FragmentManager, context: Context) : SmartFragmentStatePagerAdapter(fm) {


    internal val PAGE_COUNT = 2
    private val tabTitles = arrayOf(context.getString(R.string.search), context.getString(R.string.recent))

    override fun getCount(): Int {
        return PAGE_COUNT
    }

    override fun getItem(position: Int): Fragment {
        val fragment: Fragment

        // With a count of two, only positions 0 and 1 are requested. Any other value returns a
        // food search fragment.
        when (position) {
            0 -> {
                fragment = FragmentFoodDiaryExerciseSearchItems.newInstance()

            }
            1 -> fragment = FragmentFoodDiaryExerciseSearchRecent.newInstance()
            else -> fragment = FragmentFoodDiaryFoodSearchItems.newInstance()
        }
        return fragment
    }

    /**
     * The array is indexed directly, so position must be 0 or 1.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }
}
