package com.ellelin.bodycal.heart

import android.content.Context
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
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

import com.github.fabtransitionactivity.SheetLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.adapters.SpinnerAdapter
import com.ellelin.bodycal.macro.interfaces.MacroStepperInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.showSnackBar
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import java.util.Date

class FragmentHeartRate : Fragment(), MacroStepperInterface, SheetLayout.OnFabAnimationEndListener, StepperLayout.StepperListener {

    private val mSportValues = ArrayList<String>()
    private val mExperienceValues = ArrayList<String>()
    private val mMaxValues = ArrayList<String>()
    private val mZoneValues = ArrayList<String>()

    private lateinit var mSpinnerSport: AppCompatSpinner
    private lateinit var mSpinnerExperience: AppCompatSpinner
    private lateinit var mSpinnerMax: AppCompatSpinner
    private lateinit var mSpinnerZones: AppCompatSpinner
    private lateinit var mEditResting: AppCompatEditText
    private lateinit var mButtonCalculate: AppCompatButton
    private lateinit var mTextZone1: AppCompatTextView
    private lateinit var mTextZone2: AppCompatTextView
    private lateinit var mTextZone3: AppCompatTextView
    private lateinit var mTextZone4: AppCompatTextView
    private lateinit var mTextZone5: AppCompatTextView
    private lateinit var mResultsCard: CardView
    private var mLayoutStepper: View? = null
    private var mLayoutHeartContainer: ViewGroup? = null
    private var mStepperCloseButton: AppCompatImageView? = null

    private var mSportPosition: Int = 0
    private var mExperiencePosition: Int = 0
    private var mMaxPosition: Int = 0
    private var mZonePosition: Int = 0

    // Menu
    private var mCalculatorMenu: FloatingActionButton? = null
    private var mSheetLayout: SheetLayout? = null

    private var mCurrentUserGoal: GoalMain? = null
    private var mCalculated = false

    private var mGender: Int = 0
    private var mAge: Int = 0
    private var mMaxHR: Int = 0
    private var mRestingHR: Int = 0
    private var mMaxHRZoneLower1: Int = 0
    private var mMaxHRZoneLower2: Int = 0
    private var mMaxHRZoneLower3: Int = 0
    private var mMaxHRZoneLower4: Int = 0
    private var mMaxHRZoneLower5: Int = 0
    private var mMaxHRZoneUpper1: Int = 0
    private var mMaxHRZoneUpper2: Int = 0
    private var mMaxHRZoneUpper3: Int = 0
    private var mMaxHRZoneUpper4: Int = 0
    private var mMaxHRZoneUpper5: Int = 0
    private lateinit var mInterface: MainInterface

    /**
     * Public definitions for the [FragmentHeartRate] class.
     */
    companion object {

        /**
         * Log tag of this fragment.
         */
        val LOG_TAG: String = FragmentHeartRate::class.java.simpleName

        /**
         * Instigate a new instance of the [FragmentHeartRate].
         *
         * @return fragment to display.
         */
        fun newInstance(): FragmentHeartRate {
            return FragmentHeartRate()
        }
    }


