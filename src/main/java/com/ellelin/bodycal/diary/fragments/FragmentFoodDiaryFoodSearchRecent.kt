/*
 * Lists every food diary item stored in the local SQLite data source inside a search screen hosted
 * by a parent fragment. The steps must run in lifecycle order. onAttach takes the parent's
 * FoodSearchInterface, onCreateView binds the lateinit views, and onViewCreated loads the items
 * and hands them to populateView, which needs those views already bound. Tapping a row passes the
 * item's object id to the parent, which opens the detail screen.
 */
package com.ellelin.bodycal.diary.fragments

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.Button
import android.widget.TextView

import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.adapters.FoodDiarySearchRecentAdapter
import com.ellelin.bodycal.diary.interfaces.FoodSearchInterface
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryFoodItem
import com.ellelin.bodycal.main.utils.hideKeyboard

class FragmentFoodDiaryFoodSearchRecent : Fragment() {

    /**
     * Set only in onAttach, and only when the parent is a FragmentFoodDiaryFoodSearchMain; the row
     * click handler relies on it.
     */
    private lateinit var mInterface: FoodSearchInterface
    private lateinit var mRootView: View
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Shown in place of the list when the data source returns no items.
     */
    private lateinit var mNoResultsLayout: ConstraintLayout
    private lateinit var mNoResultsTitleText: TextView
    private lateinit var mNoResultsBodyText: TextView
    private lateinit var mNoResultsButton: Button

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            if (parentFragment is FragmentFoodDiaryFoodSearchMain) {
                // The cast targets FoodSearchInterface, so a parent of the right class that lacks
                // the interface falls into the catch, which rethrows with the parent's class name.
                mInterface = parentFragment as FoodSearchInterface
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("${parentFragment!!.javaClass.simpleName} must implement FoodSearchInterface")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in mRootView so each view below is looked up inside this
        // layout.
        mRootView = inflater.inflate(R.layout.fragment_food_diary_search_base_fragment, container, false)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this.activity)
        val layoutAnimation: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(activity, R.anim.recycler_layout_fall_down)
        mRecyclerView.layoutAnimation = layoutAnimation
        mNoResultsLayout = mRootView.findViewById(R.id.no_results_found)
        mNoResultsTitleText = mRootView.findViewById(R.id.no_results_title)
        mNoResultsBodyText = mRootView.findViewById(R.id.no_results_body)
        mNoResultsButton = mRootView.findViewById(R.id.add_button)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            // Load the locally stored diary food items and populate the views
            val mDataSource: DataSourceFoodDiaryFoodItem = DataSourceFoodDiaryFoodItem(activity)
            // The data source reads all stored items at once; there is no paging or filtering
            // here.
            val itemParses = mDataSource.getAllItems
            populateView(activity, itemParses)
        }
    }

    /**
     * Reloads the fall-down animation and reapplies it, so the rows animate each time a new list
     * is shown.
     */
    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context: Context = recyclerView.context
        val controller: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.recycler_layout_fall_down)
        recyclerView.layoutAnimation = controller
        // Rebinding the rows makes the next layout pass play the scheduled animation on them.
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    private fun populateView(context: FragmentActivity, dataFoodItems: List<FoodDiaryFoodItem>) {
        // An empty list hides the list, shows the no-results texts and sets no adapter.
        if (dataFoodItems.isEmpty()) {
            mNoResultsLayout.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
            val recentSearchResultsTitle: String = getString(R.string.no_results)
            mNoResultsTitleText.text = recentSearchResultsTitle
            val recentSearchResultsBody: String = getString(R.string.no_results_body)
            mNoResultsBodyText.text = recentSearchResultsBody
        } else {
            mNoResultsLayout.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            // The adapter gets the activity as its context and a click callback for each row.
            mRecyclerView.adapter = FoodDiarySearchRecentAdapter(dataFoodItems, context) { dataFoodItem ->
                val objectID = dataFoodItem.parseObjectId
                // Rows without an object id do nothing when tapped, so the keyboard stays open and
                // no navigation happens.
                if (objectID != null) {
                    hideKeyboard(context)
                    mInterface.goToDetailFragment(objectID)
                }
            }
            runLayoutAnimation(mRecyclerView)
        }
    }

    companion object {
        /**
         * Needs no arguments, because all the data comes from local storage.
         */
        fun newInstance(): FragmentFoodDiaryFoodSearchRecent {
            return FragmentFoodDiaryFoodSearchRecent()
        }
    }

}
