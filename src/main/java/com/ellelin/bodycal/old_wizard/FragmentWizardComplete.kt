/*
 * Final step of a setup wizard. onCreate loads the most recent stored goal and attaches its latest
 * macronutrient targets. onCreateView binds the views and runs five calculation steps that fill
 * the text fields and the pie chart. Those steps also write derived values, the daily calories and
 * the goal date, back onto the loaded goal. When a network is available, the goal and its macros
 * are uploaded in a background coroutine. The host activity must implement WizardInterface, and
 * each calculation step runs only inside ifNotNull blocks on the goal and its macros.
 */
package com.ellelin.bodycal.old_wizard

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.getGString
import com.ellelin.bodycal.main.utils.getPercentString
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.wizard.interfaces.WizardInterface

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

import org.joda.time.DateTime

class FragmentWizardComplete : Fragment() {

    /**
     * Stays null if context is null during onCreate. Each calculation step reads it, and saveData
     * asserts it non-null.
     */
    private var mUserGoal: GoalMain? = null
    /**
     * This and the other lateinit views are assigned only in onCreateView, so the calculation
     * methods must not run before it.
     */
    lateinit var mTextCalories: TextView
    lateinit var mTextMonthly: TextView
    lateinit var mTextExplanation: TextView
    lateinit var mTextGoalDate: TextView
    /**
     * Set from the host activity in onCreate and used in onCreateView and calculateMonthly.
     */
    lateinit var mInterface: WizardInterface

