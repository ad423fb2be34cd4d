package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.adapters.FoodDiaryPagerAdapter
import com.ellelin.bodycal.diary.adapters.InfinitePagerAdapter
import com.ellelin.bodycal.diary.interfaces.PagerInterface
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.ParseUtils

import org.joda.time.Days
import org.joda.time.LocalDate

class FragmentFoodDiaryPager : Fragment(), ViewPager.OnPageChangeListener, PagerInterface {

    private lateinit var mPager: ViewPager
    private lateinit var mFragmentPagerAdapter: FoodDiaryPagerAdapter
    private lateinit var mInterface: MainInterface
    /**
     * 2001 marks "no starting date given". onCreateView tests for exactly this value.
     */
    private var mDateDifference = 2001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This makes sure that the container activity has implemented the callback interface.
        // If not, it throws an exception
        try {
            // The host activity must implement MainInterface. Otherwise the cast failure is
            // rethrown with a clearer message.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MainActivity")
        }

        // set configured Date to Fragment
        if (arguments!= null) {
            arguments?.let {
                val stringDateToConvert = it.getString(ARG_DATE)
                val dateToConvert = ParseUtils.getParseDateFromString(stringDateToConvert)
                // Whole calendar days from today to the starting date, whatever their times of day.
                mDateDifference = Days.daysBetween(LocalDate(), LocalDate(dateToConvert)).days
            }
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout.
        val rootView = inflater.inflate(R.layout.fragment_food_diary_day_pager, container, false)

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        mPager = rootView.findViewById(R.id.viewPager)
        // Without a starting date, the adapter gets an offset of 0. Any other value is passed
        // through unchanged.
        mFragmentPagerAdapter = if (mDateDifference ==  2001) {
            FoodDiaryPagerAdapter(childFragmentManager,0)
        } else {
            FoodDiaryPagerAdapter(childFragmentManager, mDateDifference)
        }

        // Setup infinite pager
        val infinitePagerAdapter = InfinitePagerAdapter(mFragmentPagerAdapter)
        // The pager shows the wrapping InfinitePagerAdapter, not mFragmentPagerAdapter directly.
        mPager.adapter = infinitePagerAdapter
        // Start in the middle on the starting day, so earlier days can be swiped to as well
        mPager.currentItem = infinitePagerAdapter.startPosition

        mPager.addOnPageChangeListener(this)

        // Keep loaded pages (default 1 (1 page on each side)
        mPager.offscreenPageLimit = 0
        return rootView
    }

    override fun movePagerLeft() {
        // Steps one page back and also stores 1 as the diary screen preference.
        mPager.currentItem = mPager.currentItem - 1
        SharedPrefs.setDiaryScreenPrefs(context,1)
    }

    override fun movePagerRight() {
        // Steps one page forward and stores the same preference value as movePagerLeft.
        mPager.currentItem = mPager.currentItem + 1
        SharedPrefs.setDiaryScreenPrefs(context,1)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
    }


    companion object {
        val LOG_TAG = FragmentFoodDiaryPager::class.java.simpleName
        /**
         * Argument key for the starting date string, which onCreate parses with ParseUtils.
         */
        var ARG_DATE = "startingDate"
            private set

        fun newInstance(date: String): FragmentFoodDiaryPager {
            val fragment = FragmentFoodDiaryPager()
            val args = Bundle()
            args.putString(ARG_DATE, date)
            fragment.arguments = args
            return fragment
        }
    }
}
