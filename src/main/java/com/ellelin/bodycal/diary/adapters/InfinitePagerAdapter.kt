package com.ellelin.bodycal.diary.adapters

import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Wraps another PagerAdapter and repeats its pages ROUNDS times, mapping every position onto
 * position % adapter.count. A pager set to startPosition can so be swiped both ways for
 * ROUNDS / 2 rounds of the wrapped pages. (ViewPager keeps its scroll position in Int and float
 * pixels, so the pages can't be endless in number without the pages slipping out of place.)
 */
class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    /**
     * A position in the middle that maps onto the wrapped adapter's first page.
     */
    val startPosition: Int
        get() = adapter.count * ROUNDS / 2

    private fun realPosition(position: Int) = position % adapter.count

    override fun getCount(): Int {
        return adapter.count * ROUNDS
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return adapter.instantiateItem(container, realPosition(position))
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        adapter.destroyItem(container, realPosition(position), `object`)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        adapter.setPrimaryItem(container, realPosition(position), `object`)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return adapter.isViewFromObject(view, `object`)
    }

    override fun startUpdate(container: ViewGroup) {
        adapter.startUpdate(container)
    }

    override fun finishUpdate(container: ViewGroup) {
        adapter.finishUpdate(container)
    }

    override fun getItemPosition(`object`: Any): Int {
        return adapter.getItemPosition(`object`)
    }

    override fun saveState(): Parcelable? {
        return adapter.saveState()
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        adapter.restoreState(state, loader)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return adapter.getPageTitle(realPosition(position))
    }

    override fun getPageWidth(position: Int): Float {
        return adapter.getPageWidth(realPosition(position))
    }

    companion object {
        private const val ROUNDS = 4
    }
}
