/*
 * Shows exercise search results for the diary in a list and swaps in a "no results" panel when a
 * search returns nothing. The parent search fragment passes results in through populateView. That
 * builds a fresh adapter tied to the user's current weight and sends item taps back to the parent
 * through ExerciseSearchInterface. When the adapter asks for more, a progress row is appended and
 * loadMore fetches the next page on a background pool. Back on the UI thread it drops that row and
 * appends the new items, and both paths share mItemList.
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

import com.google.android.gms.internal.zzahn.runOnUiThread
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.adapters.FoodDiaryExerciseSearchAdapter
import com.ellelin.bodycal.diary.interfaces.ExerciseSearchInterface
import com.ellelin.bodycal.diary.interfaces.OnLoadMoreListener
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.ParseExercise
import com.ellelin.bodycal.main.networking.ParseExerciseQueries
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNull

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

class FragmentFoodDiaryExerciseSearchItems : Fragment() {
    
    private lateinit var mInterface: MainInterface
    
    private var mUserGoal: GoalMain? = null
    
    var mItemList = ArrayList<ParseExercise>()
    
    lateinit var mExerciseInterface: ExerciseSearchInterface
    
    lateinit var mAdapter: FoodDiaryExerciseSearchAdapter
    
    lateinit var mRecyclerView: RecyclerView
    
    private lateinit var mRootView: View
    
    private lateinit var mNoResultsLayout: ConstraintLayout
    
    private lateinit var mNoResultsTitleText: TextView
    
    private lateinit var mNoResultsBodyText: TextView
    
    private lateinit var mNoResultsButton: Button
    
    var mSearchQuery = ""
    
    /**
     * The host activity must implement MainInterface, or a ClassCastException with a clearer
     * message is thrown. mExerciseInterface is assigned only when the parent is
     * FragmentFoodDiaryExerciseSearchMain, so this fragment must sit inside that parent before any
     * result is tapped.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(" $activity must implement ${MainActivity::class.java.simpleName}")
        }
        try {
            if (parentFragment is FragmentFoodDiaryExerciseSearchMain) {
                mExerciseInterface = parentFragment as ExerciseSearchInterface
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("${parentFragment!!.javaClass.simpleName} must implement FoodSearchInterface")
        }
        
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_food_diary_search_base_fragment, container, false)
        
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        val lac = AnimationUtils.loadLayoutAnimation(activity, R.anim.recycler_layout_fall_down)
        mRecyclerView.layoutAnimation = lac
        
        // The no-results panel starts as a search prompt with its add button hidden, so before any
        // search it reads as an invitation rather than an empty result.
        mNoResultsLayout =  mRootView.findViewById(R.id.no_results_found)
        
        mNoResultsTitleText = mRootView.findViewById(R.id.no_results_title)
        mNoResultsBodyText = mRootView.findViewById(R.id.no_results_body)
        mNoResultsButton =  mRootView.findViewById(R.id.add_button)
        
        mNoResultsButton.text = getString(R.string.add_exercise_item)
        mNoResultsButton.visibility = View.GONE
        
        mNoResultsTitleText.text = getString(R.string.search_exercise_title)
        mNoResultsBodyText.text = getString(R.string.exercise_search_body)
        
        return mRootView
    }
    
    companion object {
        fun newInstance() =
                FragmentFoodDiaryExerciseSearchItems()
    }
    
    /**
     * The goal is read here, after onAttach has set mInterface. If it is null, populateView
     * toggles visibility but never creates an adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mUserGoal = mInterface.userGoal
    }
    
    /**
     * Reloading the layout animation and notifying a full data change makes the fall-down
     * animation replay for every new result set. It needs the adapter to be set first.
     */
    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val controller = AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.recycler_layout_fall_down)
        
        recyclerView.layoutAnimation = controller
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }
    
    private var mItemsLoaded: Int = 0
    /**
     * mItemList becomes the very list passed in, not a copy, so itemParses and mItemList are the
     * same object until the next search replaces it.
     */
    fun populateView(itemParses:  ArrayList<ParseExercise>,query: String) {
        mSearchQuery = query
        mItemList = itemParses
        if (mItemList.isEmpty()) {
            mNoResultsLayout.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
        } else {
            mNoResultsLayout.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            mUserGoal?.let { goal ->
                mItemsLoaded = 25
                activity.ifNotNull {
                    it.hideKeyboard()
                    mAdapter = FoodDiaryExerciseSearchAdapter(mRecyclerView,goal.currentWeight, itemParses,it) { exercise ->
                        exercise.objectId?.let { exerciseId ->
                            mExerciseInterface.goToDetailFragment(exerciseId)
                        }
                    }
                    mAdapter.setOnLoadMoreListener(object : OnLoadMoreListener {
                        override fun onLoadMore() {
                            // Only a full page of results can have more to load
                            if (itemParses.size % 25 == 0) {
                                // The page check above uses that shared list. For example, 25
                                // results pass the check, and a page of 25 more makes 50, so
                                // loading can continue. A page of 10 makes 35, which ends further
                                // loading. The empty ParseExercise acts as the progress row.
                                mItemList.add(ParseExercise())
                                // The insert notification is posted to the next frame instead of
                                // being sent inside the load-more callback.
                                mRecyclerView.post {
                                    mAdapter.notifyItemInserted(mItemList.size - 1)
                                }
                                // Here "it" is the non-null activity captured by ifNotNull, passed
                                // on as the query context.
                                loadMore(it)
                            }
                        }
                    })
                    mRecyclerView.adapter = mAdapter
                }
                runLayoutAnimation(mRecyclerView)
            }
        }
        
    }
    
    
   /**
    * The list reference is captured before the query so the result can later be matched to the
    * search that asked for it. The offset mItemList.size - 1 leaves out the progress row: 25 items
    * plus the row give 26, so 25 are skipped.
    */
   fun loadMore(checkedContext: Context): Deferred<Unit> = async(CommonPool) {
        // Fetch the next page of results from the server
        val list = mItemList
        val values = ParseExerciseQueries.serverExerciseSearchReturn(mSearchQuery,checkedContext,mItemList.size -1)
        runOnUiThread {
            // Posting to the recycler puts this update on the main thread in order after the
            // earlier insert notification.
            mRecyclerView.post(Runnable {
                // A newer search has replaced the list, so this page no longer applies
                if (list !== mItemList) return@Runnable
                //Remove the ProgressBar ListItem
                mItemList.removeAt(mItemList.size - 1)
                // After the removal the size equals the row's former index. For example, 26
                // becomes 25, which targets position 25.
                mAdapter.notifyItemRemoved(mItemList.size)
                //Add new items to existing data
                values.forEach {
                    mItemList.add(it)
                }
                //Notify the adapter that the items have been added
                mAdapter.notifyDataSetChanged()
                //Do not forget to set the current loading state to false.
                mAdapter.setLoaded()
            })
        }
        
    }
    
}
