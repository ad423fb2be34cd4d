/*
 * Final wizard step that loads the most recently stored goal and its macronutrients, derives
 * summary figures from them, shows those figures and saves the goal when online. onCreateView
 * binds the views, and onSelected loads mUserGoal and then runs the calculate methods in a fixed
 * order. Those methods share state by writing back into mUserGoal, so later steps and the save
 * read values set by earlier ones. The host activity must implement WizardInterface, which
 * supplies the title, the unit check and any fixed calorie figure.
 */
package com.ellelin.bodycal.wizard

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.GoalMacronutrients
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
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

import org.joda.time.DateTime

/**
 * Wizard step that needs no input, so verifyStep always lets the user pass.
 */
class FragmentWizardStepperComplete : Fragment(), Step {

    private lateinit var mInterface: WizardInterface
    private lateinit var mTextCalories: TextView
    private lateinit var mTextMonthly: TextView
    private lateinit var mTextExplanation: TextView
    private lateinit var mTextGoalDate: TextView


    private lateinit var mDailyPieChart: PieChart
    private lateinit var mDailyTextFatPercent: TextView
    private lateinit var mDailyTextFatGram: TextView
    private lateinit var mDailyTextCarbPercent: TextView
    private lateinit var mDailyTextCarbGram: TextView
    private lateinit var mDailyTextProteinPercent: TextView
    private lateinit var mDailyTextProteinGram: TextView






    /**
     * Stays null until onSelected loads it, and each calculate method does nothing while it or its
     * goalMacronutrients is null.
     */
    private var mUserGoal: GoalMain? = null


    /*
     * lifecycle
     */


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // Casting in onCreate makes a host that lacks WizardInterface fail as soon as the step
            // is created, rather than on first use, and the rethrow names the missing interface.
            mInterface = activity as WizardInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ${WizardInterface::class.java.simpleName}")
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the view to the fragment machinery.
        val rootView = inflater.inflate(R.layout.wizard_stepper_5_complete,
                container, false)

        //set up activity
        val title = getString(R.string.wizard_complete_title)
        mInterface.setTitle(title)

        mTextCalories = rootView.findViewById(R.id.wizard_complete_calories)
        mTextMonthly = rootView.findViewById(R.id.wizard_complete_monthly)
        mTextExplanation = rootView.findViewById(R.id.wizard_complete_explanation)
        mTextGoalDate = rootView.findViewById(R.id.wizard_complete_goal_date)


        mDailyPieChart = rootView.findViewById(R.id.chart_calories)
        mDailyTextFatPercent = rootView.findViewById(R.id.macro_1_text_daily_2)
        mDailyTextFatGram = rootView.findViewById(R.id.macro_1_text_daily_3)
        mDailyTextCarbPercent = rootView.findViewById(R.id.macro_2_text_daily_2)
        mDailyTextCarbGram = rootView.findViewById(R.id.macro_2_text_daily_3)
        mDailyTextProteinPercent = rootView.findViewById(R.id.macro_3_text_daily_2)
        mDailyTextProteinGram = rootView.findViewById(R.id.macro_3_text_daily_3)


