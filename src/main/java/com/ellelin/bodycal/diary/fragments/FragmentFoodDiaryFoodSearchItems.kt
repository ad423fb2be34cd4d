/*
 * Shows food search results in an animated list, or a no-results panel whose button asks the
 * parent to add a food. The parent search fragment passes results to populateView, which builds a
 * new adapter each time; tapping a row hides the keyboard and sends the item's objectId back
 * through FoodSearchInterface. When the adapter asks for more rows, a blank placeholder row is
 * appended and loadMore fetches the next page in the background, then swaps the placeholder for
 * the new rows on the UI thread. onCreateView must run before populateView, which uses the views
 * it binds.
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
import com.ellelin.bodycal.diary.adapters.FoodDiarySearchAdapter
import com.ellelin.bodycal.diary.interfaces.FoodSearchInterface
import com.ellelin.bodycal.diary.interfaces.OnLoadMoreListener
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryFoodItem
import com.ellelin.bodycal.main.networking.ParseFoodItemQueries
import com.ellelin.bodycal.main.utils.hideKeyboard

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class FragmentFoodDiaryFoodSearchItems : Fragment() {
    /**
     * Holds the last query so loadMore can request further pages of the same search.
     */
    var mSearchQuery = ""
    /**
     * Shared by populateView and loadMore; loadMore compares this reference to tell whether a
     * newer search replaced the list.
     */
    var mItemList: ArrayList<ParseFoodDiaryFoodItem> = arrayListOf()
    private var mItemsLoaded = 0
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: FoodDiarySearchAdapter
    private lateinit var mNoResultsLayout: ConstraintLayout
    private lateinit var mNoResultsTitleText: TextView
    private lateinit var mNoResultsBodyText: TextView
    private lateinit var mNoResultsButton: Button

    /** The fragment's root view */
    private lateinit var mRootView: View
    private lateinit var mInterface: FoodSearchInterface

    companion object {
        fun newInstance(): FragmentFoodDiaryFoodSearchItems {
            return FragmentFoodDiaryFoodSearchItems()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // mInterface is set only when the parent is a FragmentFoodDiaryFoodSearchMain, so this
            // fragment must be hosted there before the add button or a row is tapped.
            if (parentFragment is FragmentFoodDiaryFoodSearchMain) {
                mInterface = parentFragment as FoodSearchInterface
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("ParentFragment must implement FoodSearchInterface")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_food_diary_search_base_fragment, container, false)

        mRecyclerView = mRootView.findViewById(R.id.recycler_view)

        mLinearLayoutManager = LinearLayoutManager(activity)
        mRecyclerView.layoutManager = mLinearLayoutManager
        val animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.recycler_layout_fall_down)
        mRecyclerView.layoutAnimation = animation

        mNoResultsLayout = mRootView.findViewById(R.id.no_results_found)
        mNoResultsTitleText = mRootView.findViewById(R.id.no_results_title)
        mNoResultsBodyText = mRootView.findViewById(R.id.no_results_body)
        mNoResultsButton = mRootView.findViewById(R.id.add_button)

        mNoResultsButton.setOnClickListener {
            mInterface.addFood()
        }

        return mRootView
    }

    /**
     * Loads the controller again and schedules it, so the fall-down animation replays for each new
     * result set rather than only the first layout.
     */
    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.recycler_layout_fall_down)

        recyclerView.layoutAnimation = controller
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    fun populateView(itemParses: ArrayList<ParseFoodDiaryFoodItem>, query: String) {
        mSearchQuery = query
        mItemList = itemParses
        if (mItemList.isEmpty()) {
            mNoResultsLayout.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
            mNoResultsTitleText.text = getString(R.string.no_results)
            mNoResultsBodyText.text = getString(R.string.no_results_body)
        } else {
            mNoResultsLayout.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            mItemsLoaded = 25

            // With no context, no adapter is built and the list is shown without rows.
            context?.let {
                mAdapter = FoodDiarySearchAdapter(mRecyclerView, mItemList, it, {
                    // Rows whose item has no objectId do nothing when tapped.
                    it.objectId?.let {
                        activity?.let { it.hideKeyboard() }
                        mInterface.goToDetailFragment(it)
                    }
                })

                mAdapter.setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore() {
                        // A full page of 25 results means more may be available
                        if (itemParses.size % 25 == 0) {
                            // The empty item is the loading placeholder row; the insert notice is
                            // posted so it runs after the current scroll pass.
                            mItemList.add(ParseFoodDiaryFoodItem())
                            mRecyclerView.post({ mAdapter.notifyItemInserted(mItemList.size - 1) })
                            loadMore()
                        }
                    }
                })

                mRecyclerView.adapter = mAdapter

                runLayoutAnimation(mRecyclerView)
            }
        }
    }

    /**
     * Runs on CommonPool off the main thread and yields null once the fragment has no activity.
     */
    fun loadMore() = async(CommonPool) {
        activity ?: return@async null
        val list = mItemList

        var items = arrayListOf<ParseFoodDiaryFoodItem>()

        // Size counts the placeholder, so size - 1 is the number of real rows to skip. With 25
        // results plus the placeholder, 25 are skipped; after a second page of 25, size is 51, so
        // nothing is fetched and only the placeholder is removed.
        if (mItemList.size < 46) {
            items = ParseFoodItemQueries.serverFoodItemSearchReturn(mSearchQuery, activity!!, mItemList.size - 1)
        }

        // List and adapter changes are posted to the UI thread because RecyclerView must be
        // updated there.
        mRecyclerView.post {
            // A newer search has replaced the list, so these results no longer apply
            if (list !== mItemList) return@post

            // Remove the loading placeholder added in onLoadMore
            if (mItemList.size > 1) {
                mItemList.removeAt(mItemList.size - 1)
            }
            // After removal, the old last index equals the new size, which is where the
            // placeholder was.
            mAdapter.notifyItemRemoved(mItemList.size)

            items.let {
                for (item in items) {
                    mItemList.add(item)
                }
            }

            // setLoaded lets the adapter fire onLoadMore again on a later scroll.
            mAdapter.notifyDataSetChanged()
            mAdapter.setLoaded()
        }

    }
}
