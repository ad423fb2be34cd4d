/*
 * Shows one diary day. It loads the stored day for a date string or creates an empty one, builds a
 * DayInformation from the activity's user goal and the day's macronutrients, and fills a header
 * with the date, a calorie progress bar and the calories remaining. A four-tab strip picks which
 * child fragment fills the day frame, and the choice is kept in SharedPrefs as a screen number
 * from 1 to 4, while tab positions run from 0 to 3. The arrow buttons and the date picker move to
 * another date by asking the activity to replace the pager with one for that date. Child fragments
 * read and change the day through FoodDiaryDayInterface.
 */
package com.ellelin.bodycal.diary.fragments

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.diary.interfaces.PagerInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.DayInformation
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.FoodDiaryUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FragmentFoodDiaryDay : Fragment(), FoodDiaryDayInterface {

    /**
     * Set from the arguments in onCreate, so it is empty until then; it is the key for the
     * database lookup and the base for the previous/next date.
     */
    var mDateString: String = ""
    /**
     * Stays null, or keeps its old value, until populateDayData has both a user goal and macro
     * values; setDiaryFragment does nothing while it is null.
     */
    var mDayInformation: DayInformation? = null

    //views
    lateinit var mDateText: AppCompatTextView
    lateinit var mSubtitleText: AppCompatTextView
    lateinit var mLeftButton: AppCompatImageButton
    lateinit var mRightButton: AppCompatImageButton
    lateinit var mProgressBar: ProgressBar
    lateinit var mInterface: MainInterface

    private var mFoodDay: FoodDiaryDay? = null
    private var mPagerInterface: PagerInterface? = null

    private lateinit var mTabLayout: TabLayout

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Setup
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ARG_DATE_STRING is the key written by newInstance.
        arguments?.let {
            mDateString = it.getString(ARG_DATE_STRING)
        }
        // mInterface must be bound here, before onCreateView, because setToolbar and
        // populateDayData call it.
        try {
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + MainActivity::class.java.simpleName)
        }
        try {
            mPagerInterface = parentFragment as PagerInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(parentFragment.toString() + " must implement " + FragmentPagerAdapter::class.java.simpleName)
        }
    }

    /**
     * Replaces whatever is in day_frame through the child fragment manager, so only the area below
     * the header changes. commitAllowingStateLoss lets the swap run even after state has been
     * saved, but that change may then be lost when the fragment is restored.
     */
    fun swapFragments(fragment: Fragment, addToBackstack: Boolean, title: String) {
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_up, 0, 0, R.anim.slide_down)
        transaction.replace(R.id.day_frame, fragment)
        if (addToBackstack) transaction.addToBackStack(title)
        transaction.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_food_diary_day, container, false)

        mDateText = view.findViewById(R.id.day_date_title)
        mSubtitleText = view.findViewById(R.id.day_date_subtitle)
        mLeftButton = view.findViewById(R.id.day_left_button)
        mRightButton = view.findViewById(R.id.day_right_button)
        mProgressBar = view.findViewById(R.id.day_progress_cals)
        mTabLayout = view.findViewById(R.id.day_sliding_tabs)

        setToolbar()
        setTabLayout()

        return view
    }

    private fun setToolbar() {
        mInterface.setTitle(getString(R.string.app_name), true, 0f)
        mInterface.setHomeAsUp(false)
    }

    /**
     * The tab order fixes the screen numbers: tab index plus one equals the number passed to
     * setDiaryFragment. The first tab shows the locale's infinity symbol as its label.
     */
    private fun setTabLayout() {

        mTabLayout.addTab(mTabLayout.newTab().setText(DecimalFormatSymbols.getInstance().infinity))
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.frag_food_diary_food)))
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.frag_food_diary_exercise)))
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.frag_food_diary_water)))

        // Turns the stored 1-based screen number into a tab index; for example, a stored 3 selects
        // the exercise tab at index 2. This runs before the listener is attached, so no fragment
        // is swapped here. An index outside the tabs gives null and nothing is selected.
        mTabLayout.getTabAt(SharedPrefs.getDiaryScreenPrefs(context) - 1)?.select()

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only the first tab, the overview, shows the floating action button.
                when (mTabLayout.selectedTabPosition) {
                    0 -> {
                        setDiaryFragment(1)
                        mInterface.showFAB(true) }
                    1 -> {
                        setDiaryFragment(2)
                        mInterface.showFAB(false) }
                    2 -> {
                        setDiaryFragment(3)
                        mInterface.showFAB(false) }
                    3 -> {
                        setDiaryFragment(4)
                        mInterface.showFAB(false) }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // populateDayData must run before setDiaryFragment, because setDiaryFragment needs
        // mDayInformation to be set.
        ifNotNull(context) { mContext ->
            populateDayData(mContext)

            //setup button clicks
            mRightButton.setOnClickListener {
                // The right button moves one day forward and the left one moves one day back. Each
                // replaces the whole pager through the activity rather than swapping a child here.
                val foodDiary = FragmentFoodDiaryPager.newInstance(ParseUtils.getDatePlusOrMinusForward(mDateString, 1))
                mInterface.swapFragments(foodDiary, false, FragmentFoodDiaryPager.LOG_TAG, 1)
            }

            mLeftButton.setOnClickListener {
                val foodDiary = FragmentFoodDiaryPager.newInstance(ParseUtils.getDatePlusOrMinus(mDateString, -1))
                mInterface.swapFragments(foodDiary, false, FragmentFoodDiaryPager.LOG_TAG, 1)
            }

            mDateText.setOnClickListener { openDatePicker() }

            // Restores the last screen that was shown. setDiaryFragment also writes the same
            // number back to the prefs.
            setDiaryFragment(SharedPrefs.getDiaryScreenPrefs(context))

            // Stored values outside 1 to 4 leave the floating action button as it was.
            when (SharedPrefs.getDiaryScreenPrefs(context)) {
                1 -> mInterface.showFAB(true)
                2 -> mInterface.showFAB(false)
                3 -> mInterface.showFAB(false)
                4 -> mInterface.showFAB(false)
            }
        }
    }

    internal fun populateDayData(mContext: Context) {
        // Looks up the stored day whose date matches mDateString.
        mFoodDay = DataSourceFoodDiaryDay(mContext).getItemWithDate(mDateString)
        var temp = mFoodDay?.let { it.populate(mContext, it) }
        // An empty day is created when no row is found or when populate returns null. The new day
        // is not passed through populate.
        if (mFoodDay == null || temp == null) createEmptyDay(mContext)

        mFoodDay?.let {
            // Both the goal and the macro values must be non-null. Otherwise the header is not
            // updated and mDayInformation keeps any earlier value.
            ifNotNullDouble(mInterface.userGoal, it.getMacronutrientValues()) { userGoal, macrovalues ->
                mDayInformation = DayInformation(mDateString, mInterface.user, userGoal, macrovalues, it.getExerciseList())

                ifNotNull(mDayInformation) { dayInformation ->
                    //set header date text
                    mDateText.text = dayInformation.getUserDateString()

                    //set progress bar
                    mProgressBar.progress = dayInformation.getPercentEnergyKCal()
                    // The helper returns the progress bar it painted, so the field is reassigned
                    // with that result.
                    mProgressBar = Utils.paintProgressBarBasedOnPercent(dayInformation.getPercentEnergyKCal(), mContext, mProgressBar)
                    mProgressBar.animate()

                    //subtitle day text
                    var subtitleTempString = dayInformation.getCaloriesRemaining().toString() +
                            " " + getString(R.string.frag_food_diary_cals_remaining)
                    mSubtitleText.text = subtitleTempString
                }
            }
        }
    }

    /**
     * Opens on today's date. The picked date is formatted with ParseUtils.PARSE_DATE_FORMAT so the
     * pager receives the same date format that the rest of the code parses. monthOfYear is passed
     * straight to Calendar.MONTH, which is also zero-based.
     */
    internal fun openDatePicker() {
        activity?.hideKeyboard()
        val myCalendar = Calendar.getInstance()
        val dialog = DatePickerFragmentDialog.newInstance(object : DatePickerFragmentDialog.OnDateSetListener {
            override fun onDateSet(view: DatePickerFragmentDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                val newFormat = ParseUtils.PARSE_DATE_FORMAT
                val sdf = SimpleDateFormat(newFormat, Locale.getDefault())
                val s = sdf.format(myCalendar.time)

                val foodDiary = FragmentFoodDiaryPager.newInstance(s)
                mInterface.swapFragments(foodDiary, false, FragmentFoodDiaryPager.LOG_TAG, 1)
            }
        }, // set the date the date picker should show
                myCalendar.get(Calendar.YEAR), // initial year
                myCalendar.get(Calendar.MONTH), // initial month
                myCalendar.get(Calendar.DAY_OF_MONTH) // initial day
        )

        // Shown with this fragment's own manager, not the child manager.
        dialog.show(fragmentManager, "tag")
    }

    private fun createEmptyDay(checkedContext: Context) {
        mFoodDay = FoodDiaryUtils.createNewEmptyFoodDay(checkedContext, mDateString)
    }

    /**
     * Saves the screen number before choosing a fragment, so even a number with no matching case
     * is stored. For example, frag 1 with an actual energyKCal of 0.0 shows the empty-day fragment
     * instead of the overview.
     */
    fun setDiaryFragment(frag: Int) {
        ifNotNull(mDayInformation) { dayInformation ->
            var fragment: Fragment? = null
            SharedPrefs.setDiaryScreenPrefs(context, frag)

            when (frag) {
                1 -> {
                    fragment = FragmentFoodDiaryOverview.newInstance()

                    if (dayInformation.getActualMacroValues().energyKCal == 0.0) {
                        fragment = FragmentFoodDiaryEmpty.newInstance()
                    }
                }
                2 -> {
                    fragment = FragmentFoodDiaryFood.newInstance()
                }
                3 -> {
                    fragment = FragmentFoodDiaryExercise.newInstance()
                }
                4 -> {
                    fragment = FragmentWater.newInstance(true)
                }
            }
            fragment?.let {
                // The swap is not added to the back stack, so Back does not step through earlier
                // tabs.
                swapFragments(it, false, LOG_TAG)
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Interface
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    override val foodDayObject: FoodDiaryDay? get() {
        return mFoodDay
    }

    override val dayInformation: DayInformation? get() {
        return mDayInformation
    }

    /**
     * Adds to the current intake and treats null as 0, so 500 plus 250 gives 750. It does nothing
     * when mFoodDay is null. It does not refresh the header.
     */
    override fun setWaterFoodDay(water: Int) {
        mFoodDay?.waterIntake = (mFoodDay?.waterIntake
                ?: 0)?.plus(water)
    }

    /**
     * After storing the object, populateDayData runs again. That call reads the day by date from
     * DataSourceFoodDiaryDay into mFoodDay and rebuilds the header.
     */
    override fun setFoodDayObject(foodDay: FoodDiaryDay) {
        mFoodDay = foodDay

        ifNotNull(context) { checkedContext ->
            populateDayData(checkedContext)
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Helpers
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    companion object {
        val LOG_TAG = FragmentFoodDiaryDay::class.java.simpleName
        val ARG_DATE_STRING = "date_string"

        /**
         * The date string may be null; onCreate reads it back under ARG_DATE_STRING.
         */
        fun newInstance(dateString: String?): FragmentFoodDiaryDay {

            val fragment = FragmentFoodDiaryDay()
            val args = Bundle()
            args.putString(ARG_DATE_STRING, dateString)
            fragment.arguments = args
            return fragment
        }
    }
}
