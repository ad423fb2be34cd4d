/*
 * Runs a two-tab exercise search: a ViewPager with tabs sits under a SearchView, and typed or
 * submitted text goes through searchForExercise to ParseExerciseQueries.serverExerciseSearch.
 * Results come back through returnExercises, which hands them to the child fragment registered for
 * the tab that is current at that moment. The fields mQuery and mSearchTextCount are shared by the
 * search listener and the result callback. onCreate must run before onCreateView, because it sets
 * mInterface, and onCreateView must set mViewPager before any search or result arrives. onDetach
 * puts the toolbar and FAB back to the state they had before this screen.
 */
package com.ellelin.bodycal.diary.fragments

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.adapters.FoodDiaryExerciseSearchPagerAdapter
import com.ellelin.bodycal.diary.interfaces.ExerciseSearchInterface
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.ParseModels.ParseExercise
import com.ellelin.bodycal.main.networking.ParseExerciseQueries
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.showSnackBar
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class FragmentFoodDiaryExerciseSearchMain : Fragment(), ParseExerciseQueries.getExerciseListCallback,
        ExerciseSearchInterface {

    companion object {
        val LOG_TAG =  FragmentFoodDiaryExerciseSearchMain::class.java.simpleName
        val ARG_DATE_STRING = "date_string"

        /**
         * The date goes into the arguments Bundle rather than a field, so onCreate can read it
         * back into mDateString even when the system recreates the fragment.
         */
        fun newInstance(date: String): FragmentFoodDiaryExerciseSearchMain {
            val fragment = FragmentFoodDiaryExerciseSearchMain()
            val args = Bundle()
            args.putString(ARG_DATE_STRING, date)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * When this stays null, getDataForDetail skips its whole block, so no detail screen opens.
     */
    var mDateString: String? = null
    /**
     * Holds the last searched text. Submit compares against it to avoid repeats, and
     * returnExercises passes it on to populateView.
     */
    var mQuery = ""
    /**
     * Holds the text length seen on the previous change. For example, typing "runn" after "run"
     * gives 4 > 3 and 4 > 3, so a search runs; deleting "runni" back to "runn" gives 4, which is
     * not greater than 5, so nothing runs.
     */
    var mSearchTextCount = 0

    private lateinit var mRootView: View
    private lateinit var mInterface: MainInterface
    private lateinit var mAdapter: FoodDiaryExerciseSearchPagerAdapter
    private lateinit var mViewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A host that does not implement MainInterface fails here, at once, with a clearer
            // message instead of at first use.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity?.toString() + " must implement MainActivity")
        }

        if (arguments != null) {
            mDateString = arguments!!.getString(ARG_DATE_STRING)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_exercise_search, container, false)
        // If activity is null, none of the setup below runs, and mViewPager and mAdapter stay
        // uninitialized lateinit fields.
        activity.ifNotNull { checkedContext ->
            mInterface.setTitle(getString(R.string.add_exercise), true, 0f)
            mInterface.setHomeAsUp(true)
            mInterface.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            mInterface.showFAB(false)

            mViewPager = mRootView.findViewById(R.id.viewpager)
            mAdapter = FoodDiaryExerciseSearchPagerAdapter(childFragmentManager, checkedContext)
            mViewPager.adapter = mAdapter

            val tabLayout: TabLayout = mRootView.findViewById(R.id.sliding_tabs)
            tabLayout.setupWithViewPager(mViewPager)
            val searchView: SearchView = mRootView.findViewById(R.id.food_list_search_view)

            searchView.queryHint = getString(R.string.running)
            searchView.onActionViewExpanded()
            searchView.isIconified = true
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Jumps to the first tab before searching, because searchForExercise and
                    // returnExercises both branch on whichever tab is current.
                    mViewPager.setCurrentItem(0, true)
                    // Searches only when the submitted text differs from the last searched
                    // query, so text that was already searched while
                    // typing is not queried again.
                    if (mQuery != query) {
                        searchForExercise(query)
                    }
                    checkedContext.hideKeyboard()
                    // Returning false leaves the SearchView's default submit handling in place.
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // search as the user types, once the text is longer than three characters and growing
                    if (newText.length > 3 && newText.length > mSearchTextCount) {
                        mViewPager.setCurrentItem(0, true)
                        mQuery = newText
                        searchForExercise(newText)
                    }
                    // The length is recorded after the check, so the next change compares against
                    // this one and only growing text triggers a search.
                    mSearchTextCount = newText.length
                    return false
                }
            })
        }
        return mRootView
    }

    /**
     * Tabs 0 and 1 run the same server search, and any other index does nothing. With no
     * connection, only a snackbar appears. Results reach returnExercises through the callback this
     * fragment implements.
     */
    fun searchForExercise(query: String) {
        mQuery = query
        when (mViewPager.currentItem){
            0 -> {
                context?.let {
                    when {
                        NetworkUtils.isConnected(it) -> {
                            ParseExerciseQueries.serverExerciseSearch(query, this)
                        }
                        else -> {
                            showSnackBar(getString(R.string.snackbar_internet))
                        }
                    }
                }
            }
            1 -> {
                context?.let {
                    when {
                        NetworkUtils.isConnected(it) -> {
                            ParseExerciseQueries.serverExerciseSearch(query, this)
                        }
                        else -> {
                            showSnackBar(getString(R.string.snackbar_internet))
                        }
                    }
                }
            }
            else -> {}
        }

    }

    /**
     * The tab is read when the callback arrives, not when the search started, so switching tabs in
     * between sends the results to the newly shown tab. A null list, or a tab with no registered
     * fragment, drops the results.
     */
    override fun returnExercises(success: Boolean, exerciseList: MutableList<ParseExercise>?) {
        when (mViewPager.currentItem) {
            0 ->  {
                if (mAdapter.getRegisteredFragment(mViewPager.currentItem) != null && exerciseList != null) {
                    val currentFragment: FragmentFoodDiaryExerciseSearchItems = mAdapter.getRegisteredFragment(mViewPager.currentItem)
                            as FragmentFoodDiaryExerciseSearchItems
                    // A fresh ArrayList copy is passed on, so the child gets its own list.
                    currentFragment.populateView(ArrayList(exerciseList), mQuery)

                }
            }
            1 -> {
                if (mAdapter.getRegisteredFragment(mViewPager.currentItem) != null && exerciseList != null) {
                    val currentFragment: FragmentFoodDiaryExerciseSearchItems = mAdapter.getRegisteredFragment(mViewPager.currentItem)
                            as FragmentFoodDiaryExerciseSearchItems
                    currentFragment.populateView(ArrayList(exerciseList), mQuery)

                }
            }
        }
    }

    /**
     * Called by a child list with the chosen exercise's id. The detail screen is loaded only while
     * the device is online.
     */
    override fun goToDetailFragment(objectId: String) {
        context?.let {
            when (NetworkUtils.isConnected(it)) {
                true -> getDataForDetail(it, objectId)
                false -> showSnackBar(getString(R.string.snackbar_internet))
            }
        }

    }

    /**
     * Undoes the toolbar changes made in onCreateView when the fragment leaves its activity.
     */
    override fun onDetach() {
        super.onDetach()
        mInterface.setTitle(getString(R.string.app_name), true, 0.8f)
        mInterface.setHomeAsUp(false)
        mInterface.showFAB(true)
    }

    /**
     * Runs on the CommonPool background pool. It calls searchServerForItemsById first, then swaps
     * in the detail fragment with the stored date and object id.
     */
    private fun getDataForDetail(checkedContext: Context, objectId: String) = async(CommonPool) {
        mDateString?.let {
            ParseExerciseQueries.searchServerForItemsById(checkedContext, objectId)
            val exerciseItemDetail: FragmentFoodDiaryDetailExercise = FragmentFoodDiaryDetailExercise.newInstance(it, objectId)
            mInterface.swapFragments(exerciseItemDetail, true, FragmentFoodDiaryDetailExercise::class.java.simpleName, 2)
        }
    }
}
