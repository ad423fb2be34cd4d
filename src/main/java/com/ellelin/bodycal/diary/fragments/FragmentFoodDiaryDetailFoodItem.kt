/*
 * Lets the user choose an amount of one locally stored food item and log it to a meal on a diary
 * day. onCreate reads the meal name, date string and item id from the arguments, and onCreateView
 * binds the views. onViewCreated loads the item, fills the unit spinner, wires the listeners and
 * draws the nutrient rows. Each change to the amount field or the unit spinner recomputes grams as
 * amount times the unit's gram weight and redraws everything through populateViews. When online,
 * the add button starts saveData on a background pool; it writes a user item into the matching
 * meal, then has the host swap in the diary pager on the UI thread, or restores the button on
 * failure.
 */
package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.transition.TransitionManager
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.DayInformation
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryFoodItem
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserItem
import com.ellelin.bodycal.main.models.LocalModels.MacronutrientValues
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryMeal
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.getGString
import com.ellelin.bodycal.main.utils.getMCGString
import com.ellelin.bodycal.main.utils.getMGString
import com.ellelin.bodycal.main.utils.getPercentString
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.showSnackBar

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

import org.joda.time.DateTime

/**
 * Shows one food item for a meal on a diary date: the amount eaten (in grams or one of the item's
 * servings), its nutrients for that amount with their share of the daily amount, and adds it to
 * that meal of the day's diary.
 */
class FragmentFoodDiaryDetailFoodItem : Fragment() {

    /**
     * Matched together with the diary day's object id in saveData to find the meal row.
     */
    private lateinit var mMealName: String

    /**
     * Used three ways: to find the local day row, as the date given to DayInformation, and parsed
     * into the date the entry is logged for.
     */
    private lateinit var mDateString: String

    /**
     * The local item id used to load mFoodItem; it is also stored on the saved user item.
     */
    private lateinit var mFoodItemId: String

    /**
     * Null until onViewCreated loads it. It stays null if no row has this id, and populateViews
     * then draws nothing.
     */
    private var mFoodItem: FoodDiaryFoodItem? = null

    /**
     * The host activity, cast in onCreate. It supplies the user, the goal and swapFragments.
     */
    private lateinit var mInterface: MainInterface

    /**
     * The amount typed in, counted in units of the chosen entry of mUnitNames, whose weight in
     * grams is the matching entry of mUnitGrams. Item values are per 100 g.
     */
    private var mAmount: Double = 100.0

    /**
     * The spinner position, used as the index into both mUnitNames and mUnitGrams; 0 is grams.
     */
    private var mUnit: Int = 0

    /**
     * Kept parallel to mUnitGrams: entry i names the unit that weighs mUnitGrams[i] grams.
     */
    private val mUnitNames = arrayListOf<String>()

    /**
     * Gram weight of one unit; entry 0 is 1.0 for plain grams, and every entry is above zero.
     */
    private val mUnitGrams = arrayListOf<Double>()

    private lateinit var mFoodName: TextView
    private lateinit var mFoodBrand: TextView
    private lateinit var mEditAmount: EditText
    private lateinit var mSpinnerUnit: Spinner
    /**
     * The add button and the save progress bar sit in this container, so beginDelayedTransition
     * animates the swap between them.
     */
    private lateinit var mLinearAdd: ViewGroup
    private lateinit var mFoodAddItem: Button
    private lateinit var mSaveProgress: ProgressBar

    // Rows numbered as in the day overview: 0 energy, 1 carbs, 2 fat, 3 protein, 10 riboflavin,
    // 13 folate, 16 choline, 20 iron, 21 magnesium, 25 manganese, 30 sugar. The *PercentLambda
    // classes write the daily-value views of rows 10 to 30.
    lateinit var mTextMacroAmount0: TextView
    lateinit var mTextMacroAmount1: TextView
    lateinit var mTextMacroAmount2: TextView
    lateinit var mTextMacroAmount3: TextView
    lateinit var mTextMacroAmount10: TextView
    lateinit var mTextMacroAmount13: TextView
    lateinit var mTextMacroAmount16: TextView
    lateinit var mTextMacroAmount20: TextView
    lateinit var mTextMacroAmount21: TextView
    lateinit var mTextMacroAmount25: TextView
    lateinit var mTextMacroAmount30: TextView