    /**
     * Get a reference to our host activity by way of interface and cast the activity to the interface.
     *
     * @param savedInstanceState - the instance of the bundle if anything has been stored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The host activity must implement MainInterface. The cast failure is rethrown with a
            // message naming the required host.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + MainActivity::class.java.simpleName)
        }

    }

    /**
     * Inflate the layout from xml resource and get important view links.
     *
     * @param inflater used to inflate the layout.
     * @param container is a view that will hold all fragments.
     * @param savedInstanceState stores the previous states of fragments.
     * @return the inflated view is returned from the method.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_heart_rate, container, false)
        mSpinnerSport = view.findViewById<AppCompatSpinner>(R.id.spinner_sport)
        mSpinnerExperience = view.findViewById(R.id.spinner_experience)
        mSpinnerMax = view.findViewById(R.id.spinner_max)
        mSpinnerZones = view.findViewById(R.id.spinner_zones)
        mEditResting = view.findViewById(R.id.edit_resting)
        mButtonCalculate = view.findViewById(R.id.button_calculate)
        mTextZone1 = view.findViewById(R.id.table_target_number_1)
        mTextZone2 = view.findViewById(R.id.table_target_number_2)
        mTextZone3 = view.findViewById(R.id.table_target_number_3)
        mTextZone4 = view.findViewById(R.id.table_target_number_4)
        mTextZone5 = view.findViewById(R.id.table_target_number_5)
        mResultsCard = view.findViewById(R.id.results_card)
        mLayoutStepper = view.findViewById(R.id.stepper_container)
        mLayoutHeartContainer = view.findViewById(R.id.heart_container)
        mStepperCloseButton = view.findViewById(R.id.button_close)
        return view
    }

    /**
     * Called once the view is loaded. Our data is configured, followed by calling setup methods
     * for the wizard and menu of the screen. Spinner items are populated and listeners then attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Age taken from the stored date of birth here can later be overridden by setAge from the
        // host.
        setData()

        showWizard(view)

        setMenu(view)

        // Lists must be filled before the adapters are created in setSpinnerAdapters.
        populateSpinners()

        val ctx = context
        if (ctx != null) {
            setSpinnerAdapters(ctx)
        }

        // This computes an initial max heart rate from default spinner positions and the age read
        // in setData. That is why setData must run first. No zones are computed until calculate.
        calculateMaxHR()
    }

    /**
     * Reads the user's goal and age from the host activity.
     */
    private fun setData() {
        // A null goal leaves any previously held goal in place.
        mInterface.userGoal?.let { mCurrentUserGoal = it }

        val dob = mInterface.user.dob
        // Without a date of birth the age keeps its current value, which is 0 unless setAge has
        // been called.
        if (dob != null) {
            mAge = ParseUtils.getDiffYears(dob, Date())
        }
    }

    /**
     * Sets up the calculator menu button that expands into the bottom sheet.
     *
     * @param view the main view that contains the menu.
     */
    private fun setMenu(view: View) {
        mCalculatorMenu = view.findViewById(R.id.reveal_fab)
        mSheetLayout = view.findViewById(R.id.bottom_sheet)
        if (mSheetLayout != null) mSheetLayout!!.setFab(mCalculatorMenu)
        if (mCalculatorMenu != null) mCalculatorMenu!!.setOnClickListener {
            if (mSheetLayout != null) {
                mSheetLayout!!.expandFab()
            }
        }
        if (mSheetLayout != null) {
            mSheetLayout!!.setFabAnimationEndListener(this)
        }
    }

    /**
     * Method which populates the spinners for their selectable values.
     */
    private fun populateSpinners() {
        mSportValues.add(getString(R.string.running_))
        mSportValues.add(getString(R.string.rowing))
        mSportValues.add(getString(R.string.cycling))

        mExperienceValues.add(getString(R.string.average))
        mExperienceValues.add(getString(R.string.elite))

        mMaxValues.add(getString(R.string.average_of_all))
        mMaxValues.add("Londeree & Moeschberger (1982)")
        mMaxValues.add("Miller et al. (1993)")
        mMaxValues.add("USA Researchers (2007)")
        mMaxValues.add("UK Researchers (2007)")
        mMaxValues.add("Dr. Martha Gulati (2010)")

        mZoneValues.add("Karvonen")
        mZoneValues.add("Zoladz")
        mZoneValues.add("Joe Friel")
    }

