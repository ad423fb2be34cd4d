/*
 * Shows one exercise for a diary date, lets the user set active minutes and an intensity
 * percentage, keeps an estimated calorie total up to date, and saves the result as a user exercise
 * entry for that day. newInstance stores the date and exercise id as arguments, and onCreate reads
 * them. onCreateView binds the views and fills in the default inputs, and onViewCreated then loads
 * the exercise, the diary day and the goal before the first calculation. Each valid edit reruns
 * doCalculations and then populateViews, which share mCalories. Saving runs in a background
 * coroutine, creates the diary day first when none exists, then hands control to the diary pager.
 */
package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.transition.TransitionManager
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.Exercise
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserExercise
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.FoodDiaryUtils
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

import org.joda.time.DateTime

/**
 * Implements the day-save callback so that SaveObject can hand back a newly created diary day
 * through returnObject.
 */
class FragmentFoodDiaryDetailExercise : Fragment(), SaveObject.saveFoodDiaryDayCallback {

    /**
     * Used to look up the diary day, to build a new empty day and to set the date of the saved
     * entry.
     */
    private lateinit var mDateString: String

    private var mExerciseItem: Exercise? = null

    /**
     * Key for the DataSourceExercise lookup, also stored on the saved entry.
     */
    private lateinit var mExerciseId: String

    /**
     * Its currentWeight, in pounds, picks the calorie bracket and fills the weight label.
     */
    private var mGoalMain: GoalMain? = null

    private var mActiveMinutes: Double = 30.0

    /**
     * A percentage: 100 keeps the table rate unchanged and 50 halves it.
     */
    private var mIntensity: Double = 100.0

    /**
     * Shown as is until the goal and the exercise are both loaded and a calculation replaces it.
     */
    private var mCalories: Double = 100.0

    /**
     * Null when the date has no diary day yet, which makes saveData create one.
     */
    private var mFoodDay: FoodDiaryDay? = null

    private lateinit var mInterface: MainInterface

    private lateinit var mExerciseName: TextView
    private lateinit var mExerciseCalories: TextView
    private lateinit var mLinearAdd: ViewGroup
    private lateinit var mExerciseAddItem: TextView
    private lateinit var mSaveProgress: ProgressBar
    private lateinit var mEditActive: EditText
    private lateinit var mEditIntensity: EditText
    private lateinit var mCaloriesBurnt: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val host = activity

        try {
            // A host that does not implement MainInterface fails here with a ClassCastException
            // naming the host.
            mInterface = host as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$host must implement MainActivity")
        }

        val args = arguments
        // Create this fragment through newInstance: without arguments these lateinit fields stay
        // unset, and reading them in onViewCreated throws.
        if (args != null) {
            mDateString = args.getString(ARG_DATE_STRING)
            mExerciseId = args.getString(ARG_EXERCISE_ITEM_OBJECT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_food_diary_exercise_item, container, false)

        mExerciseName = rootView.findViewById(R.id.exercise_item_name)
        mExerciseCalories = rootView.findViewById(R.id.exercise_item_calories)
        mLinearAdd = rootView.findViewById(R.id.transitions_container)
        mExerciseAddItem = mLinearAdd.findViewById(R.id.exercise_add_item)
        mSaveProgress = mLinearAdd.findViewById(R.id.item_progress)

        mEditActive = rootView.findViewById(R.id.edit_active_minutes)
        mEditIntensity = rootView.findViewById(R.id.edit_intensity_minutes)
        mCaloriesBurnt = rootView.findViewById(R.id.cals_burnt)

        // The fields are filled before setListeners adds the watchers in onViewCreated, so these
        // defaults do not trigger a calculation.
        mEditActive.setText(mActiveMinutes.toString() + "")
        mEditIntensity.setText(mIntensity.toString() + "")

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Analytics and the three loads run only while a context is attached, so the exercise, day
        // and goal can stay null.
        context?.let {
            sendAnalytics()
            mExerciseItem = DataSourceExercise(it).getItem(mExerciseId)
            mFoodDay = DataSourceFoodDiaryDay(it).getItemWithDate(mDateString)
            mGoalMain = mInterface.userGoal
        }

        // The calculation runs before populateViews so that the first total shown is already
        // computed.
        setListeners()
        doCalculations()
        populateViews()
    }