    /**
     * Views showing the daily macronutrients
     * on the daily pie chart
     */
    lateinit var mDailyPieChart: PieChart
    lateinit var mDailyTextFatPercent: TextView
    lateinit var mDailyTextFatGram: TextView
    lateinit var mDailyTextCarbPercent: TextView
    lateinit var mDailyTextCarbGram: TextView
    lateinit var mDailyTextProteinPercent: TextView
    lateinit var mDailyTextProteinGram: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // The goal and its macronutrients come from two separate local data sources and are
            // joined here by assigning goalMacronutrients.
            mUserGoal = DataSourceGoalMain(it).getMostRecentGoal()
            mUserGoal.ifNotNull { userGoal ->
                userGoal.goalMacronutrients = DataSourceGoalMacronutrients(it).getMostRecent
            }
        }
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception

        try {
            // A failed cast is rethrown with a message naming the activity and the required
            // interface, so a misconfigured host fails as soon as it attaches this fragment.
            this.mInterface = activity as WizardInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + WizardInterface::class.java.simpleName)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_wizard_complete, container, false)
        mInterface.setTitle(getString(R.string.wizard_complete_title))

        mTextCalories = rootView.findViewById(R.id.wizard_complete_calories) as TextView
        mTextMonthly = rootView.findViewById(R.id.wizard_complete_monthly) as TextView
        mTextExplanation = rootView.findViewById(R.id.wizard_complete_explanation) as TextView
        mTextGoalDate = rootView.findViewById(R.id.wizard_complete_goal_date) as TextView
        mDailyPieChart = rootView.findViewById(R.id.chart_calories) as PieChart
        mDailyTextFatPercent = rootView.findViewById(R.id.macro_1_text_daily_2) as TextView
        mDailyTextFatGram = rootView.findViewById(R.id.macro_1_text_daily_3) as TextView
        mDailyTextCarbPercent = rootView.findViewById(R.id.macro_2_text_daily_2) as TextView
        mDailyTextCarbGram = rootView.findViewById(R.id.macro_2_text_daily_3) as TextView
        mDailyTextProteinPercent = rootView.findViewById(R.id.macro_3_text_daily_2) as TextView
        mDailyTextProteinGram = rootView.findViewById(R.id.macro_3_text_daily_3) as TextView

        // Order matters. calculateDailySuggestedCalories sets goalMacros.calories, which
        // calculateGoalDate and calculatePieChart then read. saveData runs last, so the upload
        // carries the computed calories and goal date.
        calculateMonthly()
        calculateDailySuggestedCalories()
        calculateExplanation()
        calculateGoalDate()
        calculatePieChart()

        context?.let {
            // When offline, nothing is saved and only a snackbar is shown.
            if (NetworkUtils.isConnected(it)) {
                saveData(it)
            } else {
                showSnackBar(this, getString(R.string.snackbar_internet))
            }
        }

        // done() is called without waiting for the background save started above.
        rootView.findViewById<AppCompatButton>(R.id.button_continue).setOnClickListener({
            mInterface.done()
        })

        return rootView
    }

    /**
     * Turns the calorie figure for four weeks into a weight change and formats it in the user's
     * weight unit. The exercise term passed in is the weekly exercise calories divided by 7.
     */
    private fun calculateMonthly() {
        mUserGoal.ifNotNull { userGoal ->
            userGoal.goalMacronutrients.ifNotNull { goalMacros ->
                val caloriesReducedIn4Weeks = CalculationsBody.calorieGoal(4, userGoal.weeklyChange, userGoal.ttde, userGoal.exerciseCalories / 7)
                // This is the weight lost in pounds over 4 weeks: the 4-week calorie figure
                // converted to pounds.
                val totalLostLBSIn4Weeks = CalculationsBody.caloriesToLbs(caloriesReducedIn4Weeks)
                var totalLostIn4WeeksTempString = ""
                // Checks the host's goal rather than mUserGoal. If the host returns null, the
                // monthly text is set to an empty string.
                if (null != mInterface.getUserGoal()) {
                    // Preference 0 shows kilograms, 1 shows pounds and 2 shows stones plus pounds.
                    // Any other value leaves the text empty.
                    when (SharedPrefs.getWeightPrefs(activity)) {
                        0 -> {
                            totalLostIn4WeeksTempString = checkIfInt(MeasurementConversions.convertLBtoKG(totalLostLBSIn4Weeks).toString()) + getString(R.string.measurement_kg)
                        }
                        1 -> {
                            totalLostIn4WeeksTempString = checkIfInt(totalLostLBSIn4Weeks.toString()) + getString(R.string.measurement_lbs)
                        }
                        2 -> {
                            // convertLBtoST is called twice. Index 0 is used as stones and index 1
                            // as pounds, and each part is truncated to an Int.
                            totalLostIn4WeeksTempString = MeasurementConversions.convertLBtoST(totalLostLBSIn4Weeks)[0].toInt()
                                    .toString() + getString(R.string.measurement_st) + " " + MeasurementConversions.convertLBtoST(totalLostLBSIn4Weeks)[1].toInt().toString() + getString(R.string.measurement_lbs)
                        }
                    }
                }
                mTextMonthly.text = totalLostIn4WeeksTempString
            }
        }
    }

    /**
     * Shows the daily calorie target and stores the same value in goalMacros.calories, which later
     * steps and the upload depend on.
     */
    private fun calculateDailySuggestedCalories() {
        mUserGoal.ifNotNull { userGoal ->
            userGoal.goalMacronutrients.ifNotNull { goalMacros ->
                val tempCals = checkIfInt(CalculationsBody.caloriesReducedDaily(userGoal.weeklyChange, userGoal.ttde).toString())
                mTextCalories.text = tempCals

                goalMacros.calories = CalculationsBody.caloriesReducedDaily(userGoal.weeklyChange, userGoal.ttde)
            }
        }
    }

    private fun calculateExplanation() {
        mUserGoal.ifNotNull { userGoal ->
            userGoal.goalMacronutrients.ifNotNull { goalMacros ->
                val tempString = getString(R.string.wizard_complete_part_1) + " " + userGoal.bmr + " " + getString(R.string.wizard_complete_part_2) + " " + userGoal.ttde + " " + getString(R.string.wizard_complete_part_3) + " " + userGoal.exerciseCalories / 7 + " " + getString(R.string.wizard_complete_part_4)
                mTextExplanation.text = tempString
            }
        }
    }

    /**
     * Estimates how many days the weight change takes and stores the resulting date on the goal.
     */
    private fun calculateGoalDate() {
        mUserGoal.ifNotNull { userGoal ->
            userGoal.goalMacronutrients.ifNotNull { goalMacros ->
                val i = if (userGoal.ttde > goalMacros.calories) userGoal.ttde - goalMacros.calories else goalMacros.calories - userGoal.ttde
                val lbsToLose = userGoal.currentWeight - userGoal.goalWeight
                val caloriesToLose = CalculationsBody.lbsToCalories(lbsToLose)
                // Divides the total calories by the daily change, which is exercise per day plus
                // the gap. For example, 35000 / (1400 / 7 + 300) = 35000 / 500 = 70 days.
                var daysItWillTakeToLoseGoalWeight = caloriesToLose / (userGoal.exerciseCalories / 7 + i)
                // A goal weight above the current weight gives a negative count. The count is
                // flipped here so the date always lands in the future.
                if (daysItWillTakeToLoseGoalWeight < 0) {
                    daysItWillTakeToLoseGoalWeight = -daysItWillTakeToLoseGoalWeight
                }
                // The date is produced as a string, formatted for display, and then parsed back
                // into a DateTime for the saved goal.
                val goalDate = ParseUtils.getDatePlusOrMinus(daysItWillTakeToLoseGoalWeight.toInt())

                mTextGoalDate.text = ParseUtils.getDiaryDateFromDate(goalDate)

                userGoal.goalDate = DateTime(ParseUtils.getParseDateFromString(goalDate))
            }
        }
    }

    /**
     * Create the pie chart representing the percentage of macros
     */
    private fun calculatePieChart() {
        // Draws a full pie of the carb, protein and fat percentages and writes each one's percent
        // and gram amount.
        mUserGoal.ifNotNull { userGoal ->
            userGoal.goalMacronutrients.ifNotNull { goalMacros ->
                // NOTE: The order of the entries when being added to the entries array determines their position around the center of
                // the chart.
                val entries = mutableListOf(PieEntry(goalMacros.carbs.toFloat(), " "), PieEntry(
                        goalMacros.protein.toFloat(), " "), PieEntry(goalMacros.fat.toFloat(), " "))

                val dataset = PieDataSet(entries, "")
                // Blank entry labels, no drawn values, an empty description and a disabled legend
                // leave the slices unlabelled. The text views below carry the numbers instead.
                dataset.setDrawValues(false)

                dataset.colors = intArrayOf(Utils.rgb("#9bdbff"), Utils.rgb("#ca0000"), Utils.rgb("#f0a200")).toMutableList()

                // Configure the chart
                val description = mDailyPieChart.description
                description.text = ""

                val legend = mDailyPieChart.legend
                legend.isEnabled = false
                // A hole radius of 0 draws a solid pie rather than a donut.
                mDailyPieChart.holeRadius = 0f
                mDailyPieChart.animateXY(1000, 1000)
                mDailyPieChart.setCenterTextSize(14f)

                // Push the data into the chart
                val pieData = PieData(dataset)
                mDailyPieChart.data = pieData
                // Redraw the chart
                mDailyPieChart.invalidate()

                //calculate the grams
                val dailyFatPercentInGrams = goalMacros.calories.toDouble() / 100 * goalMacros.fat / 9
                val dailyProteinPercentInGrams = goalMacros.calories.toDouble() / 100 * goalMacros.protein / 4
                val dailyCarbsPercentInGrams = goalMacros.calories.toDouble() / 100 * goalMacros.carbs / 4

                // Set the values as text
                mDailyTextFatPercent.text = getPercentString(goalMacros.fat)
                // toInt truncates, so 66.67 g is shown as 66.
                val tempDailyFatGram = "(" + getGString(dailyFatPercentInGrams.toInt()) + ")"
                mDailyTextFatGram.text = tempDailyFatGram
                mDailyTextCarbPercent.text = getPercentString(goalMacros.carbs)
                val tempDailyCarbGram = "(" + getGString(dailyCarbsPercentInGrams.toInt()) + ")"
                mDailyTextCarbGram.text = tempDailyCarbGram
                mDailyTextProteinPercent.text = getPercentString(goalMacros.protein)
                val tempDailyProteinGram = "(" + getGString(dailyProteinPercentInGrams.toInt()) + ")"
                mDailyTextProteinGram.text = tempDailyProteinGram
            }
        }
    }

    /**
     * Parse the calculated values to be passed to the server
     * @param checkedContext
     */
    private fun saveData(checkedContext: Context) = async(CommonPool) {
        // Runs on the CommonPool background pool. The goal is saved first because its returned
        // objectId becomes the macros' goalMain link. The !! assertions throw if onCreate loaded
        // no goal or no macros.
        val savedGoal = SaveObject.saveGoalMain(checkedContext, mUserGoal!!)
        // If saveGoalMain returns null, the link is not set, but the macros are still saved below.
        savedGoal?.let {
            //this is the current goal for the macronutrients
            mUserGoal!!.goalMacronutrients!!.goalMain = it.objectId
        }
        // Save the macronutrients to Parse
        SaveObject.saveGoalMacronutrients(checkedContext, mUserGoal!!.goalMacronutrients!!)
    }

    companion object {
        val LOG_TAG = FragmentWizardComplete::class.java.simpleName

        /**
         * Takes no arguments because all of its data is loaded from local storage in onCreate.
         */
        fun newInstance(): FragmentWizardComplete {
            return FragmentWizardComplete()
        }
    }
}