    /**
     * Daily-value percent text; rows 0 to 3 are filled in populateViews from DayInformation.
     */
    lateinit var mTextMacroDV0: TextView
    lateinit var mTextMacroDV1: TextView
    lateinit var mTextMacroDV2: TextView
    lateinit var mTextMacroDV3: TextView
    lateinit var mTextMacroDV10: TextView
    lateinit var mTextMacroDV13: TextView
    lateinit var mTextMacroDV16: TextView
    lateinit var mTextMacroDV20: TextView
    lateinit var mTextMacroDV21: TextView
    lateinit var mTextMacroDV25: TextView
    lateinit var mTextMacroDV30: TextView

    /**
     * populateViews sets the bars of rows 0 to 3 from DayInformation's percentages.
     */
    lateinit var mProgressMacro0: ProgressBar
    lateinit var mProgressMacro1: ProgressBar
    lateinit var mProgressMacro2: ProgressBar
    lateinit var mProgressMacro3: ProgressBar
    lateinit var mProgressMacro10: ProgressBar
    lateinit var mProgressMacro13: ProgressBar
    lateinit var mProgressMacro16: ProgressBar
    lateinit var mProgressMacro20: ProgressBar
    lateinit var mProgressMacro21: ProgressBar
    lateinit var mProgressMacro25: ProgressBar
    lateinit var mProgressMacro30: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val host = activity

        try {
            // The host supplies the user and goal, and swaps in the diary after a save.
            mInterface = host as MainInterface
        } catch (e: ClassCastException) {
            // A host that is not a MainInterface fails here, at creation, with the host named in
            // the message.
            throw ClassCastException("$host must implement MainActivity")
        }

