/*
 * Shows a weight goal. On view creation it takes the goal from the host activity's MainInterface
 * and fills text views with the starting, current and goal weights, the amount lost or gained, the
 * amount remaining and the percent change, each in the unit stored in SharedPrefs, then draws a
 * pie chart of the amount lost against the amount remaining. Stored weights are treated as pounds
 * and converted for display. Week, month and overall tabs swap a child fragment into
 * progress_frame, picking a table or an empty screen by whether DataSourceProgress finds items in
 * a 7, 31 or 365 window. onCreate binds the interface and onCreateView binds the views before
 * onViewCreated reads and writes them.
 */
package com.ellelin.bodycal.goal.fragments

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.firebase.analytics.FirebaseAnalytics
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay
import com.ellelin.bodycal.goal.interfaces.GoalInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.twoDecimalPlaces

import java.util.ArrayList

/**
 * Implements GoalInterface only by holding a measurement code; the rest of the work runs from
 * lifecycle callbacks and the tab listener.
 */
class FragmentGoal : Fragment(),
        GoalInterface {

    companion object {
        val LOG_TAG: String = FragmentGoal::class.java.simpleName

        /**
         * Takes no arguments, so every instance starts with mGoal null and mMeasurement 0 until
         * the lifecycle fills them in.
         */
        fun newInstance(): FragmentGoal {
            return FragmentGoal()
        }
    }




    private var mUser: User? = null
    /**
     * Stays null when the activity reports no goal; populateTextViews then leaves every number
     * view with its layout text.
     */
    private var mGoal: GoalMain? = null
    private var mMeasurement: Int = 0

    /**
     * Set in onCreate; onViewCreated reads it, which is safe because onCreate runs first in the
     * fragment lifecycle.
     */
    private lateinit var mInterface: MainInterface

    private lateinit var mGoalPieChart: PieChart
    private lateinit var mTitleText: TextView
    private lateinit var mBodyText: TextView
    private lateinit var mStartingText: TextView
    private lateinit var mStartingNumber: TextView
    private lateinit var mCurrentText: TextView
    private lateinit var mCurrentNumber: TextView
    private lateinit var mGoalText: TextView
    private lateinit var mGoalNumber: TextView
    private lateinit var mLostText: TextView
    private lateinit var mLostNumber: TextView
    private lateinit var mRemainingText: TextView
    private lateinit var mRemainingNumber: TextView
    private lateinit var mChangeText: TextView
    private lateinit var mChangeNumber: TextView
    private lateinit var mTabLayout: TabLayout

    /**
     * Reset to the lost string on each populateTextViews run and switched to gained when weight
     * went up; it is also appended to the pie chart's center text.
     */
    private var mLostOrGainedWord = ""




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A host that does not implement MainInterface fails here with a message that names
            // the activity.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException){
            throw ClassCastException(activity.toString() + " must implement " + MainActivity::class.java.simpleName)
        }

    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_goal, container, false)

        mGoalPieChart = view.findViewById<PieChart>(R.id.goal_chart)
        mTitleText = view.findViewById<TextView>(R.id.goal_date)
        mBodyText = view.findViewById<TextView>(R.id.goal_body)
        mStartingText = view.findViewById<TextView>(R.id.starting_weight_text)
        mStartingNumber = view.findViewById<TextView>(R.id.starting_weight_number)
        mCurrentText = view.findViewById<TextView>(R.id.current_weight_text)
        mCurrentNumber = view.findViewById<TextView>(R.id.current_weight_number)
        mGoalText = view.findViewById<TextView>(R.id.goal_weight_text)
        mGoalNumber = view.findViewById<TextView>(R.id.goal_weight_number)
        mLostText = view.findViewById<TextView>(R.id.lost_text)
        mLostNumber = view.findViewById<TextView>(R.id.lost_number)
        mRemainingText = view.findViewById<TextView>(R.id.remaining_text)
        mRemainingNumber = view.findViewById<TextView>(R.id.remaining_number)
        mChangeText = view.findViewById<TextView>(R.id.change_text)
        mChangeNumber = view.findViewById<TextView>(R.id.change_number)
        mTabLayout = view.findViewById<TabLayout>(R.id.sliding_tabs)

        // The order of these calls fixes tab positions 0, 1 and 2, which the listener maps to
        // setGoalFragment codes 1, 2 and 3.
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.week)))
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.month)))
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.overall)))

        // With no context, neither the listener nor the first child fragment is set up.
        context?.let {
            mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {

                    // Reads selectedTabPosition rather than the tab argument; for example, the
                    // month tab at position 1 gives code 2, which checks the 31 window.
                    when (mTabLayout.selectedTabPosition) {
                        0 -> setGoalFragment(it, 1)
                        1 -> setGoalFragment(it, 2)
                        2 -> setGoalFragment(it, 3)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })

            // Runs after the listener is registered, so the tab changes made inside
            // checkForRecords also reach onTabSelected.
            checkForRecords(it)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs every time the view is created, so coming back to this fragment logs another event.
        sendAnalytics()

        // mGoal is replaced only when the activity has a goal; otherwise any earlier value is
        // kept.
        mInterface.userGoal?.let {
            mGoal = it
        }

        mUser = mInterface.user



        // The views written here were bound in onCreateView, which the lifecycle runs before
        // onViewCreated.
        populateTextViews()
    }

    private fun populateTextViews() {

        // Every view update below depends on a goal; without one, nothing is written.
        if (mGoal != null) {

            // Weight preference: 0 = kg, 1 = lbs, 2 = stone and lbs
            val tempStartingString: String
            when (SharedPrefs.getWeightPrefs(activity)) {
                0 -> {
                    // The kilogram result goes through checkIfInt as is, with no twoDecimalPlaces
                    // rounding, unlike the lost and remaining amounts.
                    tempStartingString = checkIfInt(((MeasurementConversions.convertLBtoKG(mGoal!!.getStartingWeight())).toString())) + getString(R.string.measurement_kg)
                }
                1 -> {
                    tempStartingString = checkIfInt((mGoal!!.getStartingWeight().toString())) + getString(R.string.measurement_lbs)
                }
                2 -> {
                    // Index 0 is shown with the stone unit and index 1 with pounds; each part is
                    // cut to an Int, so fractional pounds are dropped.
                    tempStartingString = MeasurementConversions.convertLBtoST(mGoal!!.getStartingWeight())[0].toInt().toString() + getString(R.string.measurement_st) +
                            " " + MeasurementConversions.convertLBtoST(mGoal!!.getStartingWeight())[1].toInt().toString() + getString(R.string.measurement_lbs)
                }
                else -> {
                    // An unknown preference value leaves the view empty.
                    tempStartingString = ""
                }
            }
            mStartingNumber.text = tempStartingString

            val tempCurrentString: String
            when (SharedPrefs.getWeightPrefs(activity)) {
                0 -> {
                    tempCurrentString = checkIfInt((MeasurementConversions.convertLBtoKG(mGoal!!.getCurrentWeight()).toString())) + getString(R.string.measurement_kg)
                }
                1 -> {
                    tempCurrentString = checkIfInt((mGoal!!.getCurrentWeight().toString())) + getString(R.string.measurement_lbs)
                }
                2 -> {
                    tempCurrentString = MeasurementConversions.convertLBtoST(mGoal!!.getCurrentWeight())[0].toInt().toString() + getString(R.string.measurement_st) +
                            " " + MeasurementConversions.convertLBtoST(mGoal!!.getCurrentWeight())[1].toInt().toString() + getString(R.string.measurement_lbs)
                }
                else -> {
                    tempCurrentString = ""
                }
            }
            mCurrentNumber.text = tempCurrentString

            val tempGoalString: String
            when (SharedPrefs.getWeightPrefs(activity)) {
                0 -> {
                    tempGoalString = checkIfInt((MeasurementConversions.convertLBtoKG(mGoal!!.getGoalWeight()).toString())) + getString(R.string.measurement_kg)
                }
                1 -> {
                    tempGoalString = checkIfInt((mGoal!!.getGoalWeight().toString())) + getString(R.string.measurement_lbs)
                }
                2 -> {
                    tempGoalString = MeasurementConversions.convertLBtoST(mGoal!!.getGoalWeight())[0].toInt().toString() + getString(R.string.measurement_st) +
                            " " + MeasurementConversions.convertLBtoST(mGoal!!.getGoalWeight())[1].toInt().toString() + getString(R.string.measurement_lbs)
                }
                else -> {
                    tempGoalString = ""
                }
            }
            mGoalNumber.text = tempGoalString

            // Default word; the branch below swaps it when weight did not go down.
            mLostOrGainedWord = getString(R.string.lost)

            val lostAmount: Double

            // Example: starting 200 and current 190 give 10 lost; starting 180 and current 185
            // give 5 gained; equal weights give 0 with the gained word.
            if (mGoal!!.getStartingWeight() - mGoal!!.getCurrentWeight() <= 0) {
                lostAmount = mGoal!!.getCurrentWeight() - mGoal!!.getStartingWeight()

                mLostOrGainedWord = getString(R.string.gained)
                // Only the gain branch sets mLostText; on a loss the label keeps its layout text.
                mLostText.text = mLostOrGainedWord

            } else {
                lostAmount = mGoal!!.getStartingWeight() - mGoal!!.getCurrentWeight()
            }

            val tempLostString: String
            when (SharedPrefs.getWeightPrefs(activity)) {
                0 -> {
                    tempLostString = checkIfInt(twoDecimalPlaces(MeasurementConversions.convertLBtoKG(lostAmount)).toString()) + " " + getString(R.string.measurement_kg)
                }
                1 -> {
                    tempLostString = checkIfInt(twoDecimalPlaces(lostAmount).toString()) + " " + getString(R.string.measurement_lbs)
                }
                2 -> {
                    // Stone mode shows this amount in plain pounds with two-decimal rounding, not
                    // split into stone.
                    tempLostString = checkIfInt(twoDecimalPlaces(lostAmount).toString()) + " " + getString(R.string.measurement_lbs)
                }
                else -> {
                    tempLostString = ""
                }
            }
            mLostNumber.text = tempLostString

            var tempRemainingString: String

            var remainingAmount: Double

            // A goal below the start counts down from current, otherwise up to the goal. Example:
            // start 200, goal 180, current 190 gives 10; start 150, goal 170, current 160 gives
            // 10.
            if (mGoal!!.getGoalWeight() < mGoal!!.getStartingWeight()) {
                remainingAmount = mGoal!!.getCurrentWeight() - mGoal!!.getGoalWeight()
            } else {
                remainingAmount = mGoal!!.getGoalWeight() - mGoal!!.getCurrentWeight()
            }
            // Passing the goal makes the difference negative, for example current 175 against goal
            // 180 gives -5, so it is held at zero.
            if (remainingAmount < 0) {
                remainingAmount = 0.0
            }

            when (SharedPrefs.getWeightPrefs(activity)) {
                0 -> {
                    tempRemainingString = checkIfInt(twoDecimalPlaces(MeasurementConversions.convertLBtoKG(remainingAmount)).toString()) + " " + getString(R.string.measurement_kg)
                }
                1 -> {
                    tempRemainingString = checkIfInt(twoDecimalPlaces(remainingAmount).toString()) + " " + getString(R.string.measurement_lbs)
                }
                2 -> {
                    tempRemainingString = checkIfInt(twoDecimalPlaces(remainingAmount).toString()) + " " + getString(R.string.measurement_lbs)
                }
                else -> {
                    tempRemainingString = ""
                }
            }

            mRemainingNumber.text = tempRemainingString

            // The first argument is negative when weight was gained.
            val tempChangeString: String = CalculationsMaths.percent(mGoal!!.getStartingWeight() - mGoal!!.getCurrentWeight(), mGoal!!.getStartingWeight()).toString() + " %"

            mChangeNumber.text = tempChangeString

            // The remaining value passed here is the clamped remainingAmount.
            buildPieChart(remainingAmount, lostAmount, tempLostString + " " + mLostOrGainedWord)
        }

    }


    private fun buildPieChart(remaining: Double, lost: Double, lostText: String) {


        val hundredPercent = 100


        // Example: lost 10 and remaining 30 pass 10 and 40, the lost share of the combined amount.
        val percent = CalculationsMaths.percent(lost, lost + remaining)


        val entries = ArrayList<PieEntry>()

        // With nothing lost, a single slice of 100 fills the ring, which also avoids splitting a
        // zero share.
        if (lost == 0.0) {
            entries.add(PieEntry(hundredPercent.toFloat(), " "))
        } else {
            entries.add(PieEntry(percent.toFloat(), " "))
            // The second slice is whatever percent leaves of 100, so the two slices together fill
            // the ring.
            entries.add(PieEntry(hundredPercent - percent.toFloat(), " "))
        }

        val dataset = PieDataSet(entries, "")

        if (lost == 0.0) {
            // Colors apply to entries in order, so the list length matches the one or two slices
            // built above.
            dataset.colors = intArrayOf(
                    Utils.rgb("#D3D3D3")).toMutableList()
        } else {
            dataset.colors = intArrayOf(
                    Utils.rgb("#96d901"),
                    Utils.rgb("#D3D3D3")).toMutableList()
        }

        // Slice values are hidden; the center text carries the number instead.
        dataset.setDrawValues(false)


        val desc = mGoalPieChart.description
        desc.text = ""

        val l = mGoalPieChart.legend
        l.isEnabled = false

        mGoalPieChart.setCenterTextColor(Utils.rgb("#7c7c7c"))
        mGoalPieChart.setCenterText(lostText)
        // A hole radius of 80 percent of the chart draws the data as a thin ring around the center
        // text.
        mGoalPieChart.holeRadius = 80f
        // Both axes animate for 1000 ms each.
        mGoalPieChart.animateXY(1000, 1000)
        mGoalPieChart.setCenterTextSize(14f)

        val data = PieData(dataset)
        mGoalPieChart.data = data

        // Forces a redraw with the new data.
        mGoalPieChart.invalidate()
    }

    fun swapFragments(fragment: Fragment, addToBackstack: Boolean, title: String) {
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()

        // The arguments are enter, exit, popEnter and popExit, so slide_up plays on entry and
        // slide_down when it is popped.
        transaction.setCustomAnimations(R.anim.slide_up, 0, 0, R.anim.slide_down)
        transaction.replace(R.id.progress_frame, fragment)
        // The title is used only as the back stack entry name, and only when addToBackstack is
        // true.
        if (addToBackstack) transaction.addToBackStack(title)

        // Allows the commit even after state is saved, at the cost that this change may be lost if
        // the state is restored.
        transaction.commitAllowingStateLoss()
    }

    fun setGoalFragment(mContext: Context, frag: Int) {

        // Codes 1 to 3 keep this default when their window has no items; an unknown code also ends
        // here.
        var fragment: Fragment = FragmentGoalEmpty.newInstance(true)
        when (frag) {
            // Each check builds a new DataSourceProgress from the given context.
            1 -> if (DataSourceProgress(mContext).checkForExistingItems(7).size > 0) {
                fragment = FragmentGoalTable.newInstance(7)
            }
            2 -> if (DataSourceProgress(mContext).checkForExistingItems(31).size > 0) {
                fragment = FragmentGoalTable.newInstance(31)
            }
            3 -> if (DataSourceProgress(mContext).checkForExistingItems(365).size > 0) {
                fragment = FragmentGoalTable.newInstance(365)
            }
            // Code 4 skips any query and shows the empty screen built with false, the variant used
            // when checkForRecords finds no records at all.
            4 -> {
                fragment = FragmentGoalEmpty.newInstance(false)

            }
        }
        // Passes false, so the title argument is never used here.
        swapFragments(fragment, false, FragmentFoodDiaryDay.LOG_TAG)
    }

    private fun checkForRecords(mContext: Context) {

        // The 2000 window stands for "any record at all". When records exist but none fall within
        // 31 days, the overall tab is selected; it shows the empty screen when none fall within 365.
        if (DataSourceProgress(mContext).checkForExistingItems(2000).size == 0) {
            setGoalFragment(mContext, 4)
            // Tab 0 is already the one TabLayout selects when the first tab is added, so this
            // select is a reselect and the listener leaves the fragment set just above in place.
            mTabLayout.getTabAt(0)?.select()
        } else if (DataSourceProgress(mContext).checkForExistingItems(7).size > 0) {
            setGoalFragment(mContext, 1)
            mTabLayout.getTabAt(0)?.select()
        } else if (DataSourceProgress(mContext).checkForExistingItems(31).size > 0) {
            setGoalFragment(mContext, 2)
            // Selecting tab 1 or 2 fires onTabSelected, which runs setGoalFragment again for the
            // same window.
            mTabLayout.getTabAt(1)?.select()
        } else {
            setGoalFragment(mContext, 3)
            mTabLayout.getTabAt(2)?.select()
        }
    }

    /**
     * Stores the code for getMeasurementToLoad; nothing else in this class reads it.
     */
    override fun setMeasurementToLoad(measurement: Int) {
        mMeasurement = measurement
    }

    override fun getMeasurementToLoad(): Int {
        return mMeasurement
    }

    private fun sendAnalytics() {
        // Passes the host activity as the context for the analytics instance.
        val analytics = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        // The event carries the current date and time from ParseUtils under the open_time key.
        bundle.putString("open_time", ParseUtils.getDateAndTimeNow())
        analytics.logEvent("fragment_goal_opened", bundle)
    }

}
