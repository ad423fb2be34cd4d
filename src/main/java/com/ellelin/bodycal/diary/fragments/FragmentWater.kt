/*
 * Shows the water drunk on the current diary day against the user's goal, and lets a registered
 * user add 250 or 500 ml with two buttons. The data comes from the parent fragment through
 * FoodDiaryDayInterface, and the amounts are in millilitres, since the metric branch prints them
 * unchanged with the ml label. A button press goes to saveDayObject. For a day that already has a
 * Parse row, it fetches the row, adds the amount, saves it, copies it to the local database, tells
 * the parent, and then calls updateViews. For a new day, it saves through SaveObject, which
 * answers in returnObject by swapping in a food diary pager. updateViews also restarts the wave
 * animation, which onPause cancels and onResume restarts.
 */
package com.ellelin.bodycal.diary.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.parse.FindCallback
import com.parse.ParseAnonymousUtils
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryDay
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsMaths
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.checkInternet
import com.ellelin.bodycal.main.utils.getPercentString
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.ifNotNullTriple
import com.ellelin.bodycal.main.utils.logError
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.main.utils.twoDecimalPlaces
import com.ellelin.bodycal.main.views.WaveUtils
import com.ellelin.bodycal.main.views.WaveView
import com.transitionseverywhere.TransitionManager

/**
 * Part of the Food Diary Fragment Section
 * Displays the user's water intake and percent progress
 * to their water goal.
 */
class FragmentWater : Fragment(), SaveObject.saveFoodDiaryDayCallback {

    //Animated Wave View
    private var mWave: WaveView? = null
    /**
     * Built in onCreateView only when the wave view is found, so it stays null otherwise, and
     * onPause and updateViews then skip the animation.
     */
    private var mWaveHelper: WaveUtils? = null
    private val mBorderColor = R.color.trans_eighty_percent

    //Views
    private lateinit var mButtonSmall: AppCompatButton
    private lateinit var mButtonLarge: AppCompatButton
    private lateinit var mTextWaterGoal: AppCompatTextView
    private lateinit var mTextWaterAmount: AppCompatTextView
    private lateinit var mTextWaterPercent: AppCompatTextView
    private lateinit var mMainContainer: ViewGroup
    private lateinit var mSavingLinear: LinearLayout

    //Parent fragment and activity interfaces
    private lateinit var mFoodDayInterface: FoodDiaryDayInterface
    private lateinit var mInterface: MainInterface

    private var mWaterToAdd = 0

