package com.ellelin.bodycal.diary.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import cn.pedant.SweetAlert.SweetAlertDialog

import com.parse.ParseAnonymousUtils
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.adapters.FoodDiaryMealAdapter
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.DayInformation
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.networking.ParseFoodItemUserQueries
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserItem
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.checkInternet
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.showSnackBar

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

class FragmentFoodDiaryFood : Fragment(), SaveObject.saveFoodDiaryDayCallback {

    private lateinit var mMealRecyclerView: RecyclerView

    private lateinit var mInterface: MainInterface

    lateinit private var mLayoutManager: RecyclerView.LayoutManager

    private lateinit var mFoodDayInterface: FoodDiaryDayInterface

    var mMealName = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Nothing is bound when either the activity or the day object is null, so the list stays
        // empty.
        ifNotNullDouble(activity, mFoodDayInterface.foodDayObject, { checkedContext: FragmentActivity, foodDayItem: FoodDiaryDay ->


            mMealRecyclerView.adapter = FoodDiaryMealAdapter(foodDayItem.mealList, checkedContext, { mealName: String ->
                ifNotNull(activity, { mainActivity ->

                    //Check if ANON before running any methods
                    if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                        // Anonymous users only get the registration offer. They can neither delete
                        // items nor add food.
                        Utils.offerAnonRegistration(mainActivity)
                    } else { //If not ANON and logged in then continue


                        // The length check keeps substring from throwing on names shorter than the
                        // 8-character "OBJECTID" prefix. A name of exactly "OBJECTID" passes an
                        // empty id on to the delete dialog.
                        if (mealName.length >= 8 && mealName.substring(0, 8) == "OBJECTID") {
                            deleteDialog(checkedContext, mealName.substring(8))
                        } else {
                            if (NetworkUtils.isConnected(checkedContext)) {
                                // Kept in a field because returnObject runs later, after the
                                // asynchronous day save, and needs the meal that was clicked.
                                mMealName = mealName

                                // "PARSE_NULL_ID" marks a day not yet stored in Parse. The day is
                                // saved first, and returnObject then opens the search view with
                                // the new objectId.
                                if (foodDayItem.objectId == "PARSE_NULL_ID") {
                                    //Means we need to create a new entry for this Meal in Parse
                                    //this day does not exist
                                    if (checkInternet(this)) {
                                        SaveObject.saveFoodDiaryDaySync(checkedContext, foodDayItem, this)
                                    }
                                } else {

                                    val parseDateString = ParseUtils.getStringFromParseDate(foodDayItem.date)
                                    // If the date cannot be turned into a Parse date string, the
                                    // click does nothing and shows no message.
                                    parseDateString?.let {
                                        // This day does exist in Parse
                                        if (checkInternet(this)) {
                                            goToSearchView(mMealName, foodDayItem.objectId, parseDateString)
                                        }
                                    }
                                }
                            } else {
                                showSnackBar(this, getString(R.string.snackbar_internet))
                            }
                        }
                    }
                })
            })
        })
    }

    fun goToSearchView(mealName: String, foodDayObjectID: String, foodDayDate: String) {

        val frag = FragmentFoodDiaryFoodSearchMain.newInstance(mealName, foodDayDate)

        mInterface.swapFragments(frag, true, foodDayObjectID, 2)

    }

    //Handles a meal click to decide if they
    //want to delete and item or search food diary

    /*If a meal is clicked, the mealName is passed into this activity
    *If an item is to be deleted, the parseObjectID is inserted into the
    *0-8 spots of the string.
    *
    *For example, an objectID of parseItem = ID1234, would be put into the string as :
    *
    *OBJECTIDID1234
    *
    * To get the proper ID, substring(8, mealString.len), and now we have a list of letters
    * which makes the parseObjectID
    *
    */

    fun deleteDialog(checkedContext: Context, objectId: String?) {
        ifNotNull(objectId, { foodItemId: String ->

            SweetAlertDialog(checkedContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.are_you_sure))
                    .setContentText(checkedContext.getString(R.string.food_diary_remove_item))
                    .setConfirmText(getString(R.string.yes_delete))
                    .setConfirmClickListener({ sDialog ->
                        val hostActivity = activity

                        // Deletion starts as soon as the user confirms. The dialog shows the
                        // outcome once the deletion has finished.
                        deleteItem(checkedContext, foodItemId).invokeOnCompletion { cause: Throwable? ->
                            hostActivity?.runOnUiThread {
                                if (cause == null) {
                                    sDialog.setTitleText(checkedContext.getString(R.string.deleted))
                                            .setContentText(checkedContext.getString(R.string.food_removed))
                                            .setConfirmText(checkedContext.getString(android.R.string.ok))
                                            .setConfirmClickListener(null)
                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                                } else {
                                    sDialog.setTitleText(checkedContext.getString(R.string.error_general))
                                            .setConfirmText(checkedContext.getString(android.R.string.ok))
                                            .setConfirmClickListener(null)
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE)
                                }
                            }
                        }
                    })
                    .setCancelText(getString(android.R.string.cancel))
                    .setCancelClickListener({ sDialog -> sDialog.dismissWithAnimation() })
                    .show()


        })

    }

    /**
     * Runs on CommonPool. The Parse row is removed before the local SQLite row. The pager is only
     * rebuilt, on the main thread, when dayInformation is non-null and this fragment is still added.
     */
    fun deleteItem(checkedContext: Context, objectId: String): Deferred<Unit?> = async(CommonPool) {
        //Pass data into ParseQueries to remove
        ParseFoodItemUserQueries.deleteItem(checkedContext, objectId)

        DataSourceFoodDiaryUserItem(checkedContext).delete(objectId)

        //Inform parent to update

        mFoodDayInterface.dayInformation?.let { dayInformation: DayInformation ->

            activity?.runOnUiThread {
                if (isAdded) {
                    mInterface.swapFragments(FragmentFoodDiaryPager.newInstance(dayInformation.dateString), false, FragmentFoodDiaryPager.LOG_TAG, 2)
                }
            }
        }
    }



    //Callback for Date
    override fun returnObject(success: Boolean, foodDay: FoodDiaryDay?) {

        //Checking if our createtion was successful or not.

        val parseDateString = foodDay?.let { ParseUtils.getStringFromParseDate(it.date) }

        // A null day or an unparseable date both count as failure, whatever the success flag says.
        if (foodDay != null && parseDateString != null) {
            goToSearchView(mMealName, foodDay.objectId, parseDateString)
            return
        } else { //Failed to create or retrieve Date
            showSnackBar(this, getString(R.string.error_general))
        }

        // Only the failure path gets here; the success path stays on the search view.
        mInterface.swapFragments(FragmentFoodDiaryPager(), false, FragmentFoodDiaryPager::class.java.simpleName, 1)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_food_diary_day_food, container, false)

        mMealRecyclerView = root.findViewById<RecyclerView>(R.id.meal_list)

        val animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.recycler_layout_fall_down)
        mMealRecyclerView.layoutAnimation = animation

        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mLayoutManager.isAutoMeasureEnabled = true

        mMealRecyclerView.layoutManager = LinearLayoutManager(activity)

        // With nested scrolling off, the list does not scroll on its own and moves with its
        // scrolling parent.
        mMealRecyclerView.isNestedScrollingEnabled = false

        return root
    }

    companion object {
        fun newInstance(): FragmentFoodDiaryFood {
            return FragmentFoodDiaryFood()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //Context is an Activity

        super.onCreate(savedInstanceState)

        try {
            // onCreate runs before onViewCreated, so these lateinit fields are set before the
            // click handler uses them. A host activity without MainInterface, or a parent fragment
            // without FoodDiaryDayInterface, fails here with a ClassCastException.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(" $activity must implement ${MainActivity::class.java.simpleName}")
        }

        try {
            mFoodDayInterface = parentFragment as FoodDiaryDayInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(" $activity must implement ${FragmentFoodDiaryDay::class.java.simpleName}")
        }

    }
}
