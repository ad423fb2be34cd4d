/*
 * Lets the user find a food for one meal on one date, by typed search or by barcode scan, and then
 * opens a detail or add-food screen through the host's MainInterface. newInstance stores the meal
 * name and date as arguments, and onCreate reads them back and binds the host activity.
 * onCreateView wires up a tabbed ViewPager, a SearchView and a scanner button. Typed queries go to
 * searchForFoodItems, and the results return through returnFoodItem to the page fragment currently
 * shown. Scan results return through returnBarcode into searchViaBarcode, and onDetach restores
 * the host toolbar and FAB.
 */
package com.ellelin.bodycal.diary.fragments

import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.google.android.gms.internal.zzahn
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.adapters.FoodDiarySearchPagerAdapter
import com.ellelin.bodycal.diary.dialogs.DialogBarCode
import com.ellelin.bodycal.diary.interfaces.BarcodeDialogInterface
import com.ellelin.bodycal.diary.interfaces.FoodSearchInterface
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryFoodItem
import com.ellelin.bodycal.main.networking.ParseFoodItemQueries
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.main.utils.NetworkUtils

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class FragmentFoodDiaryFoodSearchMain: Fragment(),
        ParseFoodItemQueries.getFoodItemListCallback,
        FoodSearchInterface,
        BarcodeDialogInterface
{
    // Stays empty until onCreate copies it from the arguments; it is passed on to both the
    // add-food and the detail screens.
    private var mMealName: String = ""
    // Null when no date argument was given; addFood and getDataForDetail then do nothing.
    var mDateString: String? = null
    // Length of the previous query text, so onQueryTextChange can tell added characters from
    // deleted ones.
    var mSearchTextCount: Int = 0
    // Last query searched; returnFoodItem passes it along with the results to the page fragment.
    var mQuery = ""
    private lateinit var mInterface: MainInterface

    // Kept so returnBarcode can dismiss the same dialog that newCard showed.
    private var dialogBarcode: DialogBarCode? = null

    private lateinit var mScannerButton: AppCompatImageButton

    private lateinit var mAdapter: FoodDiarySearchPagerAdapter
    private lateinit var mViewPager: ViewPager
    private lateinit var mRootView: View

    /*-------------------------------------------------------------------------------
    | FragmentFoodDiaryFoodSearchMain Lifecycle
    | - onCreate
    | - onCreateView
    | - onDetach
    -------------------------------------------------------------------------------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the layout from resizing when the keyboard shows
        this.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The cast must succeed before onCreateView runs, because every toolbar and navigation
        // call goes through mInterface; a failed cast is rethrown with the activity in the
        // message.
        try {
            mInterface = activity as MainInterface
        }catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MainActivity")
        }

        // Without arguments, for example when the fragment is built without newInstance, both
        // fields keep their defaults.
        arguments?.let { args ->
            mMealName = args.getString(ARG_MEAL_NAME)
            mDateString = args.getString(ARG_DATE_STRING)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_food_diary_search, container, false)

        // The adapter, pager and scanner button are only assigned inside this branch, so the
        // search and result methods that read them depend on it having run.
        activity.ifNotNull { checkedContext ->

            mInterface.setTitle(getString(R.string.add_food), false, 0.0f)
            mInterface.setHomeAsUp(true)
            mInterface.toolbar.setNavigationOnClickListener {
                checkedContext.onBackPressed()
            }
            mInterface.showFAB(false)

            mScannerButton = mRootView.findViewById(R.id.button_scanner)

            // Setup ViewPager
            mViewPager = mRootView.findViewById(R.id.viewpager)
            // Uses the child fragment manager so the page fragments belong to this fragment;
            // returnFoodItem later looks them up through getRegisteredFragment.
            mAdapter = FoodDiarySearchPagerAdapter(childFragmentManager, checkedContext)
            mViewPager.adapter = mAdapter

            val tabLayout = mRootView.findViewById<TabLayout>(R.id.sliding_tabs)
            tabLayout.setupWithViewPager(mViewPager)

            val searchView = mRootView.findViewById<SearchView>(R.id.food_list_search_view)
            searchView.queryHint = getString(R.string.carrots)
            searchView.onActionViewExpanded()
            searchView.isIconified = true

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Moves to the first tab before searching, because searchForFoodItems chooses
                    // its query by the current page.
                    mViewPager.setCurrentItem(0, true)
                    searchForFoodItems(query)
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {

                    // Searches only when the text is longer than three characters and has grown
                    // since the last change. Typing "carr" after "car" (4 > 3, 4 > 3) searches.
                    // Deleting from "carro" to "carr" does not, because 4 is not greater than 5.
                    if (newText.length > 3 && newText.length > mSearchTextCount) {
                        mViewPager.setCurrentItem(0, true)
                        mQuery = newText
                        searchForFoodItems(newText)
                    }

                    // Updated on every change, including those that do not search, so the next
                    // comparison uses the latest length.
                    mSearchTextCount = newText.length

                    return false
                }
            })

            mScannerButton.setOnClickListener {
                newCard()
            }
        }

        return mRootView
    }

    /*-------------------------------------------------------------------------------
    | FragmentFoodDiaryFoodSearchMain UI Methods
    -------------------------------------------------------------------------------*/

    internal fun newCard() {

        // Creates a new dialog each time, registers this fragment as its target and shows it in
        // the parent fragment manager under DialogBarCode.LOG_TAG.
        dialogBarcode = DialogBarCode.newInstance()
        dialogBarcode?.setTargetFragment(this, 1123)
        dialogBarcode?.show(fragmentManager, DialogBarCode.LOG_TAG)
    }

    override fun returnBarcode(success: Boolean, barcodeData: String?) {

        // Dismisses the dialog first and handles the result in the block passed to
        // zzahn.runOnUiThread. If success is false, nothing else happens. Success with null data
        // shows an error snackbar. Otherwise a barcode lookup starts, but only while an activity
        // is attached.
        dialogBarcode?.dismiss()
        zzahn.runOnUiThread(Runnable {

            if (success) {

                if (barcodeData == null) {

                    val string = getString(R.string.error_scanning_barcode)
                    showSnackBar(this, string)

                } else {
                    activity?.let {
                        searchViaBarcode(it, barcodeData)
                    }
                }
            }
        })
    }


    /*-------------------------------------------------------------------------------
    | FragmentFoodDiaryFoodSearchMain Network Manager Connectivity
    -------------------------------------------------------------------------------*/

    fun searchForFoodItems(query: String) {

        // Stored before the connectivity check, so returnFoodItem labels results with the newest
        // query.
        this.mQuery = query

        context?.let {

            if (NetworkUtils.isConnected(it)) {

                // Pages 0 to 2 each issue the same brand search with this fragment as callback;
                // any other index sends nothing.
                when (mViewPager.currentItem) {

                    0 -> ParseFoodItemQueries.serverFoodItemBrandSearch(query, this)
                    1 -> ParseFoodItemQueries.serverFoodItemBrandSearch(query, this)
                    2 -> ParseFoodItemQueries.serverFoodItemBrandSearch(query, this)

                }
            } else {

                val string = getString(R.string.snackbar_internet)
                showSnackBar(this, string)

            }
        }
    }

    /*-------------------------------------------------------------------------------
    | Internal Networking Communication Methods
    -------------------------------------------------------------------------------*/

    override fun returnFoodItem(success: Boolean, foodList: List<ParseFoodDiaryFoodItem>?) {

        // Reads the page at callback time, so results go to whichever tab is showing when they
        // arrive. They are skipped when that page has no registered fragment or when foodList is
        // null. Otherwise the fragment is cast to FragmentFoodDiaryFoodSearchItems and receives an
        // ArrayList copy of the list together with mQuery.
        if (mAdapter.getRegisteredFragment(mViewPager.currentItem) != null) {

            when (mViewPager.currentItem) {

                0 -> foodList?.let { (mAdapter.getRegisteredFragment(mViewPager.currentItem) as FragmentFoodDiaryFoodSearchItems).populateView(ArrayList(it), mQuery) }
                1 -> foodList?.let { (mAdapter.getRegisteredFragment(mViewPager.currentItem) as FragmentFoodDiaryFoodSearchItems).populateView(ArrayList(it), mQuery) }
                2 -> foodList?.let { (mAdapter.getRegisteredFragment(mViewPager.currentItem) as FragmentFoodDiaryFoodSearchItems).populateView(ArrayList(it), mQuery) }

            }
        }
    }

    /*-------------------------------------------------------------------------------
    | FoodSearchInterface interface methods
    -------------------------------------------------------------------------------*/

    override fun goToDetailFragment(objectId: String) {

        // Ignored when the fragment is not attached to an activity.
        activity?.let {

            getDataForDetail(it, objectId)
        }
    }

    override fun addFood() {

        // Copied to a local so the null check holds; with no date, no screen is opened.
        val dateString = mDateString

        dateString?.let {

            val fragmentToAdd = FragmentFoodDiaryAddFood.newInstance(mMealName, it)
            val tag = FragmentFoodDiaryAddFood::class.java.simpleName
            // Pushes the add-food screen, passing true and using the class simple name as its tag.
            mInterface.swapFragments(fragmentToAdd, true, tag, 2)
        }

    }

    /*-------------------------------------------------------------------------------
    | FragmentFoodDiaryFoodSearchMain Lifecycle
    -------------------------------------------------------------------------------*/

    override fun onDetach() {
        // Reverses the title, up-button and FAB changes made in onCreateView.
        super.onDetach()

        val string = getString(R.string.app_name)
        mInterface.setTitle(string, true, 0.8f)
        mInterface.setHomeAsUp(false)
        mInterface.showFAB(true)
    }

    // Runs on CommonPool. If online, it asks the server for the item id matching the barcode.
    // "PARSE_NULL_ID" leads to a long snackbar on the window's decor view, whose action calls
    // addFood. Any other id opens the detail screen through getDataForDetail, which starts its own
    // async block.
    private fun searchViaBarcode(checkedContext: Context, barcode: String) = async (CommonPool) {

        if (NetworkUtils.isConnected(checkedContext)) {

            val itemId = ParseFoodItemQueries.searchServerForItemsByBarcode(checkedContext, barcode)


            when (itemId) {

                "PARSE_NULL_ID" -> {

                    activity?.let {

                        val currentSnackBar = Snackbar.make(it.window.decorView, R.string.no_item_found,
                                Snackbar.LENGTH_LONG)
                                .setAction(R.string.add_food) {

                                    addFood()
                                }

                        currentSnackBar.show()
                    }

                }

                else -> getDataForDetail(checkedContext, itemId)
            }

        } else {

            val string = getString(R.string.snackbar_internet)
            showSnackBar(this@FragmentFoodDiaryFoodSearchMain, string)

        }
    }

    // Runs on CommonPool and does nothing without a date. If online, it queries the server by
    // objectId but does not use the result here; the detail fragment receives only the meal name,
    // the date and objectId, and is pushed with true and its class simple name as tag.
    internal fun getDataForDetail(checkedContext: Context, objectId: String) = async(CommonPool) {

        val dateString = mDateString

        if (dateString != null) {

            if (NetworkUtils.isConnected(checkedContext)) {

                ParseFoodItemQueries.searchServerForItemsById(checkedContext, objectId)

                // inject id
                val fragmentToAdd = FragmentFoodDiaryDetailFoodItem.newInstance(mMealName, dateString, objectId)
                val tag = FragmentFoodDiaryDetailFoodItem::class.java.simpleName
                mInterface.swapFragments(fragmentToAdd, true, tag, 2)

            } else {

                val string = getString(R.string.snackbar_internet)
                showSnackBar(this@FragmentFoodDiaryFoodSearchMain, string)

            }
        }
    }

    /*-------------------------------------------------------------------------------
    | Static Methods - Factory
    -------------------------------------------------------------------------------*/

    companion object {

        // Argument keys
        val ARG_MEAL_NAME = "meal_name"
        val ARG_DATE_STRING = "date_string"

        /**
         * Stores the meal name and date under the keys that onCreate reads back, because fragment
         * arguments are restored when Android recreates the fragment.
         */
        fun newInstance(mealName: String, date: String): FragmentFoodDiaryFoodSearchMain {

            val fragment = FragmentFoodDiaryFoodSearchMain()

            val args = Bundle()
            args.putString(ARG_MEAL_NAME, mealName)
            args.putString(ARG_DATE_STRING, date)
            fragment.arguments = args

            return fragment
        }
    }
}
