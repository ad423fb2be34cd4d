/*
 * Shows one diary day's exercise: goal and burned calories, a percent figure and a list of
 * entries, all read from the parent fragment's day data. onCreate binds the host activity and
 * parent fragment to their interfaces, onCreateView finds the views, and onViewCreated fills them
 * and gives the list adapter an item callback. For a non-anonymous user who is online, a list tap
 * or the add button leads to goToSearchView. A day whose objectId is "PARSE_NULL_ID" is saved
 * first, and returnObject continues once the save reports back. Anonymous users are offered
 * registration instead.
 */
package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.parse.ParseAnonymousUtils
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.adapters.FoodDiaryExerciseAdapter
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.getPercentString
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.showSnackBar

/**
 * Implementing the save callback lets this fragment pass itself to saveFoodDiaryDaySync, so the
 * save result arrives in returnObject.
 */
class FragmentFoodDiaryExercise : Fragment(), SaveObject.saveFoodDiaryDayCallback {
    private lateinit var mInterface: MainInterface
    private lateinit var mFoodDayInterface: FoodDiaryDayInterface
    private lateinit var mLayoutManager: RecyclerView.LayoutManager

    private lateinit var mAddButton: AppCompatButton
    private lateinit var mExerciseGoalNumber: AppCompatTextView
    private lateinit var mExerciseActualNumber: AppCompatTextView
    private lateinit var mExerciseLeftNumber: AppCompatTextView
    private lateinit var mExerciseRecyclerView: RecyclerView

    companion object {
        /**
         * Takes no arguments because every figure and list entry comes from the parent fragment
         * once the view exists.
         */
        fun newInstance(): FragmentFoodDiaryExercise {
            return FragmentFoodDiaryExercise()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // If the host activity does not implement MainInterface, the cast fails and is
            // rethrown with a message naming the activity. Navigation through swapFragments
            // depends on this cast succeeding.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(" $activity must implement ${MainActivity::class.java.simpleName}")
        }

        try {
            // The fragment must be nested in a parent that implements FoodDiaryDayInterface, since
            // both dayInformation and foodDayObject are read from it later.
            mFoodDayInterface = parentFragment as FoodDiaryDayInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(" $activity must implement ${FragmentFoodDiaryDay::class.java.simpleName}")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_food_diary_day_exercise, container, false)

        mAddButton = view.findViewById(R.id.add_more) as AppCompatButton
        mExerciseGoalNumber = view.findViewById(R.id.exercise_goal_number) as AppCompatTextView
        mExerciseActualNumber = view.findViewById(R.id.exercise_actual_number) as AppCompatTextView
        mExerciseLeftNumber = view.findViewById(R.id.exercise_left_number) as AppCompatTextView
        mExerciseRecyclerView = view.findViewById(R.id.exercise_list) as RecyclerView

        // The fall-down layout animation plays when the list lays out its items.
        val controller = AnimationUtils.loadLayoutAnimation(activity, R.anim.recycler_layout_fall_down)
        mExerciseRecyclerView.layoutAnimation = controller
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mLayoutManager.isAutoMeasureEnabled = true
        mExerciseRecyclerView.layoutManager = LinearLayoutManager(activity)
        mExerciseRecyclerView.isNestedScrollingEnabled = false

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Everything below runs only while the fragment has a context.
        ifNotNull(context) { checkedContext ->
            val info = mFoodDayInterface.dayInformation
            // When the parent has no day information, no figures are filled and no adapter is set.
            // The add button then falls back to opening the search directly.
            if (info != null) {
                // toInt truncates the calorie figures, so 312.8 shows as 312.
                mExerciseGoalNumber.text = "${info.goalExerciseCalories.toInt()}"
                mExerciseActualNumber.text = "${info.actualExerciseCalories.toInt()}"
                // Shows the percent that CalculationsMaths.percent gives for actual against goal
                // calories, formatted by getPercentString.
                mExerciseLeftNumber.text = getPercentString(CalculationsMaths.percent(info.actualExerciseCalories, info.goalExerciseCalories))

                // This lambda becomes the adapter's itemClick. It takes a string argument that it
                // never reads, which is why the add button can call it with an empty string.
                mExerciseRecyclerView.adapter = FoodDiaryExerciseAdapter(info.exerciseList, checkedContext, {
                    ifNotNull(activity) { context ->
                        if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                            Utils.offerAnonRegistration(context)
                        } else {
                            val foodDay = mFoodDayInterface.foodDayObject
                            // Without a day object, a tap does nothing.
                            if (foodDay != null) {
                                if (NetworkUtils.isConnected(checkedContext)) {
                                    // the day has not been saved yet, so save it before searching
                                    if (foodDay.objectId == "PARSE_NULL_ID") {
                                        // The unsaved day is saved with this fragment as the
                                        // callback. returnObject then opens the search or shows an
                                        // error.
                                        SaveObject.saveFoodDiaryDaySync(checkedContext, foodDay, this)
                                    } else {
                                        goToSearchView()
                                    }
                                } else {
                                    // When offline, only the snackbar appears, and there is no
                                    // save and no navigation.
                                    showSnackBar(this, getString(R.string.snackbar_internet))
                                }
                            }
                        }
                    }
                })
            }

            // Goes through the list callback, which saves an unsaved day before opening the search.
            mAddButton.setOnClickListener {
                // invoke returns Unit, which is non-null, so the elvis fallback runs only when no
                // adapter was set. In that case goToSearchView is called directly, skipping the
                // connection check and the save step.
                ifNotNull(activity) { context ->
                    if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                        Utils.offerAnonRegistration(context)
                    } else {
                        (mExerciseRecyclerView.adapter as? FoodDiaryExerciseAdapter)?.itemClick?.invoke("") ?: goToSearchView()
                    }
                }
            }

        }
    }

    /**
     * Only a non-null day decides the outcome here; the success flag is not read. The search is
     * opened for a saved day; otherwise the error is shown and the pager is swapped in.
     */
    override fun returnObject(success: Boolean, foodDay: FoodDiaryDay?) {
        if (foodDay != null) {
            goToSearchView()
            return
        } else {
            showSnackBar(this, getString(R.string.error_general))
        }
        // Runs only after a failed save. It replaces this screen with a new pager fragment,
        // passing false and 1 to swapFragments.
        mInterface.swapFragments(FragmentFoodDiaryPager(), false, FragmentFoodDiaryPager::class.java.simpleName, 1)
    }

    fun goToSearchView() {
        //open the exercise search with the day's date, tagged with the day's id
        val foodDay = mFoodDayInterface.foodDayObject
        // A missing day object means nothing opens.
        if (foodDay != null) {
            // The date string comes from ParseUtils.getStringFromParseDate. The search fragment is
            // built from that date, and the day's id goes to swapFragments together with 2.
            Utils.ifNotNullDouble(foodDay.objectId, ParseUtils.getStringFromParseDate(foodDay.date), { id, dateString ->
                val fragment = FragmentFoodDiaryExerciseSearchMain.newInstance(dateString)
                mInterface.swapFragments(fragment, true, id, 2)
            })
        }
    }
}