    /**
     * Sets the adapter for each spinner, each with a custom layout, a listener is then attached.
     *
     * @param checkedContext (maybe) contains the currently linked context.
     */
    private fun setSpinnerAdapters(checkedContext: Context) {
        // Sport Spinner
        val spinnerAdapterSport = SpinnerAdapter(checkedContext, R.layout.spinner_macro_text, mSportValues)
        spinnerAdapterSport.setDropDownViewResource(R.layout.spinner_macro_text)
        mSpinnerSport.adapter = spinnerAdapterSport
        mSpinnerSport.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    pos: Int,
                    id: Long) {
                // Spinner listeners only record the position. Results change only on the next
                // calculate, not on selection.
                mSportPosition = pos
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                //no-op
            }
        }

        // Experience Spinner
        val spinnerAdapterExperience = SpinnerAdapter(checkedContext, R.layout.spinner_macro_text, mExperienceValues)
        spinnerAdapterExperience.setDropDownViewResource(R.layout.spinner_macro_text)
        mSpinnerExperience.adapter = spinnerAdapterExperience
        mSpinnerExperience.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    pos: Int,
                    id: Long) {
                mExperiencePosition = pos
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                //no-op
            }
        }

        val spinnerAdapterMaxFormula = SpinnerAdapter(checkedContext, R.layout.spinner_macro_text, mMaxValues)
        spinnerAdapterMaxFormula.setDropDownViewResource(R.layout.spinner_macro_text)
        mSpinnerMax.adapter = spinnerAdapterMaxFormula
        mSpinnerMax.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    pos: Int,
                    id: Long) {
                mMaxPosition = pos
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                //no-op
            }
        }

        val spinnerAdapterZonesFormula = SpinnerAdapter(checkedContext, R.layout.spinner_macro_text, mZoneValues)
        spinnerAdapterZonesFormula.setDropDownViewResource(R.layout.spinner_macro_text)
        mSpinnerZones.adapter = spinnerAdapterZonesFormula
        mSpinnerZones.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    pos: Int,
                    id: Long) {
                mZonePosition = pos
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                //no-op
            }
        }

        if (mStepperCloseButton != null) {
            mStepperCloseButton!!.setOnClickListener { hideStepper() }
        }

        mButtonCalculate.setOnClickListener {
            // The event is logged on every tap, including taps whose input then fails validation.
            sendAnalytics()
            calculate()
        }
    }

    /**
     * Calculates the heart rate zones from the entered resting heart rate and shows the results.
     */
    private fun calculate() {
        // Validation must come before parseInt below, which would throw on empty or non-numeric
        // text. Zero and negative values are rejected here too.
        if (!isNumberParsableAndAboveZero(mEditResting.text.toString())) {
            val string = getString(R.string.heart_enter_details)
            showSnackBar(this, string)
        } else {
            // This flag makes stepperFinished recalculate with any values changed inside the
            // wizard. It stays true after later failed attempts.
            mCalculated = true
            mResultsCard.visibility = android.view.View.VISIBLE
            mRestingHR = Integer.parseInt(mEditResting.editableText.toString())
            // Max heart rate is recomputed on every calculation because the spinners, age and
            // gender may have changed since the last run. It must run before calculateZones, which
            // reads mMaxHR.
            calculateMaxHR()
            calculateZones()
            populateViews()
        }
    }

    /**
     * Calculates the user's max heart rate with the chosen formula.
     */
    private fun calculateMaxHR() {
        // Branch indices must stay in the same order as the entries added to mMaxValues, since
        // mMaxPosition is the raw spinner position.
        when(mMaxPosition){
            0 -> mMaxHR = CalculationsBody.getHRMaxAverage(mAge, mGender).toInt()
            1 -> mMaxHR = CalculationsBody.getHRLonderee(mAge).toInt()
            2 -> mMaxHR = CalculationsBody.getHRMiller(mAge).toInt()
            3 -> mMaxHR = CalculationsBody.getHRUSA(mAge).toInt()
            4 -> mMaxHR = CalculationsBody.getHRUK(mAge, mGender).toInt()
            5 -> mMaxHR = CalculationsBody.getHRMartha(mAge, mGender).toInt()
        }

        // Add to/ Remove from MaxHR based on the user's experience and sport.
        if (mAge < 30 && mExperiencePosition == 1) {
            mMaxHR -= 3
        }
        if (mExperiencePosition == 1) {
            // Ranges overlap at 55, and the else-if gives age 55 the +2 step. Ages 56 to 150 get
            // +4, and ages above 150 get no adjustment.
            if (mAge in 50..55) mMaxHR += 2
            else if (mAge in 55..150) mMaxHR += 4
        }

        // Indices follow mSportValues: 1 is rowing (-3 bpm), 2 is cycling (-5 bpm), and running
        // keeps the formula value.
        if (mSportPosition == 1) mMaxHR -= 3
        else if (mSportPosition == 2) mMaxHR -= 5
    }

    /**
     * Sets all the ranges of users heart zones depending on what system the user chose.
     */
    private fun calculateZones() {
        // Branch indices must stay in the same order as mZoneValues: 0 Karvonen, 1 Zoladz, 2 Joe
        // Friel. Any other index leaves every zone field at its previous value.
        when(mZonePosition){
             0 -> {
                //Karvonen
                mMaxHRZoneLower1 = (0.5 * (mMaxHR - mRestingHR) + mRestingHR).toInt()
                mMaxHRZoneUpper1 = (0.6 * (mMaxHR - mRestingHR) + mRestingHR).toInt()
                mMaxHRZoneLower2 = (0.6 * (mMaxHR - mRestingHR) + mRestingHR).toInt()
                mMaxHRZoneUpper2 = (0.7 * (mMaxHR - mRestingHR) + mRestingHR).toInt()
                mMaxHRZoneLower3 = (0.7 * (mMaxHR - mRestingHR) + mRestingHR).toInt()
                mMaxHRZoneUpper3 = (0.8 * (mMaxHR - mRestingHR) + mRestingHR).toInt()
                mMaxHRZoneLower4 = (0.8 * (mMaxHR - mRestingHR) + mRestingHR).toInt()
                mMaxHRZoneUpper4 = (0.9 * (mMaxHR - mRestingHR) + mRestingHR).toInt()
                mMaxHRZoneLower5 = (0.9 * (mMaxHR - mRestingHR) + mRestingHR).toInt()
                // The top zone always ends at the adjusted max heart rate, whichever system is
                // chosen.
                mMaxHRZoneUpper5 = mMaxHR
            }
            1 -> {
                //Zoladz
                mMaxHRZoneLower1 = mMaxHR - 50
                mMaxHRZoneUpper1 = mMaxHR - 40
                mMaxHRZoneLower2 = mMaxHR - 40
                mMaxHRZoneUpper2 = mMaxHR - 30
                mMaxHRZoneLower3 = mMaxHR - 30
                mMaxHRZoneUpper3 = mMaxHR - 20
                mMaxHRZoneLower4 = mMaxHR - 20
                mMaxHRZoneUpper4 = mMaxHR - 10
                mMaxHRZoneLower5 = mMaxHR - 10
                mMaxHRZoneUpper5 = mMaxHR
            }
            2 -> {
                //Joe Friel, / calculates lactate threshold
                val lactateThresholdHR = mMaxHR * 85 / 100
                mMaxHRZoneLower1 = lactateThresholdHR * 65 / 100
                mMaxHRZoneUpper1 = lactateThresholdHR * 85 / 100
                mMaxHRZoneLower2 = lactateThresholdHR * 85 / 100
                mMaxHRZoneUpper2 = lactateThresholdHR * 89 / 100
                mMaxHRZoneLower3 = lactateThresholdHR * 90 / 100
                mMaxHRZoneUpper3 = lactateThresholdHR * 94 / 100
                mMaxHRZoneLower4 = lactateThresholdHR * 95 / 100
                mMaxHRZoneUpper4 = lactateThresholdHR * 99 / 100
                mMaxHRZoneLower5 = lactateThresholdHR * 100 / 100
                mMaxHRZoneUpper5 = mMaxHR
            }
        }
    }

    /**
     * Puts the string formatted intensities into each zone text.
     */
    private fun populateViews() {
        // Each zone shows as "lower - upper bpm", using the values from the last calculateZones
        // run.
        var tempText = "$mMaxHRZoneLower1 - $mMaxHRZoneUpper1 bpm"
        mTextZone1.text = tempText
        tempText = "$mMaxHRZoneLower2 - $mMaxHRZoneUpper2 bpm"
        mTextZone2.text = tempText
        tempText = "$mMaxHRZoneLower3 - $mMaxHRZoneUpper3 bpm"
        mTextZone3.text = tempText
        tempText = "$mMaxHRZoneLower4 - $mMaxHRZoneUpper4 bpm"
        mTextZone4.text = tempText
        tempText = "$mMaxHRZoneLower5 - $mMaxHRZoneUpper5 bpm"
        mTextZone5.text = tempText
    }

    /**
     * Method which sends off analytics to be capture by Firebase.
     */
    private fun sendAnalytics() {
        val analytics = FirebaseAnalytics.getInstance(activity)
        val params = Bundle()
        val nowDate = ParseUtils.getDateAndTimeNow()
        params.putString("open_time", nowDate)
        analytics.logEvent("fragment_heart_rate_calculated", params)
    }

    /**
     * Sets up the stepper wizard with its adapter and listener.
     *
     * @param view the main view that contains the stepper.
     */
    private fun showWizard(view: View) {
        val stepperLayout = view.findViewById<StepperLayout>(R.id.wizard_stepper)
        val ctx = context
        if (ctx != null && stepperLayout != null) {
            stepperLayout.adapter = StepperHeartAdapter(childFragmentManager, ctx)
        }
        // The listener is attached even when no context was available for the adapter.
        if (stepperLayout != null) {
            stepperLayout.setListener(this)
        }
    }

    /**
     * Extended method from the [StepperLayout.StepperListener] interface. Whenever the complete
     * button is pressed the stepper will be closed.
     *
     * @param completeButton view clicked on the screen
     */
    override fun onCompleted(completeButton: View) {
        stepperFinished()
    }

    override fun onError(verificationError: VerificationError) {
        //no-op
    }

    override fun onStepSelected(newStepPosition: Int) {
        //no-op
    }

    override fun onReturn() {
        stepperFinished()
    }

    /**
     * Hide the stepper and recalculate if a calculation has already been made.
     */
    private fun stepperFinished() {
        // Recalculating only after a first successful calculation keeps the wizard from revealing
        // the results card, or a missing-input snackbar, before the user asked for results.
        if (mCalculated) {
            calculate()
        }
        hideStepper()
        mInterface.hideAdverts(false)
    }

    /**
     * Extended method from the [MacroStepperInterface], attached because
     * the stepper may be closed early.
     */
    override fun closeStepper() {
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            // The keyboard is hidden before the stepper goes away, since the wizard may still hold
            // input focus.
            hideKeyboard(fragmentActivity)
        }
        stepperFinished()
    }

    /**
     * Interface method from fab animation end listener.
     */
    override fun onFabAnimationEnd() {
        // The stepper is shown only after the FAB expand animation completes, so the sheet
        // transition is not cut short.
        showStepper()
    }

    /**
     * Shows the stepper and prevents the user from clicking on other fragment items.
     */
    private fun showStepper() {
        // The FAB and main container are removed with GONE so they cannot be tapped while the
        // wizard covers the screen.
        if (mCalculatorMenu != null) {
            mCalculatorMenu!!.visibility = View.GONE
        }
        if (mLayoutHeartContainer != null) {
            mLayoutHeartContainer!!.visibility = View.GONE
        }
        if (mLayoutStepper != null) {
            mLayoutStepper!!.visibility = View.VISIBLE
        }
        if (mSheetLayout != null) {
            mSheetLayout!!.hide()
        }
        // Toolbar and adverts are hidden while the wizard is open, and hideStepper restores both.
        mInterface.showToolbar(false)
        mInterface.hideAdverts(true)
    }

    /**
     * Removes the stepper and enables the user to click on non-covered fragment items.
     */
    private fun hideStepper() {
        // Toggle between calculator menu and other main layout views.
        if (mCalculatorMenu != null) {
            mCalculatorMenu!!.visibility = View.VISIBLE
        }
        if (mLayoutHeartContainer != null) {
            mLayoutHeartContainer!!.visibility = View.VISIBLE
        }
        if (mLayoutStepper != null) {
            mLayoutStepper!!.visibility = View.GONE
        }
        mInterface.showToolbar(true)
        mInterface.hideAdverts(false)
    }

    /**
     * Interface for Set methods coming from the host activity [MainActivity].
     */
    override fun setGender(gender: Int) {
        // The new gender takes effect on the next max heart rate calculation, not immediately.
        this.mGender = gender
    }

    override fun setUserHeight(height: Double) {
        //no-op
    }

    override fun setUserWeight(weight: Double) {
        //no-op
    }

    override fun setActivityLevel(activityLevel: Double) {
        //no-op
    }

    override fun setAge(age: Int) {
        // The new age takes effect on the next max heart rate calculation and replaces any age
        // read from the date of birth.
        this.mAge = age
    }

    /**
     * Always reads 0.0, and assignments are ignored.
     */
    override fun getGymMinutes(): Double = 0.0
    override fun setGymMinutes(gymMinutes: Double) {
            //no-op
        }

    override fun setExerciseCalories(calories: Int, gymMinutes: Int) {
        //no-op
    }

    override fun setBodyFat(bodyFat: Double) {
        //no-op
    }

    /**
     * Get method for member variable.
     *
     * @return mCurrentUserGoal, set from the host activity.
     */
    override fun getUserGoal(): GoalMain? {
        return mCurrentUserGoal
    }
}
