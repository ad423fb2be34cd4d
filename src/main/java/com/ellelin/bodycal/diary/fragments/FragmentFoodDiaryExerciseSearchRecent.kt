/*
 * Shows the exercises stored in the local exercise table as a "recent" list inside the exercise
 * search screen. onAttach takes the host activity's MainInterface and, when nested in
 * FragmentFoodDiaryExerciseSearchMain, the parent's ExerciseSearchInterface. onCreateView inflates
 * the shared search layout and sets the empty-state text. onViewCreated reads the user goal, loads
 * every exercise from DataSourceExercise and hands them to populateView. Tapping a row hides the
 * keyboard and asks the parent to open the detail screen for that exercise's objectId.
 */
package com.ellelin.bodycal.diary.fragments

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView

import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.adapters.FoodDiaryExerciseSearchRecentAdapter
import com.ellelin.bodycal.diary.interfaces.ExerciseSearchInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.Exercise
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceExercise
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNull

class FragmentFoodDiaryExerciseSearchRecent : Fragment() {

    private lateinit var mRootView: View
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mInterface: MainInterface
    private lateinit var mExerciseInterface: ExerciseSearchInterface
    /**
     * Filled in onViewCreated from MainInterface; when it stays null, populateView shows the list
     * container but never attaches an adapter.
     */
    private var mUserGoal: GoalMain? = null

    private lateinit var mNoResultsLayout: ConstraintLayout
    private lateinit var mNoResultsTitleText: TextView
    private lateinit var mNoResultsBodyText: TextView
    /**
     * These views form the empty-state panel that replaces the list when there are no exercises to
     * show.
     */
    private lateinit var mNoResultsButton: Button

    companion object {
        fun newInstance(): FragmentFoodDiaryExerciseSearchRecent {
            return FragmentFoodDiaryExerciseSearchRecent()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        /**
         * Catch the error for when the host activity or parent fragment doesn't implement
         * the required interface.
         */
        try {
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(" $activity must implement ${MainActivity::class.java.simpleName}")
        }

        // Row taps need this fragment to be nested in FragmentFoodDiaryExerciseSearchMain, because
        // mExerciseInterface is assigned only in that case and stays uninitialized otherwise.
        try {
            if (parentFragment is FragmentFoodDiaryExerciseSearchMain) {
                mExerciseInterface = parentFragment as ExerciseSearchInterface
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("${parentFragment!!.javaClass.simpleName} must implement FoodSearchInterface")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout is shared with the other search tabs, so the empty-state title and body are
        // overwritten below with recent-exercise wording and the add button is hidden.
        mRootView = inflater.inflate(R.layout.fragment_food_diary_search_base_fragment, container, false)

        mRecyclerView = mRootView.findViewById(R.id.recycler_view)

        mRecyclerView.layoutManager = LinearLayoutManager(activity)

        val animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.recycler_layout_fall_down)
        mRecyclerView.layoutAnimation = animation

        mNoResultsLayout = mRootView.findViewById(R.id.no_results_found)
        mNoResultsTitleText = mRootView.findViewById(R.id.no_results_title)
        mNoResultsBodyText = mRootView.findViewById(R.id.no_results_body)
        mNoResultsButton = mRootView.findViewById(R.id.add_button)

        mNoResultsTitleText.text = getString(R.string.no_recent_exercise)
        mNoResultsBodyText.text = getString(R.string.no_recent_exercise_body)
        mNoResultsButton.visibility = View.GONE

        return mRootView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The goal must be read before populateView runs, since the adapter is built from its
        // currentWeight.
        mUserGoal = mInterface.userGoal

        // Loading is skipped when the fragment has no context, which leaves both the list and the
        // empty panel in their layout defaults.
        context?.let {
            /**
             * Get recent exercises from the database
             */
            val mRecentExercise = DataSourceExercise(it).getAllItems

            populateView(mRecentExercise)
        }

    }

    /**
     * Reloading the controller and scheduling it makes the fall-down animation replay on every
     * population, not only on the first layout; notifyDataSetChanged forces the rows to rebind.
     */
    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.recycler_layout_fall_down)

        recyclerView.layoutAnimation = controller
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()

    }

    /**
     * An empty list shows the empty panel and hides the RecyclerView; otherwise the adapter
     * receives a mutable copy of the list, so changes it makes do not reach the caller's list.
     */
    fun populateView(itemParses: List<Exercise>) {

        if (itemParses.isEmpty()) {

            mNoResultsLayout.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE

        } else {

            mNoResultsLayout.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE

            activity.ifNotNull {

                mUserGoal?.let { goal ->

                    val weight = goal.currentWeight

                    // Only exercises with a non-null objectId react to a tap; inside apply, this
                    // is that objectId, which is passed to the parent.
                    mRecyclerView.adapter = FoodDiaryExerciseSearchRecentAdapter(weight, itemParses.toMutableList(), it, { exercise ->

                        exercise.objectId?.apply {

                            /**
                             * Hide keyboard
                             */
                            it.hideKeyboard()

                            mExerciseInterface.goToDetailFragment(this)

                        }

                    })
                }

            }

            // Runs even when no adapter was attached, because the adapter call inside is
            // null-safe.
            runLayoutAnimation(mRecyclerView)

        }

    }

}
