package com.ellelin.bodycal.diary.adapters

import android.support.v4.app.FragmentActivity
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay
import com.ellelin.bodycal.main.utils.ParseUtils
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Which day each page of the diary pager shows, for a pager opened on today and on a later day. */
@RunWith(RobolectricTestRunner::class)
class FoodDiaryPagerAdapterTest {

    @Test
    fun pagesAreConsecutiveDaysBothWays() {
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val today = LocalDate()
        for (start in listOf(0, 3)) {
            val adapter = FoodDiaryPagerAdapter(fm, start)
            for (step in listOf(-2, -1, 0, 1, 2)) {
                // page 0 is the starting day; swiping back from it wraps to the last pages
                val day = adapter.getItem((2000 + step) % 2000) as FragmentFoodDiaryDay
                val date = LocalDate(ParseUtils.getParseDateFromString(day.arguments!!.getString(FragmentFoodDiaryDay.ARG_DATE_STRING)))
                assertEquals("start $start, step $step", today.plusDays(start + step), date)
            }
        }
    }
}
