/*
 * Estimates a one-rep max from the lifted weight and reps the user enters, fetches the strength
 * standard for the chosen exercise, gender and bodyweight category, and shows the level, a
 * percentage, a bodyweight ratio and a five-row standards table with the matching row highlighted.
 * The Calculate button starts findResultsFromServer on a background pool. That method resolves an
 * object ID through ParseStrengthStandardsQueries, reads the row from DataSourceStrengthStandards
 * and hands it to populateResults, which writes the views on the UI thread. Kilogram input passes
 * through convertKGtoLB while pound input is stored as typed, so mWeightLifted stays on the pound
 * scale whichever unit is shown. A floating button expands a sheet whose animation end opens a
 * stepper wizard, and the wizard's finish, return and close paths all restore the calculator
 * layout.
 */
package com.ellelin.bodycal.strength

import android.content.Context
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.ScrollView

import com.github.fabtransitionactivity.SheetLayout
import com.google.android.gms.internal.zzahn
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.adapters.SpinnerAdapter
import com.ellelin.bodycal.macro.interfaces.DialogCalorieInterface
import com.ellelin.bodycal.macro.interfaces.DialogCustomMacroInterface
import com.ellelin.bodycal.macro.interfaces.DialogWeightInterface
import com.ellelin.bodycal.macro.interfaces.MacroStepperInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.LocalModels.StrengthStandard
import com.ellelin.bodycal.main.networking.ParseStrengthStandardsQueries
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceStrengthStandards
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.StrengthStandardUtils
import com.ellelin.bodycal.main.utils.getPercentString
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.main.utils.twoDecimalPlaces
import com.ellelin.bodycal.onerep.DialogWeightLiftedInput
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import java.util.Date

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

/**
 * Implements the dialog, stepper and query callback interfaces so the weight dialog, the Parse
 * query and the wizard can all write into this fragment's fields; most of those callbacks are left
 * empty.
 */
