package com.ellelin.bodycal.diary.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.ViewGroup

/**
 * FragmentStatePagerAdapter that remembers the fragment at each position while the pager holds
 * it, so a screen can hand results to the fragment of the current tab.
 */
abstract class SmartFragmentStatePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val mRegisteredFragments = SparseArray<Fragment>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        mRegisteredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        mRegisteredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * @return the fragment at position, or null while the pager holds none there
     */
    fun getRegisteredFragment(position: Int): Fragment? {
        return mRegisteredFragments.get(position)
    }
}