        return rootView
    }



    /*
     * step
     */

    override fun verifyStep(): VerificationError? {

        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null
    }

    /**
     * Reloads from the database every time the step is shown, so the summary reflects the goal
     * saved by the earlier steps.
     */
    override fun onSelected() {
        //get most recent goal
        context?.let {
            mUserGoal = DataSourceGoalMain(it).getMostRecentGoal()
            mUserGoal.ifNotNull { userGoal ->
                userGoal.goalMacronutrients = DataSourceGoalMacronutrients(it).getMostRecent
            }
        }






        // The order matters: calculateDailySuggestedCalories stores goals.calories, which
        // calculateGoalDate and calculatePieChart then read, and calculateGoalDate sets goalDate
        // before saveData sends the goal.
        calculateMonthly()
        calculateDailySuggestedCalories()
        calculateExplanation()
        calculateGoalDate()
        calculatePieChart()

        //stash our data first!
        context?.let {
            // Saving needs a connection, and when offline only the snackbar appears, so the
            // computed calories and goal date stay in memory only.
            if (NetworkUtils.isConnected(it)) {
                saveData(it)
            } else {
                val stringForSnackbar = getString(R.string.snackbar_internet)
                showSnackBar(this, stringForSnackbar)
            }
        }

    }



    /**
     * Shows the message of any verification error, although verifyStep never produces one.
     */
    override fun onError(error: VerificationError) {
        showSnackBar(this, error.errorMessage)
    }


    /**
     * Shows the weight change expected over four weeks, using the weekly exercise calories spread
     * over seven days.
     */
    private fun calculateMonthly() {
        mUserGoal.ifNotNull { userGoal ->
            userGoal.goalMacronutrients.ifNotNull {
                //in 4 weeks, how much are you going to lose?!
                val caloriesReducedIn4Weeks = CalculationsBody.calorieGoal(4,
                        userGoal.weeklyChange,
                        userGoal.ttde,
                        userGoal.exerciseCalories / 7)
                // The 4-week change converted to pounds. The unit switch
                // below formats it.
                val totalLostLBSIn4Weeks =
                        CalculationsBody.caloriesToLbs(caloriesReducedIn4Weeks)

                var totalLostIn4WeeksTempString = ""
                // The text is filled only when the interface reports a user goal, and otherwise
                // the view is set to an empty string.
                if (mInterface.getUserGoal() != null) {
                    // Weight preference 0 shows kilograms and 1 shows pounds, while 2 shows the
                    // first element of the stone conversion with the stone label and the second
                    // with the pound label, each truncated by toInt. Any other value leaves the
                    // text empty.
                    when (SharedPrefs.getWeightPrefs(activity)) {
                        0 -> {
                            totalLostIn4WeeksTempString =
                                    MeasurementConversions.convertLBtoKG(totalLostLBSIn4Weeks).toString()
                                            .checkIfInt() +
                                            getString(R.string.measurement_kg)
                        }
                        1 -> totalLostIn4WeeksTempString =
                                totalLostLBSIn4Weeks.toString().checkIfInt() +
                                        getString(R.string.measurement_lbs)
                        2 -> totalLostIn4WeeksTempString =
                                MeasurementConversions.convertLBtoST(totalLostLBSIn4Weeks).get(0).toInt().toString() +
                                        getString(R.string.measurement_st) +
                                        " " + MeasurementConversions.convertLBtoST(totalLostLBSIn4Weeks).get(1).toInt().toString() +
                                        getString(R.string.measurement_lbs)
                    }
                }

                mTextMonthly.text = totalLostIn4WeeksTempString
            }
        }
    }


    /**
     * Sets the daily calorie target used by later steps.
     */
    private fun calculateDailySuggestedCalories() {

        mUserGoal.ifNotNull {
            it.goalMacronutrients.ifNotNull{goals ->
                // Kept on the macronutrients for the goal date, the gram figures and the save.
                // Calories typed in the advanced nutrition option stand as they are.
                goals.calories = if (mInterface.fixedCalories > 0) mInterface.fixedCalories else CalculationsBody.caloriesReducedDaily(
                        it.weeklyChange,
                        it.ttde)
                // Shows the calorie figure stored on the macronutrients, which is either the fixed
                // value or the computed one.
                mTextCalories.text = goals.calories.toString().checkIfInt()
            }
        }
    }

    /**
     * Builds the sentence from the stored bmr and ttde and the weekly exercise calories divided by
     * seven, with the localized parts joined by spaces.
     */
    private fun calculateExplanation() {
        mUserGoal.ifNotNull {
            it.goalMacronutrients.ifNotNull{goals ->
                val tempString =
                        getString(R.string.wizard_complete_part_1) +
                                " " +
                                it.bmr +
                                " " +
                                getString(R.string.wizard_complete_part_2) +
                                " " +
                                it.ttde +
                                " " +
                                getString(R.string.wizard_complete_part_3) +
                                " " +
                                it.exerciseCalories / 7 +
                                " " +
                                getString(R.string.wizard_complete_part_4)
                mTextExplanation.text = tempString
            }
        }

    }

    /**
     * Estimates the finish date from the weight left to change and the daily calorie gap plus
     * daily exercise calories.
     */
    private fun calculateGoalDate() {
        mUserGoal.ifNotNull {
            it.goalMacronutrients.ifNotNull{goals ->


                val i = if (it.ttde > goals.calories) {
                    // The calorie gap is taken as an absolute value, so a surplus for weight gain
                    // counts the same as a deficit. For example, ttde 2200 and calories 1700 give
                    // 500.
                    it.ttde - goals.calories
                } else {
                    goals.calories - it.ttde
                }

                val lbsToLose = it.currentWeight - it.goalWeight
                val caloriesToLose = CalculationsBody.lbsToCalories(lbsToLose)
                // For example, if caloriesToLose is 35000 and the weekly exercise calories are
                // 1400, the daily rate is 200 + 500 = 700, which gives 50 days.
                var daysItWillTakeToLoseGoalWeight = caloriesToLose / (it.exerciseCalories / 7 + i)

                // A goal weight above the current weight makes lbsToLose negative, so the day
                // count is flipped to positive and the date still falls in the future.
                if (daysItWillTakeToLoseGoalWeight < 0) {
                    daysItWillTakeToLoseGoalWeight = -daysItWillTakeToLoseGoalWeight
                }

                // toInt drops any fractional day, so 50.9 days becomes 50.
                val goalDate = ParseUtils.getDatePlusOrMinus(daysItWillTakeToLoseGoalWeight.toInt())

                // The same date is written back to the goal below, so it is included when saveData
                // sends the goal.
                mTextGoalDate.text = ParseUtils.getDiaryDateFromDate(goalDate)

                //while we're at it, let's set this goal date for the goal
                it.goalDate = DateTime(ParseUtils.getParseDateFromString(goalDate))
            }
        }


    }


    //what's the suggested macronutrients for this goal?
    private fun calculatePieChart() {

        mUserGoal.ifNotNull {
            it.goalMacronutrients.ifNotNull{goals ->
                // one entry each for carbs, protein and fat
                val entries: MutableList<PieEntry> = mutableListOf(
                        PieEntry(goals.carbs, " "),
                        PieEntry(goals.protein, " "),
                        PieEntry(goals.fat, " ")
                )


                // Values and the legend are hidden and the labels are blank, so only the colored
                // slices show, with the numbers in the text views below.
                val dataset1 = PieDataSet(entries,"")
                dataset1.setDrawValues(false)

                // These colors match the entry order above: the first is for carbs, the second for
                // protein and the third for fat.
                val colors = intArrayOf(Utils.rgb("#9bdbff"),
                        Utils.rgb("#ca0000"),
                        Utils.rgb("#f0a200"))
                dataset1.setColors(colors.toMutableList())

                val description = mDailyPieChart.description
                description.text = ""
                val legend = mDailyPieChart.legend
                legend.isEnabled = false
                mDailyPieChart.setHoleRadius(0f)
                mDailyPieChart.animateXY(1000, 1000)

                mDailyPieChart.setCenterTextSize(14f)
                mDailyPieChart.data = PieData(dataset1)
                mDailyPieChart.invalidate()


                //and set up all the other details, too
                val dailyFatPercentInGrams = ((goals.calories.toDouble() / 100) * goals.fat) / 9
                val dailyProteinPercentInGrams = ((goals.calories.toDouble() / 100) * goals.protein) / 4
                val dailyCarbsPercentInGrams = ((goals.calories.toDouble() / 100) * goals.carbs) / 4

                mDailyTextFatPercent.text = getPercentString(goals.fat)
                val tempDailyFatGram = "(" + getGString(dailyFatPercentInGrams.toInt()) + ")"
                mDailyTextFatGram.text = tempDailyFatGram

                mDailyTextCarbPercent.text = getPercentString(goals.carbs)
                val tempDailyCarbGram = "(" + getGString(dailyCarbsPercentInGrams.toInt()) + ")"
                mDailyTextCarbGram.text = tempDailyCarbGram

                mDailyTextProteinPercent.text = getPercentString(goals.protein)
                val tempDailyProteinGram = "(" + getGString(dailyProteinPercentInGrams.toInt()) + ")"
                mDailyTextProteinGram.text = tempDailyProteinGram


            }
        }
    }



    /**
     * Runs on the CommonPool background pool, and onSelected does not await the returned Deferred.
     * It needs mUserGoal and its macronutrients to be non-null. The main goal is saved first so
     * that its returned objectId can link the macronutrients. If that save returns null, the
     * macronutrients are still saved, but without the link being updated.
     */
    private fun saveData(checkedContext: Context): Deferred<GoalMacronutrients?> = async(CommonPool) {

        val savedGoal = SaveObject.saveGoalMain(checkedContext,mUserGoal!!)
        savedGoal?.let {
            mUserGoal!!.goalMacronutrients!!.goalMain = it.objectId

        }

        // The result of this save becomes the value of the Deferred.
        SaveObject.saveGoalMacronutrients(checkedContext,mUserGoal!!.goalMacronutrients!!)

    }


}