class FragmentStrengthCalc : Fragment(), ParseStrengthStandardsQueries.getStrengthStandardListCallback, DialogCalorieInterface,
        DialogCustomMacroInterface, MacroStepperInterface, SheetLayout.OnFabAnimationEndListener,
        StepperLayout.StepperListener, DialogWeightInterface {

    /**
     * Set in onCreate from the host activity; any earlier read throws because the property is
     * lateinit, so user details and stepper handling must wait until onCreate has run.
     */
    private lateinit var mInterface: MainInterface
    /**
     * The exercise sent to the server search; it stays empty until the spinner reports a selection
     * through onItemSelected.
     */
    private var mExerciseName: String = ""

    // UI
    private var mSpinner1Values = mutableListOf<String>()
    /**
     * Clicking this field opens DialogWeightLiftedInput, and setWeight later rewrites its text in
     * the preferred unit.
     */
    private var mEditLift: AppCompatEditText? = null
    /**
     * Read as text by checkAllData and getReps; the reps must parse above zero before a
     * calculation can start.
     */
    private var mEditReps: AppCompatEditText? = null
    private var mSpinner: AppCompatSpinner? = null
    private var mButtonCalculate: AppCompatButton? = null
    private var mProgress: ProgressBar? = null
    private var mCalculatorMenu: FloatingActionButton? = null
    private var mSheetLayout: SheetLayout? = null
    private var mLayoutStepper: View? = null
    private var mLayoutStrength: ViewGroup? = null
    private var mStepperCloseButton: AppCompatImageView? = null

    // payload
    private var mAge = 0
    private var mGender = 0
    /**
     * Weight lifted on the pound scale; 0.0 means nothing has been entered yet and makes
     * checkAllData fail.
     */
    private var mWeightLifted = 0.0
    /**
     * Lifting unit preference: 0 shows kilograms and 1 pounds; any other value leaves the unit
     * label and the standards table unset.
     */
    private var mPrefsWeightLifted = 0
    private var mWeightMeasurementString = ""
    /**
     * Goal taken from mInterface; its currentWeight feeds the bodyweight category and the ratio,
     * and setUserWeight writes into it.
     */
    private var mCurrentUserGoal: GoalMain? = null
    private var mSpinner1Position = 0

    // RESULTS
    private var mResultsCard: CardView? = null
    private var mResultStrengthLevel: AppCompatTextView? = null
    private var mResultStrengthPercentage: AppCompatTextView? = null
    private var mResultStrengthPercentageExplained: AppCompatTextView? = null
    private var mResultStrengthLift: AppCompatTextView? = null
    private var mWeightMeasurement: AppCompatTextView? = null
    private var mResultStrengthTable1: AppCompatTextView? = null
    private var mResultStrengthTable2: AppCompatTextView? = null
    private var mResultStrengthTable3: AppCompatTextView? = null
    private var mResultStrengthTable4: AppCompatTextView? = null
    private var mResultStrengthTable5: AppCompatTextView? = null
    private var mScrollView: ScrollView? = null

    /**
     * Casting here fails at creation, with a message naming MainActivity, when the host activity
     * does not implement MainInterface.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity?.toString() + " must implement "
                    + MainActivity::class.java.simpleName)
        }

    }

    /**
     * Binds every view field before onViewCreated uses them; setMenu and showWizard take rootView
     * because the fragment's view has not been returned yet.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_strength_calc, container, false)

        mScrollView = rootView.findViewById(R.id.scroll_view)
        mEditLift = rootView.findViewById(R.id.edit_weight_lifted)
        mEditReps = rootView.findViewById(R.id.edit_reps_performed)
        mSpinner = rootView.findViewById(R.id.spinner_weigth_calc)
        mButtonCalculate = rootView.findViewById(R.id.button_calculate)
        mProgress = rootView.findViewById(R.id.progress_calculating)
        mWeightMeasurement = rootView.findViewById(R.id.text_weight_option)
        mResultsCard = rootView.findViewById(R.id.strength_calc_results_card)
        mResultStrengthLevel = rootView.findViewById(R.id.text_strength_level)
        mResultStrengthPercentage = rootView.findViewById(R.id.text_strength_percentage)
        mResultStrengthPercentageExplained = rootView.findViewById(R.id.text_strength_percentage_explained)
        mResultStrengthLift = rootView.findViewById(R.id.text_strength_lift)
        mResultStrengthTable1 = rootView.findViewById(R.id.text_table_1)
        mResultStrengthTable2 = rootView.findViewById(R.id.text_table_2)
        mResultStrengthTable3 = rootView.findViewById(R.id.text_table_3)
        mResultStrengthTable4 = rootView.findViewById(R.id.text_table_4)
        mResultStrengthTable5 = rootView.findViewById(R.id.text_table_5)

        mLayoutStepper = rootView.findViewById(R.id.stepper_container)
        mLayoutStrength = rootView.findViewById(R.id.strength_container)
        mStepperCloseButton = rootView.findViewById(R.id.button_close)

        setMenu(rootView)
        showWizard(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val strengthContext = context
        // All setup is skipped when context is null. When it runs, populateData fills the name
        // list before setClickListeners builds the spinner adapter over it.
        if (strengthContext != null) {
            setCurrentUserDetails()
            populateData(strengthContext)
            setClickListeners(strengthContext)
            showCorrectWeigthLiftingOptions(strengthContext)
        }
    }

    /**
     * Copies the goal, age and gender from the activity; each field keeps its earlier value when
     * its source is null, so without a gender mGender stays 0, which findResultsFromServer maps to
     * Female.
     */
    private fun setCurrentUserDetails() {
        mInterface.userGoal?.let { mCurrentUserGoal = it }

        mInterface.user.DOB.ifNotNull {
            mAge = ParseUtils.getDiffYears(it, Date())
        }
        mInterface.user.gender.ifNotNull {
            mGender = it
        }
    }

    private fun populateData(strengthContext: Context) {

        // Adds one spinner entry per stored standard row, in the order getAllItems returns them,
        // appending to the existing list.
        DataSourceStrengthStandards(strengthContext).getAllItems.forEach {
            mSpinner1Values.add(it.exercise)
        }
    }

    private fun setClickListeners(strengthContext: Context) {
        if (mEditLift != null) mEditLift?.setOnClickListener { launchWeightLiftedInputDialog() }

        // The adapter is built over mSpinner1Values itself, so positions in onItemSelected index
        // the same list.
        val spinnerAdapter1 = SpinnerAdapter(strengthContext, R.layout.spinner_macro_text, mSpinner1Values)
        spinnerAdapter1.setDropDownViewResource(R.layout.spinner_macro_text)
        if (mSpinner != null) mSpinner?.adapter = spinnerAdapter1
        if (mSpinner != null) mSpinner?.setSelection(0)
        if (mSpinner != null) {
            mSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int,
                                            id: Long) {
                    // pos indexes mSpinner1Values directly, which holds only while the adapter
                    // shows that list.
                    mSpinner1Position = pos
                    mExerciseName = mSpinner1Values[pos]
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

        // Closing from the button skips hideAdverts in stepperFinished, but hideStepper already
        // passes false to it.
        if (mStepperCloseButton != null) mStepperCloseButton?.setOnClickListener { hideStepper() }

        if (mButtonCalculate != null) {
            mButtonCalculate?.setOnClickListener {
                // Validation runs first; when it fails nothing is reset and any earlier result
                // stays visible.
                if (checkAllData()) {
                    activity?.hideKeyboard()
                    // Row colors return to grey and the card hides before the new search, so only
                    // the new result's row ends up highlighted.
                    resetViews(strengthContext)
                    // The button is disabled while the request runs, to block repeat requests.
                    // It is enabled again once findResultsFromServer ends, found or not.
                    findResultsFromServer(strengthContext)
                    mProgress?.visibility = View.VISIBLE
                    mButtonCalculate?.isEnabled = false
                } else {
                    showSnackBar(getString(R.string.please_enter_all_data))
                }
            }
        }
    }

    /**
     * Runs on CommonPool so the server search does not block the UI thread. Every view update
     * switches back to the UI thread.
     */
    private fun findResultsFromServer(strengthContext: Context): Deferred<Unit> = async(CommonPool) {

        // mGender 0 maps to Female and 1 to Male; any other value keeps the default Male.
        var gender = "Male"
        when (mGender) {
            0 -> gender = "Female"
            1 -> gender = "Male"
        }


        // Falls back to 100.0 when there is no goal or no current weight, so a bodyweight category
        // is still chosen.
        var bodyWeight = 100.0
        mCurrentUserGoal?.currentWeight.let {
            if (it != null) bodyWeight = it
        }

        val category = StrengthStandardUtils.getBodyweightCategory(bodyWeight)


        // The returned value is used directly as a local row ID, and an empty string takes the
        // failure branch below.
        val objectID = ParseStrengthStandardsQueries.searchServerForUsersStrength(strengthContext, mExerciseName, gender, category)

        if (objectID != "") {
            // The ID is looked up in the local table, and a missing row gets the same error
            // handling as no ID at all.
            val strengthStandardsModel = DataSourceStrengthStandards(strengthContext).getItem(objectID)

            if (strengthStandardsModel != null) {
                populateResults(strengthStandardsModel)
            } else {
                zzahn.runOnUiThread {
                    resetViews(strengthContext)
                    showSnackBar(getString(R.string.error_unknown))
                    mProgress?.visibility = View.GONE
                    mButtonCalculate?.isEnabled = true
                }
            }


        } else {
            zzahn.runOnUiThread {
                resetViews(strengthContext)
                showSnackBar(getString(R.string.error_unknown))
                mProgress?.visibility = View.GONE
                mButtonCalculate?.isEnabled = true
            }
        }
    }

    /**
     * Returns true only when a weight has been set and the reps text parses above zero; for
     * example, a weight of 100.0 with reps "0" or "" returns false.
     */
    private fun checkAllData(): Boolean {

        if (mWeightLifted != 0.0 && isNumberParsableAndAboveZero(mEditReps?.text.toString())) {
            return true
        }

        return false
    }

    private fun showCorrectWeigthLiftingOptions(strengthContext: Context) {
        mPrefsWeightLifted = SharedPrefs.getWeightLiftingPrefs(strengthContext)
        // The preference is cached in mPrefsWeightLifted because populateResults later picks the
        // table unit from it.
        when (mPrefsWeightLifted) {
            0 -> {
                mWeightMeasurement?.text = getString(R.string.measurement_kg)
                mWeightMeasurementString = getString(R.string.measurement_kg)
            }
            1 -> {
                mWeightMeasurement?.text = getString(R.string.measurement_lbs)
                mWeightMeasurementString = getString(R.string.measurement_lbs)
            }
            else -> {

            }
        }
    }

    /**
     * Both the level and the percent helpers derive the one-rep estimate the same way: they take
     * the first element of getAverageOneRep, convert it to Double and truncate it to Int, so 187.9
     * becomes 187.
     */
    internal fun getStrengthLevel(strengthStandardsModel: StrengthStandard, strengthContext: Context): String {

        val oneRep = CalculationsBody.getAverageOneRep(mWeightLifted, getReps())[0].toDouble().toInt()
        return StrengthStandardUtils.getLevel(strengthContext, oneRep, strengthStandardsModel)
    }

    internal fun getStrengthLevelPercent(strengthStandardsModel: StrengthStandard, strengthContext: Context): Int? {

        val oneRep = CalculationsBody.getAverageOneRep(mWeightLifted, getReps())[0].toDouble().toInt()
        return StrengthStandardUtils.getLevelPercent(strengthContext, oneRep, strengthStandardsModel)
    }

    /**
     * Divides the weight lifted by the goal's current weight and appends X; for example, 225.0
     * over 180.0 is 1.25 before twoDecimalPlaces. It returns an empty string when there is no goal
     * weight.
     */
    internal fun getBodyRatio(): String {
        var ratio = ""
        mCurrentUserGoal?.currentWeight.ifNotNull {
            ratio = twoDecimalPlaces(mWeightLifted / it).toString() + "X"
        }

        return ratio
    }

    /**
     * Returns 0 for an empty or unparsable field. On a parse failure it also hides the results
     * card and shows an error snackbar, which can happen inside populateResults because that
     * method calls getReps three times.
     */
    internal fun getReps(): Int {

        var reps = 0
        if (mEditReps != null && !mEditReps?.text.isNullOrEmpty()) {
            try {
                reps = Integer.parseInt(mEditReps?.text.toString())
            } catch (pE: NumberFormatException) {
                pE.printStackTrace()
                mResultsCard?.visibility = View.GONE
                showSnackBar(getString(R.string.error_unknown))
            }

        }
        return reps
    }

    /**
     * Reached both from the findResultsFromServer coroutine and from returnStrengthStandards, so
     * every view write sits inside runOnUiThread. Texts are filled only when activity is non-null,
     * but the card, progress and button lines at the end run either way.
     */
    private fun populateResults(strengthStandardsModel: StrengthStandard) {

        zzahn.runOnUiThread {

            activity.ifNotNull { strengthContext ->

                mResultStrengthLevel?.text = getStrengthLevel(strengthStandardsModel, strengthContext)

                mResultStrengthLift?.text = getBodyRatio()

                val strengthPercent = getStrengthLevelPercent(strengthStandardsModel, strengthContext)
                mResultStrengthPercentage?.text = strengthPercent?.getPercentString()
                mResultStrengthPercentageExplained?.text = getString(R.string.based_on_weight)

                // The stored standards are on the pound scale: preference 0 converts each of the
                // five values with convertLBtoKG before adding the kilogram label, and preference
                // 1 prints them as stored.
                when (mPrefsWeightLifted) {
                    0 -> {
                        val beginnerTemp = "${MeasurementConversions.convertLBtoKG(strengthStandardsModel.beginner)} " + getString(R.string.measurement_kg)
                        mResultStrengthTable1?.text = beginnerTemp

                        val noviceTemp = "${MeasurementConversions.convertLBtoKG(strengthStandardsModel.novice)} " + getString(R.string.measurement_kg)
                        mResultStrengthTable2?.text = noviceTemp

                        val intermediateTemp = "${MeasurementConversions.convertLBtoKG(strengthStandardsModel.intermediate)} " + getString(R.string.measurement_kg)
                        mResultStrengthTable3?.text = intermediateTemp

                        val advancedTemp = "${MeasurementConversions.convertLBtoKG(strengthStandardsModel.advanced)} " + getString(R.string.measurement_kg)
                        mResultStrengthTable4?.text = advancedTemp

                        val eliteTemp = "${MeasurementConversions.convertLBtoKG(strengthStandardsModel.elite)} " + getString(R.string.measurement_kg)
                        mResultStrengthTable5?.text = eliteTemp
                    }
                    1 -> {
                        val beginnerTemp = "${strengthStandardsModel.beginner} " + getString(R.string.measurement_lbs)
                        mResultStrengthTable1?.text = beginnerTemp

                        val noviceTemp = "${strengthStandardsModel.novice} " + getString(R.string.measurement_lbs)
                        mResultStrengthTable2?.text = noviceTemp

                        val intermediateTemp = "${strengthStandardsModel.intermediate} " + getString(R.string.measurement_lbs)
                        mResultStrengthTable3?.text = intermediateTemp

                        val advancedTemp = "${strengthStandardsModel.advanced} " + getString(R.string.measurement_lbs)
                        mResultStrengthTable4?.text = advancedTemp

                        val eliteTemp = "${strengthStandardsModel.elite} " + getString(R.string.measurement_lbs)
                        mResultStrengthTable5?.text = eliteTemp
                    }
                    else -> {

                    }
                }

                // set color of maxes

                //beginner
                val oneRep = CalculationsBody.getAverageOneRep(mWeightLifted, getReps())[0].toDouble().toInt()
                // The bands are tested in order and at most one row is highlighted; a value
                // exactly on a boundary goes to the lower row because the earlier test wins. With
                // novice 135 and intermediate 185, a one-rep of 135 lights row 1 and 150 lights
                // row 2.
                if (oneRep >= 0 && strengthStandardsModel.novice >= oneRep) {
                    mResultStrengthTable1?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_light_blue))
                } else {
                    //novice
                    if (strengthStandardsModel.novice <= oneRep &&
                            strengthStandardsModel.intermediate >= oneRep) {
                        mResultStrengthTable2?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_light_blue))
                    } else {
                        // Intermediate
                        if (strengthStandardsModel.intermediate <= oneRep &&
                                strengthStandardsModel.advanced >= oneRep) {
                            mResultStrengthTable3?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_light_blue))
                        } else {
                            // Advanced
                            if (strengthStandardsModel.advanced <= oneRep &&
                                    strengthStandardsModel.elite >= oneRep) {
                                mResultStrengthTable4?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_light_blue))
                            } else {
                                // Elite
                                if (strengthStandardsModel.advanced <= oneRep &&
                                        2000 >= oneRep) {
                                    mResultStrengthTable5?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_light_blue))
                                }
                            }
                        }
                    }
                }
            }

            // These lines end the busy state started by the Calculate button, and they run even
            // when the level text was not filled.
            mResultsCard?.visibility = View.VISIBLE
            mProgress?.visibility = View.GONE
            mButtonCalculate?.isEnabled = true
        }
    }

    /**
     * The query's callback path: on success the ID is looked up locally and rendered. On failure
     * or a missing row nothing on screen changes, and progress is not cleared here.
     */
    override fun returnStrengthStandards(success: Boolean, id: String) {
        if (success) {

            context?.let { strengthContext ->

                DataSourceStrengthStandards(strengthContext)
                        .getItem(id)
                        .ifNotNull {

                            populateResults(it)
                        }
            }
        }
    }

    /**
     * Returns the five table rows to grey and hides the card; it is called before each search and
     * on each failure, so a highlight from an earlier result never carries over.
     */
    private fun resetViews(strengthContext: Context) {
        mResultStrengthTable1?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_dark_grey))
        mResultStrengthTable2?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_dark_grey))
        mResultStrengthTable3?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_dark_grey))
        mResultStrengthTable4?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_dark_grey))
        mResultStrengthTable5?.setTextColor(ContextCompat.getColor(strengthContext, R.color.primary_dark_grey))
        mResultsCard?.visibility = View.GONE
    }

    // MENU

    private fun setMenu(rootView: View) {
        // The sheet needs the FAB before expandFab can animate from it; when that animation ends,
        // onFabAnimationEnd opens the stepper.
        mCalculatorMenu = rootView.findViewById(R.id.reveal_fab)
        mSheetLayout = rootView.findViewById(R.id.bottom_sheet)
        mSheetLayout?.setFab(mCalculatorMenu)
        mCalculatorMenu?.setOnClickListener {
            mSheetLayout?.expandFab()
        }
        mSheetLayout?.setFabAnimationEndListener(this)
    }

    /**
     * The adapter is set only when both the context and the layout exist, but the listener is set
     * whenever the layout exists.
     */
    private fun showWizard(rootView: View) {
        val mStepperLayout: StepperLayout? = rootView.findViewById(R.id.wizard_stepper)
        val strengthContext = context
        if (strengthContext != null && mStepperLayout != null) {
            val adapter = StepperStrengthAdapter(childFragmentManager, strengthContext)
            mStepperLayout.setAdapter(adapter)

        }
        mStepperLayout?.setListener(this)
    }

    /**
     * Completion and return both end the wizard through stepperFinished.
     */
    override fun onCompleted(completeButton: View) {
        stepperFinished()
    }

    override fun onError(verificationError: VerificationError) {
    }

    override fun onStepSelected(newStepPosition: Int) {
    }

    override fun onReturn() {
        stepperFinished()
    }

    /**
     * hideStepper already passes false to hideAdverts, so the call here repeats the same value.
     */
    private fun stepperFinished() {

        hideStepper()
        mInterface.hideAdverts(false)
    }

    /**
     * Hides the keyboard before restoring the layout, then takes the same path as completing the
     * wizard.
     */
    override fun closeStepper() {
        activity?.hideKeyboard()
        stepperFinished()
    }

    override fun onFabAnimationEnd() {
        showStepper()
    }

    /**
     * Swaps the calculator layout for the wizard and hides the FAB, sheet, toolbar and adverts;
     * hideStepper undoes each of these except the sheet.
     */
    private fun showStepper() {
        mCalculatorMenu?.visibility = View.GONE
        mLayoutStepper?.visibility = View.VISIBLE
        mLayoutStrength?.visibility = View.GONE
        mSheetLayout?.hide()
        mInterface.showToolbar(false)
        mInterface.hideAdverts(true)
    }

    private fun hideStepper() {
        mCalculatorMenu?.visibility = View.VISIBLE
        mLayoutStrength?.visibility = View.VISIBLE
        mLayoutStepper?.visibility = View.GONE
        mInterface.showToolbar(true)
        mInterface.hideAdverts(false)
    }

    /**
     * Before opening the dialog, reads any typed value into mWeightLifted on the pound scale so
     * the dialog starts from it. An unparsable value is only logged, and the previous weight is
     * kept.
     */
    private fun launchWeightLiftedInputDialog() {
        val prefs = SharedPrefs.getWeightLiftingPrefs(context)

        when (prefs) {
            0 -> {
                // Kilogram text is converted to pounds here, while the pound branch below passes
                // the typed value through twoDecimalPlaces.
                if (mEditLift?.editableText != null && mEditLift?.editableText?.length!! > 0) {
                    try {
                        mWeightLifted = MeasurementConversions.convertKGtoLB(mEditLift?.editableText.toString())
                    } catch (pE: NumberFormatException) {
                        pE.printStackTrace()
                    }

                }
            }
            1 -> {
                if (mEditLift?.editableText != null && mEditLift?.editableText?.length!! > 0) {
                    try {
                        mWeightLifted = twoDecimalPlaces(mEditLift?.editableText.toString().toDouble())
                    } catch (pE: NumberFormatException) {
                        pE.printStackTrace()
                    }

                }
            }
            else -> {

            }
        }

        // The target fragment is set so the dialog can deliver its value to setWeight here.
        val dialog = DialogWeightLiftedInput.newInstance(mWeightLifted)
        dialog.setTargetFragment(this, 1)
        dialog.show(fragmentManager, DialogWeightLiftedInput.LOG_TAG)
    }

    /**
     * Stores the dialog's value on the pound scale and shows it back in the preferred unit,
     * converting it to kilograms for preference 0; the unit label is refreshed at the same time.
     */
    override fun setWeight(lbs: Double) {
        mWeightLifted = lbs

        when (SharedPrefs.getWeightLiftingPrefs(activity)) {
            0 -> {
                mWeightMeasurement?.text = getString(R.string.measurement_kg)
                mWeightMeasurementString = getString(R.string.measurement_kg)
                mEditLift?.setText(MeasurementConversions.convertLBtoKG(lbs).toString() + "")
            }
            1 -> {
                mWeightMeasurement?.text = getString(R.string.measurement_lbs)
                mWeightMeasurementString = getString(R.string.measurement_lbs)
                mEditLift?.setText(lbs.toString() + "")
            }
            else -> {

            }
        }
    }

    /**
     * These interface members are not used by this screen and are left empty, and getGymMinutes
     * returns 0.0.
     */
    override fun setBodyFat(bodyFat: Double) {
    }

    override fun setNutrition(fat: Int, carb: Int, protein: Int) {
    }

    override fun setCalories(cals: Int) {
    }

    override fun getGymMinutes(): Double {
        return 0.0
    }

    override fun setGymMinutes(gymMinutes: Double) {
    }

    /**
     * Returns the goal held here, the same object that setUserWeight writes into and that
     * findResultsFromServer reads for body weight.
     */
    override fun getUserGoal(): GoalMain? {
        return mCurrentUserGoal
    }

    override fun setExerciseCalories(calories: Int, gymMinutes: Int) {
    }

    /**
     * Age and gender from the wizard overwrite the values copied in setCurrentUserDetails, and
     * mGender then picks the gender string for the next search.
     */
    override fun setAge(age: Int) {
        mAge = age
    }

    override fun setGender(gender: Int) {
        mGender = gender
    }

    /**
     * Has no effect when there is no goal, so the next search keeps its 100.0 default body weight.
     */
    override fun setUserWeight(weight: Double) {
        mCurrentUserGoal?.currentWeight = weight
    }

    override fun setUserHeight(height: Double) {
    }

    override fun setActivityLevel(activityLevel: Double) {
    }

    companion object {

        val LOG_TAG: String = FragmentStrengthCalc::class.java.simpleName

        /**
         * Takes no arguments, so all state arrives afterwards from the host interface, the dialog
         * and the wizard.
         */
        fun newInstance(): FragmentStrengthCalc {
            return FragmentStrengthCalc()
        }
    }
}