    companion object {
        /**
         * Used as the tag for error logging and in the message thrown when the activity cast
         * fails.
         */
        val LOG_TAG: String = FragmentWater::class.java.simpleName

        //Argument key for whether the user has logged data or not:
        var ARG_DATA_LOGGED = "data_logged"
            private set

        /**
         * @return A new instance of fragment FragmentWater.
         */
        fun newInstance(dataLogged: Boolean): FragmentWater {
            // The flag is stored in the arguments bundle under ARG_DATA_LOGGED.
            val fragment = FragmentWater()
            val args = Bundle()
            args.putBoolean(ARG_DATA_LOGGED, dataLogged)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // Both interfaces are bound here, before onViewCreated and updateViews read them; a
            // host that does not implement them fails here with a rethrown ClassCastException that
            // carries a clearer message.
            mFoodDayInterface = parentFragment as FoodDiaryDayInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(" $activity " +
                    "must implement ${FragmentFoodDiaryDay::class.java.simpleName}")
        }

        try {
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$LOG_TAG " +
                    "must implement ${MainActivity::class.java.simpleName}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_water, container, false)

        //Wave View
        mWave = view.findViewById(R.id.wave)
        // The helper is built around this same view, so its cancel and start calls animate this
        // view's wave.
        mWave.ifNotNull {
            it.setBorder(mBorderColor, R.color.trans_eighty_percent)
            mWaveHelper = WaveUtils(it)
            it.shapeType = WaveView.ShapeType.CIRCLE
            it.setWaveColor(R.color.primary_pale_blue, R.color.primary_pale_blue)
            it.setBorder(10, R.color.primary_lime_green)
        }

        mTextWaterGoal = view.findViewById(R.id.text_water_goal)
        mTextWaterAmount = view.findViewById(R.id.water_drank_amount)
        mTextWaterPercent = view.findViewById(R.id.water_drank_percent)
        mButtonSmall = view.findViewById(R.id.button_water_small)
        mButtonLarge = view.findViewById(R.id.button_water_large)

        mMainContainer = view.findViewById(R.id.main_container)
        // This row is the saving indicator. The buttons show it before a save, and updateViews or
        // the error branches hide it again.
        mSavingLinear = mMainContainer.findViewById(R.id.progress_linear)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // updateViews uses the lateinit views assigned in onCreateView, so it cannot run before
        // this point.
        updateViews()

        mButtonSmall.setOnClickListener {
            activity.ifNotNull {
                // Anonymous users are offered registration instead, and nothing is saved for them.
                if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                    Utils.offerAnonRegistration(it)
                } else {
                    // The lambda's context parameter shadows the fragment's context, and it is
                    // passed on as checkedContext, which the async callbacks later use for strings
                    // and the local database.
                    mFoodDayInterface.foodDayObject.ifNotNullDouble(context, { it, context ->
                        if(checkInternet(this)) {
                            // The transition animates the saving row appearing while the network
                            // save runs.
                            TransitionManager.beginDelayedTransition(mMainContainer)
                            mSavingLinear.visibility = View.VISIBLE

                            //Save the value to the database:
                            saveDayObject(context, it, 250)
                        } else {
                            showSnackBar(this, context.getString(R.string.snackbar_internet))
                        }
                    })

                }
            }
        }

        // Same flow as the small button; only the amount passed to saveDayObject differs (500
        // instead of 250).
        mButtonLarge.setOnClickListener {
            activity.ifNotNull {
                if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                    Utils.offerAnonRegistration(it)
                } else {
                    mFoodDayInterface.foodDayObject.ifNotNullDouble(context, { it, context ->
                        if(checkInternet(this)) {
                            TransitionManager.beginDelayedTransition(mMainContainer)
                            mSavingLinear.visibility = View.VISIBLE

                            //Save the value to the database:
                            saveDayObject(context, it, 500)
                        } else {
                            showSnackBar(this, context.getString(R.string.snackbar_internet))
                        }
                    })
                }
            }
        }
    }

    private fun updateViews() {
        TransitionManager.beginDelayedTransition(mMainContainer)
        // Each refresh hides the saving row, so a successful save that ends in updateViews also
        // clears the indicator.
        mSavingLinear.visibility = View.GONE

        // A preference of 0 shows raw millilitres and 1 converts to ounces; any other value leaves
        // both texts as they were.
        when (SharedPrefs.getWaterPrefs(activity)) {
            //Metric (ml)
            0 -> {
                // The goal is read from dayInformation and the intake from foodDayObject, and each
                // text is set only when its value is non-null, so missing data keeps the previous
                // text.
                mFoodDayInterface.dayInformation?.userGoal?.goalWater?.let {
                    val tempString = "$it ${activity
                            ?.getString(R.string.measurement_ml)}"
                    mTextWaterGoal.text = tempString
                }

                mFoodDayInterface.foodDayObject?.waterIntake?.let {
                    val tempString = "$it ${context
                            ?.getString(R.string.measurement_ml)}"
                    mTextWaterAmount.text = tempString
                }
            }

            //Imperial (oz)
            1 -> {
                mFoodDayInterface.dayInformation?.userGoal?.goalWater?.let {
                    // The goal and the intake are both converted from ml and rounded with
                    // twoDecimalPlaces before the oz label is added.
                    val tempString = "${MeasurementConversions.convertMLtoOZ(it)
                            .twoDecimalPlaces()} ${activity
                            ?.getString(R.string.measurement_oz)}"
                    mTextWaterGoal.text = tempString
                }

                mFoodDayInterface.foodDayObject?.waterIntake?.let {
                    val tempString = "${MeasurementConversions.convertMLtoOZ(it)
                            .twoDecimalPlaces()} ${context
                            ?.getString(R.string.measurement_oz)}"
                    mTextWaterAmount.text = tempString
                }
            }
        }

        //AnimatedView Updating
        ifNotNullTriple(mWave, mWaveHelper, mFoodDayInterface.dayInformation, { v, utils, dayInfo ->
            mFoodDayInterface.foodDayObject?.let {
                val input1 = it.waterIntake
                val input2 = dayInfo.userGoal.goalWater
                // Percent is an Int on a 0 to 100 scale. For example, 1500 ml of a 2000 ml goal gives
                // 75, shown as "75%" and passed on as level 0.75 (divided by 100f, not 100).
                val percent = CalculationsMaths.percent(input1, input2)
                val tempPercent = percent.toInt().getPercentString()
                mTextWaterPercent.text = tempPercent
                // Cancelling first stops the running animation, so start begins again at the new
                // level.
                utils.cancel()
                utils.start(percent / 100f)
            }
        })
    }

    internal fun saveDayObject(checkedContext: Context,
                               dayItem: FoodDiaryDay,
                               waterToAdd: Int) {
        // An id other than "PARSE_NULL_ID" means the day already exists on the server and is
        // updated in place; otherwise the new-day branch below creates it.
        if (dayItem.objectId != "PARSE_NULL_ID") {
            val query = ParseQuery.getQuery(ParseFoodDiaryDay::class.java)
            // Only one row is requested, because the match is on objectId.
            query.whereMatches("objectId", dayItem.objectId)
            query.limit = 1

            query.findInBackground(FindCallback<ParseFoodDiaryDay>
            { itemList: MutableList<ParseFoodDiaryDay>, e: ParseException? ->
                if (e == null && itemList.isNotEmpty()) {
                    // The amount is added to the fetched server row, so the stored total is the
                    // server's value plus the amount. For example, 1000 on the server plus the
                    // large button gives 1500.
                    itemList[0].waterIntake += waterToAdd
                    //Must save the the Parse Row:
                    itemList[0].saveInBackground(SaveCallback { saveError ->
                        if (saveError == null) {
                            // The order matters here. The local copy is written first, then the
                            // parent's total is raised with setWaterFoodDay, and then updateViews
                            // reads the parent's foodDayObject, so the parent must already hold
                            // the new total.
                            SaveObject.saveParseDayToLocalDB(checkedContext, itemList[0])
                            //Update parent's water amount
                            mFoodDayInterface.setWaterFoodDay(waterToAdd)
                            //Update Views
                            updateViews()
                        } else {
                            // On a failed save, the saving row is hidden directly, since
                            // updateViews is not called on this path.
                            logError(LOG_TAG, "Error: ${saveError.message}")
                            mSavingLinear.visibility = View.GONE
                            showSnackBar(this, checkedContext.getString(R.string.error_general))
                        }
                    })

                } else {
                    // Reached both on a query error and on an empty result. In the empty case e is
                    // null, so the logged message reads "Error: null".
                    logError(LOG_TAG, "Error: ${e?.message}")
                    mSavingLinear.visibility = View.GONE
                    showSnackBar(this, checkedContext.getString(R.string.error_general))
                }
            })
            //Saving an Object Sync since a new day Object was empty.
        } else {
            // A new day has no earlier total, so the intake is set to the amount rather than
            // added. For example, the small button gives 250.
            dayItem.waterIntake = waterToAdd
            mWaterToAdd = waterToAdd

            if (checkInternet(this)) {
                // The fragment passes itself as the callback, so the result comes back through
                // returnObject.
                SaveObject.saveFoodDiaryDaySync(checkedContext, dayItem, this)
            } else {
                showSnackBar(this, getString(R.string.snackbar_internet))
            }
        }
    }

    //Called once the new day object has been saved
    override fun returnObject(success: Boolean, foodDay: FoodDiaryDay?) {
        // When the saved day has a date, the pager for that date is swapped in with its LOG_TAG
        // and 2, and the method returns. Otherwise an error snackbar is shown, and a fresh pager
        // is swapped in with the class simple name and 1.
        val date = ParseUtils.getStringFromParseDate(foodDay?.date)
        if (date != null) {
            mInterface.swapFragments(FragmentFoodDiaryPager.newInstance(date),
                    false,
                    FragmentFoodDiaryPager.LOG_TAG,
                    2)
            return
        } else {
            showSnackBar(this, getString(R.string.error_general))
        }

        val fragmentFoodDiaryPager = FragmentFoodDiaryPager()

        //Reload the pager fragment
        mInterface.swapFragments(fragmentFoodDiaryPager, false,
                FragmentFoodDiaryPager::class.java.simpleName, 1)
    }

    //Ensures the Wave Helper is stopped and Loaded
    override fun onPause() {
        super.onPause()
        // Stops the wave animation while the fragment is not visible; onResume starts it again
        // through updateViews.
        mWaveHelper?.cancel()
    }
    override fun onResume() {
        super.onResume()
        // Restarts the wave at the level of the stored intake (onResume runs after onViewCreated,
        // so a restart at 0f would empty it).
        updateViews()
    }
}