    private fun setListeners() {

        mEditActive.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // A cleared field or a 0 fails this check, so the last valid value and total stay
                // in place.
                if (s.toString().isNumberParsableAndAboveZero())  {
                    mActiveMinutes = s.toString().toDouble()
                    doCalculations()
                    populateViews()
                }

            }
        })

        mEditIntensity.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // The same rule as for active minutes: only a parsable value above zero replaces
                // the intensity.
                if (s.toString().isNumberParsableAndAboveZero())  {
                    mIntensity = s.toString().toDouble()
                    doCalculations()
                    populateViews()
                }

            }
        })

        mExerciseAddItem.setOnClickListener {

            context?.let {

                // Without a connection nothing is saved and only a snackbar is shown.
                if(NetworkUtils.isConnected(it)) {
                    TransitionManager.beginDelayedTransition(mLinearAdd)
                    // The bar stays visible until errorSaving hides it or the pager replaces this
                    // screen.
                    mSaveProgress.visibility = View.VISIBLE
                    mSaveProgress.animate()
                    saveData()
                } else {
                    showSnackBar(getString(R.string.snackbar_internet))
                }

            }

        }
    }


    private fun doCalculations() {

        // Weights below 155 use the 130-pound column, 155 up to under 180 the 155 column, 180 up
        // to under 205 the 180 column, and 205 or more the 205 column.
        ifNotNullDouble(mGoalMain, mExerciseItem) { goal, exercise ->

            // calories per hour for the nearest weight bracket, scaled by minutes and intensity percentage
            mCalories = if(goal.currentWeight < 155) {
                exercise.oneHundredThirtyPounds.toDouble()
            } else if(goal.currentWeight < 180) {
                exercise.oneHundredFiftyFivePounds.toDouble()
            } else if(goal.currentWeight < 205) {
                exercise.oneHundredEightyPounds.toDouble()
            } else {
                exercise.twoHundredFivePounds.toDouble()
            }
            // Example: 170 lb selects the 155 column. If that column holds 300, then 45 minutes at
            // intensity 80 gives 300 / 60 * 45 / 100 * 80 = 180.
            mCalories = mCalories / 60 * mActiveMinutes / 100 * mIntensity
        }

    }

    private fun populateViews() {

        ifNotNullDouble(mGoalMain, mExerciseItem) { goal, exercise ->

            mExerciseName.text = exercise.exercise

            var tempDescription: String
            // currentWeight is in pounds. 0 shows kilograms, 1 shows pounds, 2 shows stones and
            // pounds. Any other value leaves this label unchanged.
            when (SharedPrefs.getWeightPrefs(context)) {

                1 -> {
                    tempDescription = "" + context?.getString(R.string.exercise_search_estimated) + " " + goal.currentWeight + " " + context?.getString(R.string.measurement_lbs)
                    mExerciseCalories.text = tempDescription
                }

                0 -> {
                    tempDescription = "" + context?.getString(R.string.exercise_search_estimated) + " " + MeasurementConversions.convertLBtoKG(goal.currentWeight) + " " + context?.getString(R.string.measurement_kg)
                    mExerciseCalories.text = tempDescription
                }

                2 -> {
                    // Index 0 of the conversion is shown as stones and index 1 as pounds, each
                    // truncated by toInt.
                    tempDescription = "" + context?.getString(R.string.exercise_search_estimated) + " " + MeasurementConversions.convertLBtoST(goal.currentWeight)[0].toInt() + " " + context?.getString(R.string.measurement_st) + " " + MeasurementConversions.convertLBtoST(goal.currentWeight)[1].toInt() + " " + context?.getString(R.string.measurement_lbs) + " " + context?.getString(R.string.Lbs)
                    mExerciseCalories.text = tempDescription
                }

            }
        }
        // The total is written even when the block above did not run. toInt truncates, so 149.9
        // shows as 149.
        val calsBurntTempString = "" + mCalories.toInt() + " " + context?.getString(R.string.total_calories)
        mCaloriesBurnt.text = calsBurntTempString

    }

    /**
     * The body runs on a CommonPool thread, and the click listener never awaits the returned
     * Deferred.
     */
    private fun saveData(): Deferred<Unit> = async<Unit>(CommonPool) {

        // A date with no diary day yet gets its day saved first, as the day's Exercise tab does.
        if (mFoodDay == null) context?.let {
            // The await waits for the day to be saved. returnObject stores the day passed back,
            // and the null check below reads it.
            SaveObject.saveFoodDiaryDaySync(it, FoodDiaryUtils.createNewEmptyFoodDay(it, mDateString), this@FragmentFoodDiaryDetailExercise).await()
        }

        // If the day could not be saved, nothing is saved and the progress bar is hidden again.
        if(mFoodDay != null) {

            val currentUserObjectId = ParseUser.getCurrentUser().objectId
            val compareDateTime = DateTime(ParseUtils.getParseDateFromString(mDateString))

            // The day's objectId ties the entry to the diary day, and both timestamps are set to
            // the current time.
            val userExercise = FoodDiaryUserExercise("PARSE_NULL_ID",
                    currentUserObjectId, compareDateTime, mFoodDay!!.objectId, DateTime(ParseUtils.getDateAndTimeNow()), DateTime(ParseUtils.getDateAndTimeNow()), mActiveMinutes, mCalories, mExerciseId, mIntensity, 0)

            context?.let {
                SaveObject.saveFoodDiaryUserExercise(it, userExercise)
            }

            val frag = FragmentFoodDiaryPager.newInstance(mDateString)
            // The pager for the same date replaces this screen and receives the day's objectId.
            mInterface.swapFragments(frag, false, mFoodDay!!.objectId, 2)
        } else {
            // The coroutine body runs off the UI thread, so hiding the bar is posted to the view.
            mSaveProgress.post { errorSaving() }
        }
    }

    /**
     * The success flag is not read. A null foodDay leaves mFoodDay null, so saveData takes its
     * error branch.
     */
    override fun returnObject(success: Boolean, foodDay: FoodDiaryDay?) {
        mFoodDay = foodDay
    }

    /**
     * Logs one event per opening, carrying the open time.
     */
    private fun sendAnalytics() {

        //Obtain the FirebaseAnalytics instance.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        val params = Bundle()
        params.putString("open_time", ParseUtils.getDateAndTimeNow())
        mFirebaseAnalytics.logEvent("fragment_exercise_detail_opened", params)
    }

    private fun errorSaving() {

        mSaveProgress.visibility = View.INVISIBLE
    }


    companion object {

        /**
         * Bundle keys shared by newInstance and onCreate. ARG_EXERCISE_ITEM_OBJECT carries the
         * exercise id string.
         */
        val ARG_DATE_STRING = "date_string"
        val ARG_EXERCISE_ITEM_OBJECT = "exercise_item_object"

        /**
         * The way to build this fragment so that onCreate finds both arguments.
         */
        fun newInstance(date: String, exerciseItemObject : String): FragmentFoodDiaryDetailExercise {

            val fragment = FragmentFoodDiaryDetailExercise()
            val args = Bundle()
            args.putString(ARG_DATE_STRING, date)
            args.putString(ARG_EXERCISE_ITEM_OBJECT, exerciseItemObject)

            fragment.arguments = args
            return fragment
        }
    }
}
