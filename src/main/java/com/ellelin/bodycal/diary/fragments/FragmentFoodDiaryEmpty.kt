/*
 * Fills the calorie summary of a food diary day with three numbers: the goal, the remaining amount
 * and the calories burnt. onCreate binds the host activity as MainInterface and the parent
 * fragment as FoodDiaryDayInterface. onCreateView inflates the layout and finds the three labels,
 * and onViewCreated then reads both interfaces to fill them. onViewCreated depends on the fields
 * set in both earlier callbacks.
 */
package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface

class FragmentFoodDiaryEmpty : Fragment() {

    private lateinit var mFoodDayInterface: FoodDiaryDayInterface
    private lateinit var mInterface: MainInterface

    private lateinit var mTextGoal: AppCompatTextView
    private lateinit var mTextRemaining: AppCompatTextView
    private lateinit var mTextBurnt: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the host activity does not implement MainInterface, the cast fails, and the new
        // exception names the class the host must implement.
        try {
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(LOG_TAG + " must implement " + MainActivity::class.java.simpleName)
        }

        try {
            // This fragment must be nested in a parent fragment that implements
            // FoodDiaryDayInterface.
            mFoodDayInterface = parentFragment as FoodDiaryDayInterface

        } catch (e: ClassCastException) {
            throw ClassCastException(LOG_TAG + " must implement " + FragmentFoodDiaryDay::class.java.simpleName)
        }

    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.layout_food_diary_empty_overview, container, false)

        mTextGoal = rootView.findViewById(R.id.calories_goal)
        mTextRemaining = rootView.findViewById(R.id.calories_remaining)
        mTextBurnt = rootView.findViewById(R.id.calories_burned)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If there is no goal or it has no macronutrients, both labels keep their layout text.
        mInterface.userGoal?.goalMacronutrients?.let {
            mTextGoal.text = "${it.calories}"

            // The remaining label gets the full goal value, with nothing subtracted.
            mTextRemaining.text = "${it.calories}"
        }

        mFoodDayInterface.dayInformation?.let {
            // toInt truncates, so 320.8 burnt calories show as 320.
            mTextBurnt.text = "${it.actualExerciseCalories.toInt()}"
        }

    }

    companion object {

        val LOG_TAG: String = FragmentFoodDiaryEmpty::class.java.simpleName

        fun newInstance(): FragmentFoodDiaryEmpty =
                FragmentFoodDiaryEmpty()
    }

}