        // Create this fragment through newInstance, which sets all three arguments.
        arguments?.let {
            // The keys are the companion constants that newInstance writes. With no arguments,
            // these lateinit fields stay unset and the first read of one throws.
            mMealName = it.getString(ARG_MEAL_NAME)
            mDateString = it.getString(ARG_DATE_STRING)
            mFoodItemId = it.getString(ARG_FOOD_ITEM_OBJECT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without attaching, because the fragment manager adds the view to container
        // itself.
        val rootView = inflater.inflate(R.layout.fragment_food_diary_detail_food_item, container, false)

        mFoodName = rootView.findViewById(R.id.food_item_name)
        mFoodBrand = rootView.findViewById(R.id.food_item_brand)
        mEditAmount = rootView.findViewById(R.id.edit_food_amount)
        mSpinnerUnit = rootView.findViewById(R.id.spinner_food_unit)
        mLinearAdd = rootView.findViewById(R.id.transitions_container)
        mFoodAddItem = mLinearAdd.findViewById(R.id.food_add_item)
        mSaveProgress = mLinearAdd.findViewById(R.id.item_progress)

        // Rows 0 to 3 take their values from DayInformation; rows 10 and up take them straight
        // from MacronutrientValues.
        mTextMacroAmount0 = rootView.findViewById(R.id.text_macro_value_0)
        mTextMacroAmount1 = rootView.findViewById(R.id.text_macro_value_1)
        mTextMacroAmount2 = rootView.findViewById(R.id.text_macro_value_2)
        mTextMacroAmount3 = rootView.findViewById(R.id.text_macro_value_3)
        mTextMacroAmount10 = rootView.findViewById(R.id.text_macro_value_10)
        mTextMacroAmount13 = rootView.findViewById(R.id.text_macro_value_13)
        mTextMacroAmount16 = rootView.findViewById(R.id.text_macro_value_16)
        mTextMacroAmount20 = rootView.findViewById(R.id.text_macro_value_20)
        mTextMacroAmount21 = rootView.findViewById(R.id.text_macro_value_21)
        mTextMacroAmount25 = rootView.findViewById(R.id.text_macro_value_25)
        mTextMacroAmount30 = rootView.findViewById(R.id.text_macro_value_30)

        mTextMacroDV0 = rootView.findViewById(R.id.text_macro_dv_0)
        mTextMacroDV1 = rootView.findViewById(R.id.text_macro_dv_1)
        mTextMacroDV2 = rootView.findViewById(R.id.text_macro_dv_2)
        mTextMacroDV3 = rootView.findViewById(R.id.text_macro_dv_3)
        mTextMacroDV10 = rootView.findViewById(R.id.text_macro_dv_10)
        mTextMacroDV13 = rootView.findViewById(R.id.text_macro_dv_13)
        mTextMacroDV16 = rootView.findViewById(R.id.text_macro_dv_16)
        mTextMacroDV20 = rootView.findViewById(R.id.text_macro_dv_20)
        mTextMacroDV21 = rootView.findViewById(R.id.text_macro_dv_21)
        mTextMacroDV25 = rootView.findViewById(R.id.text_macro_dv_25)
        mTextMacroDV30 = rootView.findViewById(R.id.text_macro_dv_30)

        mProgressMacro0 = rootView.findViewById(R.id.progress_macro_dv_0)
        mProgressMacro1 = rootView.findViewById(R.id.progress_macro_dv_1)
        mProgressMacro2 = rootView.findViewById(R.id.progress_macro_dv_2)
        mProgressMacro3 = rootView.findViewById(R.id.progress_macro_dv_3)
        mProgressMacro10 = rootView.findViewById(R.id.progress_macro_dv_10)
        mProgressMacro13 = rootView.findViewById(R.id.progress_macro_dv_13)
        mProgressMacro16 = rootView.findViewById(R.id.progress_macro_dv_16)
        mProgressMacro20 = rootView.findViewById(R.id.progress_macro_dv_20)
        mProgressMacro21 = rootView.findViewById(R.id.progress_macro_dv_21)
        mProgressMacro25 = rootView.findViewById(R.id.progress_macro_dv_25)
        mProgressMacro30 = rootView.findViewById(R.id.progress_macro_dv_30)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both callers stored the item locally before opening this screen.
        context?.let {
            // Read synchronously on the main thread.
            mFoodItem = DataSourceFoodDiaryFoodItem(it).getItem(mFoodItemId)
        }

        // Units must exist before populateViews reads mUnitGrams[mUnit] through getGrams.
        // populateUnits also sets the field's text before setListeners adds the watcher, so
        // filling the field does not cause an extra redraw.
        populateUnits()
        setListeners()
        populateViews()
    }

    /**
     * Grams always come first; the item's serving and its other description follow when they have
     * a weight. An item with a serving opens at one serving, otherwise at 100 g.
     */
    private fun populateUnits() {
        // onViewCreated runs again when the view is recreated while this fragment lives on, so the
        // lists are reset rather than appended to.
        mUnitNames.clear()
        mUnitGrams.clear()
        mUnitNames.add(getString(R.string.food_detail_unit_grams))
        mUnitGrams.add(1.0)
        mFoodItem?.let { item ->
            val grams = item.grams
            // A missing or non-positive weight leaves that unit out, which keeps every gram weight
            // above zero.
            if (grams != null && grams > 0) {
                // A unit with a weight but no description shows as an empty entry in the spinner.
                mUnitNames.add(item.gram_Description ?: "")
                mUnitGrams.add(grams)
            }
            val gramsOther = item.grams_Other
            if (gramsOther != null && gramsOther > 0) {
                mUnitNames.add(item.gram_Description_Other ?: "")
                mUnitGrams.add(gramsOther)
            }
        }

        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, mUnitNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mSpinnerUnit.adapter = adapter

        // Example: an item with grams 30 gets the units [grams, its description] and opens at 1
        // serving, which is 30 g. With only grams, mAmount and mUnit keep their current values,
        // which start at 100 and 0.
        if (mUnitNames.size > 1) {
            mUnit = 1
            mAmount = 1.0
        }
        mEditAmount.setText(mAmount.toString().checkIfInt())
        mSpinnerUnit.setSelection(mUnit)
    }

    private fun setListeners() {

        mEditAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty, zero or unparsable input keeps the previous amount.
                if (s.toString().isNumberParsableAndAboveZero()) {
                    // Only the amount changes and the unit stays: typing 2 with a 30 g serving
                    // selected gives 60 g.
                    mAmount = s.toString().toDouble()
                    populateViews()
                }
            }
        })

        mSpinnerUnit.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                // The typed number is kept when the unit changes, so 2 servings of 30 g switched
                // to grams becomes 2 g.
                mUnit = i
                populateViews()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }

        mFoodAddItem.setOnClickListener {
            context?.let {
                // Offline, nothing is saved and only a snackbar is shown.
                if (NetworkUtils.isConnected(it)) {
                    // The button is disabled as the progress bar appears, so further taps do
                    // nothing while the save runs. It is enabled again only in errorSaving.
                    TransitionManager.beginDelayedTransition(mLinearAdd)
                    mSaveProgress.visibility = View.VISIBLE
                    mFoodAddItem.isEnabled = false
                    // Returns at once. The Deferred is not awaited, and the coroutine reports back
                    // through runOnUiThread.
                    saveData()
                } else {
                    showSnackBar(this, getString(R.string.snackbar_internet))
                }
            }
        }
    }

    /**
     * Example: an amount of 2 in a unit weighing 30 g gives 60 g; the grams unit, weighing 1.0,
     * passes the amount through unchanged.
     */
    private fun getGrams(): Double = mAmount * mUnitGrams[mUnit]

    private fun populateViews() {
        val foodItem = mFoodItem ?: return

        mFoodName.text = foodItem.name
        mFoodBrand.text = foodItem.brand

        // Item values are per 100 g and are scaled to the chosen amount.
        val values = MacronutrientValues()
        values.addFoodItem(values, foodItem, getGrams())

        // The main macros are measured against the user's goal, as in the day overview.
        mInterface.userGoal?.let { goal ->
            val dayInformation = DayInformation(mDateString, mInterface.user, goal, values, arrayListOf())

            // toInt truncates, so 99.9 kcal shows as 99.
            mTextMacroAmount0.text = "${dayInformation.actualMacroValues.energyKCal.toInt()}"
            mTextMacroDV0.text = getPercentString(DVPercentage = dayInformation.percentEnergyKCal)
            // The same percent drives both the text and the bar; ProgressBar clamps values beyond
            // its maximum.
            mProgressMacro0.progress = dayInformation.percentEnergyKCal

            mTextMacroAmount1.text = getGString(dayInformation.actualMacroValues.carbGram)
            mTextMacroDV1.text = getPercentString(DVPercentage = dayInformation.percentCarb)
            mProgressMacro1.progress = dayInformation.percentCarb

            mTextMacroAmount2.text = getGString(dayInformation.actualMacroValues.fatTotalGram)
            mTextMacroDV2.text = getPercentString(DVPercentage = dayInformation.percentFatTotal)
            mProgressMacro2.progress = dayInformation.percentFatTotal

            mTextMacroAmount3.text = getGString(dayInformation.actualMacroValues.proteinGram)
            mTextMacroDV3.text = getPercentString(DVPercentage = dayInformation.percentProtein)
            mProgressMacro3.progress = dayInformation.percentProtein
        }

        // These rows are written whether or not a goal exists, while rows 0 to 3 above are skipped
        // without a goal and keep their last text. toInt truncates each value to a whole number.
        mTextMacroAmount10.text = getMGString(values.riboflavin_MGram.toInt())
        mTextMacroAmount13.text = getMCGString(values.folate_Ugram.toInt())
        mTextMacroAmount16.text = getMGString(values.choline_MGram.toInt())
        mTextMacroAmount20.text = getMGString(values.ironMGram.toInt())
        mTextMacroAmount21.text = getMGString(values.magnesium_MGram.toInt())
        mTextMacroAmount25.text = getMGString(values.maganese_MGram.toInt())
        // Sugar passes the Double as it is, unlike the rows above, which are cut to Int first.
        mTextMacroAmount30.text = getGString(values.sugarGram)

        // The recommended amounts of these depend on the user's gender.
        val gender = mInterface.user.gender
        // Each lambda runs only when the gender is non-null. With no gender, the daily-value views
        // of these rows keep what they last showed.
        gender?.let(RiboflavinPercentLambda(values.riboflavin_MGram, this))
        gender?.let(FolatePercentLambda(values.folate_Ugram, this))
        gender?.let(CholinePercentLambda(values.choline_MGram, this))
        gender?.let(IronPercentLambda(values.ironMGram, this))
        gender?.let(MagnesiumPercentLambda(values.magnesium_MGram, this))
        gender?.let(ManganesePercentLambda(values.maganese_MGram, this))
        // The recommended sugar depends on the daily calorie goal.
        mInterface.userGoal?.goalMacronutrients?.calories?.let(SugarPercentLambda(values.sugarGram, this))
    }

    /**
     * Runs on CommonPool. The entry goes into the meal of this name on the diary day of
     * mDateString, which the day saved with its meals.
     */
    private fun saveData(): Deferred<Unit> = async(CommonPool) {

        // context is read once into a local, so a single null check covers it for the rest of the
        // coroutine.
        val checkedContext = context
        // The day is looked up by its date string. With no context or no row for that date, the
        // coroutine ends in errorSaving.
        val foodDay = checkedContext?.let { DataSourceFoodDiaryDay(it).getItemWithDate(mDateString) }

        if (checkedContext != null && foodDay != null) {

            val currentUserObjectId = ParseUser.getCurrentUser().objectId
            // The entry's date comes from the diary day's date string, while now stamps both its
            // created and updated times.
            val date = DateTime(ParseUtils.getParseDateFromString(mDateString))
            val now = DateTime(ParseUtils.getDateAndTimeNow())

            // The meal is matched by name within this day's object id. With no match, the
            // coroutine falls through to errorSaving.
            val meal = DataSourceFoodDiaryMeal(checkedContext).getItemUsingNameAndDay(mMealName, foodDay.objectId)

            if (meal != null) {
                // The amount is formatted the same way as the amount field, followed by a space
                // and the unit name.
                val amountDescription = mAmount.toString().checkIfInt() + " " + mUnitNames[mUnit]
                val userItem = FoodDiaryUserItem("PARSE_NULL_ID", currentUserObjectId, now, now, date, 0,
                        mFoodItemId, meal.objectId, getGrams(), mUnitNames[mUnit], amountDescription)

                SaveObject.saveFoodDiaryUserItem(checkedContext, userItem)

                // After saving, the diary pager for the same date replaces this screen.
                activity?.runOnUiThread {
                    // Fragment swaps must run on the main thread. If the activity is gone, the
                    // swap is skipped.
                    mInterface.swapFragments(FragmentFoodDiaryPager.newInstance(mDateString), false, foodDay.objectId, 2)
                }
                // Returning here skips the error path below.
                return@async
            }
        }
        // Reached with no context, no day for the date, or no meal of that name.
        activity?.runOnUiThread { errorSaving() }
    }

    /**
     * Undoes the click's progress state so the user can tap add again.
     */
    private fun errorSaving() {
        mSaveProgress.visibility = View.INVISIBLE
        mFoodAddItem.isEnabled = true
        showSnackBar(this, getString(R.string.error_general))
    }

    companion object {

        /**
         * Argument keys shared by newInstance and onCreate.
         */
        val ARG_MEAL_NAME = "meal_name"
        val ARG_DATE_STRING = "date_string"
        val ARG_FOOD_ITEM_OBJECT = "food_item_object"

        /**
         * foodItemObject is the food item id passed to DataSourceFoodDiaryFoodItem.getItem.
         */
        fun newInstance(mealName: String, date: String, foodItemObject: String): FragmentFoodDiaryDetailFoodItem {

            // Arguments travel in a Bundle, so the fragment manager can rebuild the fragment with
            // them.
            val fragment = FragmentFoodDiaryDetailFoodItem()
            val args = Bundle()
            args.putString(ARG_MEAL_NAME, mealName)
            args.putString(ARG_DATE_STRING, date)
            args.putString(ARG_FOOD_ITEM_OBJECT, foodItemObject)

            fragment.arguments = args
            return fragment
        }
    }
}
