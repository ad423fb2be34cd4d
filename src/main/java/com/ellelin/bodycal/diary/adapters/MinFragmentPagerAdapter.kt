package com.ellelin.bodycal.diary.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

/**
 * Wrapper adapter around another FragmentPagerAdapter. When the wrapped adapter holds only one,
 * two or three items, this adapter reports more items (4 for one item, twice the count for two or
 * three items) and maps every position back onto the wrapped items, so the caller can loop over them.
 */
class MinFragmentPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm)
{

    /**
     * Holds the adapter that is wrapped by this instance.
     */
    private var adapter:FragmentPagerAdapter? = null

    /**
     * Must be called before the pager asks for count or items, or the !! calls throw.
     */
    fun setAdapter(adapter: FragmentPagerAdapter)
    {
        this.adapter = adapter
    }

    /**
     * Returns the number of items known to the caller, NOT the number of items
     * in the adapter that was actually set.
     * @return 4 for one adapter item, twice the number of adapter items for two or three, otherwise the adapter items
     */
    override fun getCount(): Int {
        val realCount = adapter!!.count
        return when (realCount) {
            // Example: one fragment is reported as 4 pages, all mapped to item 0 by getItem.
            1 -> 4
            // Example: three fragments become 6 pages; page 4 maps to item 4 % 3 = 1.
            2, 3 -> realCount * 2 // We are faking a larger position
            else -> realCount
        }
    }

    /**
     *  Wrapped so it just forwards this method to the wrapped adapter.
     * @param view left over argument: in fact a View
     * @param object left over argument: in fact a fragment
     * @return adapter#isViewFromObject
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return adapter!!.isViewFromObject(view, `object`)
    }

    /**
     * Returns the fragment at position, but enforces this as specified by the MinFragmentPagerAdapter
     * @param position any position to let caller 'think' there are many fragments
     * @return the fragment retrieved from the wrapped adapter
     */
    override fun getItem(position: Int): Fragment {
        // In case of the actual adapter is smaller, try to fix the position
        val realCount = adapter!!.count
        return when (realCount) {
            1 -> adapter!!.getItem(0) // We are forcing position 0
            // Must use the same count rules as getCount so every reported page maps to a real
            // item.
            2, 3 -> adapter!!.getItem(position % realCount)
            else -> adapter!!.getItem(position)
        }
    }
}
