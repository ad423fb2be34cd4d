/*
 * Lets the user pick a measurement type and a formula, then calculates body fat from the entered
 * skinfold or tape values. It shows the result as a pie chart, a lean-mass figure in the user's
 * weight unit and a highlighted category table. onViewCreated wires the views and loads age,
 * height, gender and weight from the host Activity. The two spinner positions are shared state
 * that hideUnusedFields, populateValues and doCalculations all branch on. A calculate button runs
 * populateValues and then doCalculations, which calls populateResults only when every value its
 * formula needs is non-zero. A full-screen stepper wizard, opened from the floating action button,
 * writes age, gender, weight and height back through the MacroStepperInterface setters.
 */
package com.ellelin.bodycal.bodyfat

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
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.LinearLayout

import com.github.fabtransitionactivity.SheetLayout
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.firebase.analytics.FirebaseAnalytics
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.adapters.SpinnerAdapter
import com.ellelin.bodycal.macro.interfaces.MacroStepperInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.getPercentString
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.isNumberParsable
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.main.utils.twoDecimalPlaces
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError
import com.transitionseverywhere.TransitionManager

import java.util.Date

/**
 * Acts as the step host for the wizard (MacroStepperInterface), as the listener for the end of the
 * sheet reveal animation, and as the StepperLayout listener. All three roles funnel into
 * showStepper and stepperFinished, which toggle between the wizard and the calculator layout.
 */
class FragmentBodyFat : Fragment(), MacroStepperInterface, SheetLayout.OnFabAnimationEndListener, StepperLayout.StepperListener {

	/**
	 * Pressing the wizard's complete button ends the wizard the same way as returning from it, so
	 * both paths restore the calculator layout.
	 */
	override fun onCompleted(completeButton: View) {
		stepperFinished()
	}

	override fun onError(verificationError: VerificationError) {
	}

	override fun onStepSelected(newStepPosition: Int) {}

	/**
	 * Backing out of the first wizard step also goes through stepperFinished, so the toolbar and
	 * adverts are restored the same way as on completion.
	 */
	override fun onReturn() {
		stepperFinished()
	}

	/**
	 * If a calculation has already run, it re-reads the entry fields into the measurement fields,
	 * but it does not call doCalculations again. The results card therefore keeps its old numbers
	 * until a calculate button is pressed. Adverts are shown again here as well as in hideStepper.
	 */
	private fun stepperFinished() {
		if (mCalculated) {
			populateValues()
		}
		hideStepper()
		mInterface.hideAdverts(false)
	}

	/**
	 * The keyboard is hidden first because a wizard step may still have focus in a text field when
	 * it asks to close.
	 */
	override fun closeStepper() {
		activity?.hideKeyboard()
		stepperFinished()
	}

	//Interface for communicating with the host Activity.
	private lateinit var mInterface: MainInterface
	//Chart
	private lateinit var mChart: PieChart
	//Floating Action Button
	private var mCalculatorMenu: FloatingActionButton? = null
	//Stepper Layout
	private var mLayoutStepper: View? = null
	/**
	 * Only hides the stepper, unlike closeStepper, so the keyboard and the stored measurement
	 * values are left as they are.
	 */
	private var mStepperCloseButton: AppCompatImageView? = null
	//Sheet revealed by the Floating Action Button
	private var mSheetLayout: SheetLayout? = null
	//Layout
	private var mLayoutBodyFatContainer: ViewGroup? = null
	//Elements
	private lateinit var mMainContainer: ViewGroup
	private lateinit var mCardMain: ViewGroup
	private lateinit var mCardCaliper: ViewGroup
	private lateinit var mCardTape: ViewGroup
	private lateinit var mCardResults: ViewGroup
	private lateinit var mSpinnerMeasurement: AppCompatSpinner
	private lateinit var mSpinnerFormula: AppCompatSpinner
	//Liniear layouts for caliper
	private lateinit var mCLinearChest: LinearLayout
	private lateinit var mCLinearAbdomen: LinearLayout
	private lateinit var mCLinearThigh: LinearLayout
	private lateinit var mCLinearTricep: LinearLayout
	private lateinit var mCLinearAxilla: LinearLayout
	private lateinit var mCLinearSubscapula: LinearLayout
	private lateinit var mCLinearSuprallic: LinearLayout
	private lateinit var mCLinearBiceps: LinearLayout
	private lateinit var mCLinearHip: LinearLayout
	private lateinit var mCLinearLiveBack: LinearLayout
	private lateinit var mCLinearCalf: LinearLayout
	private lateinit var mCLinearMidaxillary: LinearLayout
	//Liniear layouts for tape
	private lateinit var mTLinearWaist: LinearLayout
	private lateinit var mTLinearWrist: LinearLayout
	private lateinit var mTLinearHip: LinearLayout
	private lateinit var mTLinearNeck: LinearLayout
	private lateinit var mTLinearForearm: LinearLayout
	private lateinit var mTLinearThigh: LinearLayout
	private lateinit var mTLinearCalf: LinearLayout
	//TextViews caliper
	private lateinit var mCEditMidaxillary: AppCompatEditText
	private lateinit var mCEditChest: AppCompatEditText
	private lateinit var mCEditAbdomen: AppCompatEditText
	private lateinit var mCEditThigh: AppCompatEditText
	private lateinit var mCEditTricep: AppCompatEditText
	private lateinit var mCEditAxilla: AppCompatEditText
	private lateinit var mCEditSubscapula: AppCompatEditText
	private lateinit var mCEditSuprallic: AppCompatEditText
	private lateinit var mCEditBiceps: AppCompatEditText
	private lateinit var mCEditHip: AppCompatEditText
	private lateinit var mCEditLiveBack: AppCompatEditText
	private lateinit var mCEditCalf: AppCompatEditText
	//TextViews Tape
	private lateinit var mTEditWaist: AppCompatEditText
	private lateinit var mTEditWrist: AppCompatEditText
	private lateinit var mTEditHip: AppCompatEditText
	private lateinit var mTEditNeck: AppCompatEditText
	private lateinit var mTEditForearm: AppCompatEditText
	private lateinit var mTEditThigh: AppCompatEditText
	private lateinit var mTEditCalf: AppCompatEditText
	//TextViews Macros
	private lateinit var mBodyFatNumber: AppCompatTextView
	private lateinit var mLeanBodyFat: AppCompatTextView
	//Textview table
	private lateinit var mBodyResultsTableNumber1: AppCompatTextView
	private lateinit var mBodyResultsTableNumber2: AppCompatTextView
	private lateinit var mBodyResultsTableNumber3: AppCompatTextView
	private lateinit var mBodyResultsTableNumber4: AppCompatTextView
	private lateinit var mBodyResultsTableNumber5: AppCompatTextView
	// Buttons
	private lateinit var mButtonCalculate1: AppCompatButton
	private lateinit var mButtonCalculate2: AppCompatButton


	//Data
	//Position of measurement type
	private var mSpinner1Position = -1
	//Position of formula
	private var mSpinner2Position = -1
	//Array for spinner 1
	private var mSpinner1Values: ArrayList<String> = ArrayList()
	//Array for spinner 2
	private var mCaliperFormulas: ArrayList<String> = ArrayList()
	private var mTapeFormulas: ArrayList<String> = ArrayList()
	/**
	 * Holds a reference to either mCaliperFormulas or mTapeFormulas, not a copy. setSpinner2
	 * builds its adapter from whichever list this points to at that moment.
	 */
	private var mSpinner2Values: ArrayList<String> = ArrayList()
	//Values
	private var mAge = 0
	/**
	 * 0 is handled as female and 1 as male in every branch below. Any other value matches no
	 * branch, so nothing is shown or calculated.
	 */
	private var mGender = 0
	/**
	 * Skinfold values start at 0.0, and doCalculations treats 0.0 as "not entered". A formula runs
	 * only when all of its sites are non-zero.
	 */
	private var mMidaxillary = 0.0
	private var mChest = 0.0
	private var mAbdomen = 0.0
	private var mThigh = 0.0
	private var mTricep = 0.0
	private var mAxilla = 0.0
	private var mSubscapula = 0.0
	private var mSuprallic = 0.0
	private var mBiceps = 0.0
	private var mHip = 0.0
	private var mLiveBack = 0.0
	private var mCalf = 0.0
	//Tape measure calcs
	private var mNeck = 0.0
	/**
	 * The tape values are kept apart from the caliper fields, so a tape thigh, calf or hip never
	 * feeds a caliper formula, and the reverse.
	 */
	private var mForearm = 0.0
	private var mWaist = 0.0
	private var mWrist = 0.0
	private var mTThigh = 0.0
	private var mTCalf = 0.0
	private var mTHip = 0.0
	//Weight
	private var mWeightPreferences = 0 //this is to display in the users preferred measurement.
	private var mWeightInLbs = 0.0 //this is the weight used in the calulations, in pounds
	//Height
	private var mHeightInCms = 0.0 //Height is always used in cm's
	//Calquations
	private var mBodyFatPercent = 0.0
	/**
	 * Only the Jackson and Durnin branches write this field. The Parillo and tape formulas return
	 * a percentage alone, so a density from an earlier caliper run stays here unchanged.
	 */
	private var mBodyDensity = 0.0
	/**
	 * Becomes true on the first populateValues call and is never set back. From then on, closing
	 * the wizard re-reads the entry fields.
	 */
	private var mCalculated = false

	/**
	 * This screen has no gym time, so the wizard always reads zero from it.
	 */
	override fun getGymMinutes(): Double {
		return 0.0
	}

	override fun setGymMinutes(gymMinutes: Double) {
		//not used
	}

	/**
	 * Passes the host's goal straight through, so the wizard steps see the same goal that setData
	 * read the starting weight from.
	 */
	override fun getUserGoal(): GoalMain? {
		return mInterface.userGoal
	}

	override fun setExerciseCalories(calories: Int, gymMinutes: Int) {
		//not used
	}

	/**
	 * Wizard steps call this setter and the ones below it. Each one overwrites the value setData
	 * loaded, and the next calculation uses the new value.
	 */
	override fun setAge(age: Int) {
		mAge = age
	}

	override fun setGender(gender: Int) {
		mGender = gender
	}

	/**
	 * Stored as given into the pound field used by every weight-based formula and by the lean-mass
	 * display. No unit conversion happens here.
	 */
	override fun setUserWeight(weight: Double) {
		mWeightInLbs = weight
	}

	/**
	 * Used only by the US Navy formulas, which take height in centimetres.
	 */
	override fun setUserHeight(height: Double) {
		mHeightInCms = height
	}

	override fun setActivityLevel(activityLevel: Double) {
		//not used
	}

	override fun setBodyFat(bodyFat: Double) {
		//not used
	}

	/**
	 * Binds the host interface before any view exists, because setData and the stepper callbacks
	 * dereference mInterface and would fail on the uninitialised lateinit otherwise.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		//The host Activity must implement the main interface.
		try {
			// A host that does not implement MainInterface is rethrown with a message that names
			// MainActivity as the expected host.
			mInterface = activity as MainInterface
		} catch (e: ClassCastException) {
			throw ClassCastException(activity.toString() + " must implement " + MainActivity::class.java.simpleName)
		}

	}

	/**
	 * Only looks up views here. Listeners, data and visibility are set in onViewCreated, after
	 * every lateinit view field has been assigned.
	 */
	override fun onCreateView(inflater: LayoutInflater,
							  container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {

		// Inflates without attaching to the container, because the fragment manager adds the
		// returned view itself.
		val view = inflater.inflate(R.layout.fragment_bodyfat, container, false)

		mMainContainer = view.findViewById(R.id.main_container)
		//Assign views
		//Spinners
		mSpinnerMeasurement = view.findViewById(R.id.spinner_measurement)
		mSpinnerFormula = view.findViewById(R.id.spinner_formula)
		// The cards are searched inside the main container, and the caliper and tape rows below
		// are searched inside their own card. The edit fields are searched from the root view.
		mCardMain = mMainContainer.findViewById(R.id.main_card)
		mCardCaliper = mMainContainer.findViewById(R.id.caliper_card)
		mCardTape = mMainContainer.findViewById(R.id.tape_card)
		mCardResults = mMainContainer.findViewById(R.id.card_results)
		//pannels for caliper
		mCLinearChest = mCardCaliper.findViewById(R.id.linear_calipers_chest)
		mCLinearAbdomen = mCardCaliper.findViewById(R.id.linear_calipers_abdomen)
		mCLinearThigh = mCardCaliper.findViewById(R.id.calipers_thigh)
		mCLinearTricep = mCardCaliper.findViewById(R.id.linear_calipers_triceps)
		mCLinearAxilla = mCardCaliper.findViewById(R.id.linear_calipers_axilla)
		mCLinearSubscapula = mCardCaliper.findViewById(R.id.linear_calipers_subscapula)
		mCLinearSuprallic = mCardCaliper.findViewById(R.id.linear_calipers_suprailiac)
		mCLinearBiceps = mCardCaliper.findViewById(R.id.linear_calipers_biceps)
		mCLinearHip = mCardCaliper.findViewById(R.id.linear_calipers_hip)
		mCLinearLiveBack = mCardCaliper.findViewById(R.id.linear_calipers_lower_back)
		mCLinearCalf = mCardCaliper.findViewById(R.id.linear_calipers_calf)
		mCLinearMidaxillary = mCardCaliper.findViewById(R.id.linear_calipers_midaxillary)
		//panels for Tape measure
		mTLinearWaist = mCardTape.findViewById(R.id.linear_tape_waist)
		mTLinearWrist = mCardTape.findViewById(R.id.linear_tape_wrist)
		mTLinearHip = mCardTape.findViewById(R.id.linear_tape_hip)
		mTLinearNeck = mCardTape.findViewById(R.id.linear_tape_neck)
		mTLinearForearm = mCardTape.findViewById(R.id.linear_tape_forearm)
		mTLinearThigh = mCardTape.findViewById(R.id.linear_tape_thigh)
		mTLinearCalf = mCardTape.findViewById(R.id.linear_tape_calf)
		//TextViews caliper
		mCEditMidaxillary = view.findViewById(R.id.edit_calipers_midaxillary)
		mCEditChest = view.findViewById(R.id.edit_calipers_chest)
		mCEditAbdomen = view.findViewById(R.id.edit_calipers_abdomen)
		mCEditThigh = view.findViewById(R.id.edit_calipers_thigh)
		mCEditTricep = view.findViewById(R.id.edit_calipers_triceps)
		mCEditAxilla = view.findViewById(R.id.edit_calipers_axilla)
		mCEditSubscapula = view.findViewById(R.id.edit_calipers_subscapula)
		mCEditSuprallic = view.findViewById(R.id.edit_calipers_suprailiac)
		mCEditBiceps = view.findViewById(R.id.edit_calipers_biceps)
		mCEditHip = view.findViewById(R.id.edit_calipers_hip)
		mCEditLiveBack = view.findViewById(R.id.edit_calipers_lower_back)
		mCEditCalf = view.findViewById(R.id.edit_calipers_calf)
		//TextViews Tape
		mTEditWaist = view.findViewById(R.id.edit_tape_waist)
		mTEditWrist = view.findViewById(R.id.edit_tape_wrist)
		mTEditHip = view.findViewById(R.id.edit_tape_hip)
		mTEditNeck = view.findViewById(R.id.edit_tape_neck)
		mTEditForearm = view.findViewById(R.id.edit_tape_forearm)
		mTEditThigh = view.findViewById(R.id.edit_tape_thigh)
		mTEditCalf = view.findViewById(R.id.edit_tape_calf)
		//Chart
		mChart = view.findViewById(R.id.chart_bodyfat)
		//Macros
		mLeanBodyFat = view.findViewById(R.id.lean_body_fat)
		//Buttons
		mButtonCalculate1 = view.findViewById(R.id.button_calculate_1)
		mButtonCalculate2 = view.findViewById(R.id.button_calculate_2)

		//Results
		mBodyFatNumber = view.findViewById(R.id.results_your_bodyfat_number)
		//Results text
		mBodyResultsTableNumber1 = view.findViewById(R.id.table_number_1)
		mBodyResultsTableNumber2 = view.findViewById(R.id.table_number_2)
		mBodyResultsTableNumber3 = view.findViewById(R.id.table_number_3)
		mBodyResultsTableNumber4 = view.findViewById(R.id.table_number_4)
		mBodyResultsTableNumber5 = view.findViewById(R.id.table_number_5)

		//Stepper
		mLayoutStepper = view.findViewById(R.id.stepper_container)
		// These two containers are the ones showStepper and hideStepper swap between, so the
		// calculator and the wizard are never visible together.
		mLayoutBodyFatContainer = view.findViewById(R.id.body_fat_container)
		mStepperCloseButton = view.findViewById(R.id.button_close)



		return view
	}

	/**
	 * Order matters here. setData needs the views from onCreateView and the interface from
	 * onCreate, and the spinner listeners it installs read mGender. setMenu comes last so that the
	 * FAB callback can only fire once the stepper adapter exists.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Both calculate buttons share one flow: log the event, hide the keyboard, read the
		// fields, then run the selected formula for the stored gender.
		setClickListeners()
		//Hide the card by default
		firstTimeHide()
		setData()
		showWizard(view)
		setMenu(view)

	}

	private fun setClickListeners() {

		// populateValues must run before doCalculations, because the formulas read only the
		// numeric fields and never the edit texts.
		mButtonCalculate1.setOnClickListener {
			saveAnalytics()
			activity!!.hideKeyboard()
			//do the calculations
			populateValues()
			doCalculations(mGender)
		}

		mButtonCalculate2.setOnClickListener {
			saveAnalytics()
			activity!!.hideKeyboard()
			//do the calculations
			populateValues()
			doCalculations(mGender)
		}

		// The close button inside the stepper only swaps the layouts back. It skips the keyboard
		// handling and the value refresh that closeStepper performs.
		mStepperCloseButton?.setOnClickListener { hideStepper() }

	}

	/**
	 * Builds the spinner string lists and loads the user's profile into the calculation fields. A
	 * missing DOB, height, gender or goal leaves the matching field at its default.
	 */
	private fun setData() {

		// The list order defines the positions the rest of the fragment branches on: index 0 is
		// calipers and index 1 is tape.
		mSpinner1Values = ArrayList(
				listOf(
						getString(R.string.calipers),
						getString(R.string.tape)))

		// The caliper formula indexes 0 to 3 match the Jackson 3, Jackson 4, Jackson 7 and Parillo
		// branches in hideUnusedFields and doCalculations.
		mCaliperFormulas = ArrayList(
				listOf(
						getString(R.string.jackson_3),
						getString(R.string.jackson_4),
						getString(R.string.jackson_7),
						getString(R.string.parillo)))

		// The tape formula indexes 0 to 3 match the Covert (Bailey), US Navy, YMCA and modified
		// YMCA branches.
		mTapeFormulas = ArrayList(
				listOf(
						getString(R.string.bailey),
						getString(R.string.us_navy),
						getString(R.string.ymca),
						getString(R.string.modified)))

		// When the fragment is detached, context is null and both the spinner setup and the
		// weight-unit preference are skipped. mWeightPreferences then stays 0.
		context?.let{ mContext ->
			setSpinner1(mContext)
			mWeightPreferences = SharedPrefs.getWeightPrefs(mContext)
		}

		// Age is the whole number of years between the stored date of birth and now, as computed
		// by ParseUtils.getDiffYears.
		mInterface.user.DOB?.let { mAge = ParseUtils.getDiffYears(it, Date()) }
		mInterface.user.height?.let { mHeightInCms = it }
		mInterface.user.gender?.let { mGender = it }
		// The goal's current weight becomes the pound value used by the weight-based formulas and
		// by the lean-mass line.
		mInterface.userGoal?.let { mWeightInLbs = it.currentWeight }

	}

	/**
	 * Tapping the FAB expands the bottom sheet from the button. When that animation ends,
	 * onFabAnimationEnd opens the stepper.
	 */
	private fun setMenu(view: View) {
		mCalculatorMenu = view.findViewById(R.id.reveal_fab)
		mSheetLayout = view.findViewById(R.id.bottom_sheet)
		mSheetLayout?.setFab(mCalculatorMenu)
		mCalculatorMenu?.setOnClickListener { mSheetLayout?.expandFab() }
		mSheetLayout?.setFabAnimationEndListener(this)

	}

	/**
	 * The caliper card stays visible because calipers are position 0 of the first spinner. The
	 * results card stays hidden until populateResults runs.
	 */
	private fun firstTimeHide() {
		mCardResults.visibility = GONE
		mCardTape.visibility = GONE
	}

	/**
	 * Choosing a measurement type rebuilds the formula spinner. The formula spinner's own
	 * selection then decides which entry rows are visible.
	 */
	private fun setSpinner1(mContext: Context) {
		//Set Spinner
		val spinnerAdapter = SpinnerAdapter(mContext, R.layout.spinner_macro_text, mSpinner1Values)
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_macro_text)
		mSpinnerMeasurement.adapter = spinnerAdapter
		mSpinnerMeasurement.onItemSelectedListener = object : OnItemSelectedListener {

			override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
				// This position is read later by hideUnusedFields, populateValues and
				// doCalculations, so it must always match the list order set in setData.
				mSpinner1Position = pos
				//simple transition to make the changes smooth
				TransitionManager.beginDelayedTransition(mMainContainer)

				// The transition started just before makes the following layout changes animate.
				// Positions other than 0 and 1 leave the formula list unchanged.
				when (pos) {
					//calipers
					0 -> mSpinner2Values = mCaliperFormulas
				//the tape measure
					1 -> mSpinner2Values = mTapeFormulas
				}

				// A new adapter is built each time, so the formula spinner always lists the
				// formulas for the current measurement type.
				context?.let{mContext -> setSpinner2(mContext)}

			}

			override fun onNothingSelected(parent: AdapterView<*>) {

			}
		}
	}

	/**
	 * Every formula selection stores the position and immediately reshows the matching rows, using
	 * the current measurement type and the stored gender.
	 */
	private fun setSpinner2(mContext: Context) {

		//Set Spinner
		val spinner2Adapter = SpinnerAdapter(mContext, R.layout.spinner_macro_text, mSpinner2Values)
		spinner2Adapter.setDropDownViewResource(R.layout.spinner_macro_text)
		mSpinnerFormula.adapter = spinner2Adapter
		mSpinnerFormula.onItemSelectedListener = object : OnItemSelectedListener {

			override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
				// The stored position indexes into the caliper or tape formula list, depending on
				// mSpinner1Position, so the same number means a different formula for each type.
				mSpinner2Position = pos
				when (pos) {
					//calipers
					0 -> mSpinner2Values = mCaliperFormulas
				//the tape measure
					1 -> mSpinner2Values = mTapeFormulas
				}
				hideUnusedFields(mSpinner1Position, mSpinner2Position, mGender)

			}

			override fun onNothingSelected(parent: AdapterView<*>) {

			}
		}

	}

	//Shows and hides the specific content the user will need for calculations
	//CARD TO SHOW: 0)Calipers, 1)Tape measure
	private fun hideUnusedFields(cardToShow: Int, editTextsToShow: Int, gender: Int) {

		// Swaps to the chosen card, hides every row on it, and then re-shows only the rows the
		// formula needs. No row from an earlier formula stays visible.
		when (cardToShow) {
		//0 = CALIPERS, 1 = TAPE MEASURE
			0 -> {
				mCardTape.visibility = GONE
				mCardCaliper.visibility = VISIBLE
				TransitionManager.beginDelayedTransition(mCardCaliper)

				//every possible edit text for Calipers
				mCLinearChest.visibility = GONE
				mCLinearAbdomen.visibility = GONE
				mCLinearThigh.visibility = GONE
				mCLinearTricep.visibility = GONE
				mCLinearAxilla.visibility = GONE
				mCLinearSubscapula.visibility = GONE
				mCLinearSuprallic.visibility = GONE
				mCLinearBiceps.visibility = GONE
				mCLinearHip.visibility = GONE
				mCLinearLiveBack.visibility = GONE
				mCLinearCalf.visibility = GONE
				mCLinearMidaxillary.visibility = GONE

				// Jackson 3 is the only caliper formula whose rows depend on gender. For example,
				// a female user (gender 0) gets triceps, suprailiac and thigh, while a male user
				// gets chest, abdomen and thigh.
				when (editTextsToShow) {
				//jackson 3
					0 ->

						when (gender) {
						//Female
							0 -> {
								//3 site triceps,suprailiac,thigh
								mCLinearTricep.visibility = VISIBLE
								mCLinearThigh.visibility = VISIBLE
								mCLinearSuprallic.visibility = VISIBLE
							}
						//Male
							1 -> {
								//3 site chest,abdomen,thigh
								mCLinearChest.visibility = VISIBLE
								mCLinearThigh.visibility = VISIBLE
								mCLinearAbdomen.visibility = VISIBLE
							}
						}


				//jackson 4
					1 -> {
						//4 site triceps,subscapula,thigh,abdomen
						mCLinearTricep.visibility = VISIBLE
						mCLinearThigh.visibility = VISIBLE
						mCLinearSubscapula.visibility = VISIBLE
						mCLinearAbdomen.visibility = VISIBLE
					}
				//jackson 7
					2 -> {
						mCLinearChest.visibility = VISIBLE
						mCLinearMidaxillary.visibility = VISIBLE
						mCLinearTricep.visibility = VISIBLE
						mCLinearSubscapula.visibility = VISIBLE
						mCLinearAbdomen.visibility = VISIBLE
						mCLinearThigh.visibility = VISIBLE
						mCLinearSuprallic.visibility = VISIBLE
					}
				//parillo
					3 -> {
						mCLinearChest.visibility = VISIBLE
						mCLinearAbdomen.visibility = VISIBLE
						mCLinearThigh.visibility = VISIBLE
						mCLinearTricep.visibility = VISIBLE
						mCLinearBiceps.visibility = VISIBLE
						mCLinearSuprallic.visibility = VISIBLE
						mCLinearSubscapula.visibility = VISIBLE
						mCLinearLiveBack.visibility = VISIBLE
						mCLinearCalf.visibility = VISIBLE
					}
				//Durnin & Womersley 4 site skin folds
					4 -> {
						mCLinearTricep.visibility = VISIBLE
						mCLinearBiceps.visibility = VISIBLE
						mCLinearSuprallic.visibility = VISIBLE
						mCLinearSubscapula.visibility = VISIBLE
					}
				}
			}

		//Tape measure
			1 -> {
				// Tape rows are chosen from the stored formula position. Covert and US Navy differ
				// by gender, while YMCA and modified YMCA show the same rows for both.
				mCardCaliper.visibility = GONE
				mCardTape.visibility = VISIBLE
				TransitionManager.beginDelayedTransition(mCardTape)

				//every possible edit text for Tape measure
				mTLinearWaist.visibility = GONE
				mTLinearWrist.visibility = GONE
				mTLinearHip.visibility = GONE
				mTLinearForearm.visibility = GONE
				mTLinearThigh.visibility = GONE
				mTLinearCalf.visibility = GONE
				mTLinearNeck.visibility = GONE

				// For example, US Navy (1) for a male user (1) shows only waist and neck. The
				// female branch adds hip, which matches the inputs of getUSNavyFemale.
				when (mSpinner2Position) {
				//covert
					0 ->

						when (gender) {
						//Female
							0 -> {
								//covert female thigh,wrist,hip,calf
								mTLinearThigh.visibility = VISIBLE
								mTLinearWrist.visibility = VISIBLE
								mTLinearHip.visibility = VISIBLE
								mTLinearCalf.visibility = VISIBLE
							}
						//Male
							1 -> {
								//covert male waist,wrist,hip,forearm
								mTLinearWaist.visibility = VISIBLE
								mTLinearWrist.visibility = VISIBLE
								mTLinearHip.visibility = VISIBLE
								mTLinearForearm.visibility = VISIBLE
							}
						}
				//US Navy
					1 -> when (gender) {
					//Female
						0 -> {
							mTLinearWaist.visibility = VISIBLE
							mTLinearHip.visibility = VISIBLE
							mTLinearNeck.visibility = VISIBLE
						}
					//Male
						1 -> {
							mTLinearWaist.visibility = VISIBLE
							mTLinearNeck.visibility = VISIBLE
						}
					}

				//YMCA
					2 -> mTLinearWaist.visibility = VISIBLE
				//Modified YMCA
					3 -> {
						mTLinearWaist.visibility = VISIBLE
						mTLinearWrist.visibility = VISIBLE
						mTLinearHip.visibility = VISIBLE
						mTLinearForearm.visibility = VISIBLE
					}
				}
			}
		}

	}


	//Reads the entered measurements into the values used by the calculations
	private fun populateValues() {

		// Setting this flag here means it becomes true even when the calculation that follows
		// finds values missing.
		mCalculated = true

		//Check for a exercise tape or exercise calipers there will be different edit text to check for
		when (mSpinner1Position) {
			// Reads all twelve caliper fields, whether their rows are visible or not. A field that
			// is empty or not parsable keeps its previous value, so a value from an earlier run
			// can still satisfy a later formula's non-zero check.
			0 -> {

				if (isNumberParsable(mCEditMidaxillary.text.toString())) {
					mMidaxillary = java.lang.Double.parseDouble(mCEditMidaxillary.editableText.toString())
				}

				if (isNumberParsable(mCEditChest.text.toString())) {
					mChest = java.lang.Double.parseDouble(mCEditChest.editableText.toString())
				}

				if (isNumberParsable(mCEditAbdomen.text.toString())) {
					mAbdomen = java.lang.Double.parseDouble(mCEditAbdomen.editableText.toString())
				}

				if (isNumberParsable(mCEditThigh.text.toString())) {
					mThigh = java.lang.Double.parseDouble(mCEditThigh.editableText.toString())
				}
				if (isNumberParsable(mCEditTricep.text.toString())) {
					mTricep = java.lang.Double.parseDouble(mCEditTricep.editableText.toString())
				}

				if (isNumberParsable(mCEditAxilla.text.toString())) {
					mAxilla = java.lang.Double.parseDouble(mCEditAxilla.editableText.toString())
				}

				if (isNumberParsable(mCEditSubscapula.text.toString())) {
					mSubscapula = java.lang.Double.parseDouble(mCEditSubscapula.editableText.toString())
				}

				if (isNumberParsable(mCEditSuprallic.text.toString())) {
					mSuprallic = java.lang.Double.parseDouble(mCEditSuprallic.editableText.toString())
				}
				if (isNumberParsable(mCEditBiceps.text.toString())) {
					mBiceps = java.lang.Double.parseDouble(mCEditBiceps.editableText.toString())
				}
				if (isNumberParsable(mCEditHip.text.toString())) {
					mHip = java.lang.Double.parseDouble(mCEditHip.editableText.toString())
				}
				if (isNumberParsable(mCEditLiveBack.text.toString())) {
					mLiveBack = java.lang.Double.parseDouble(mCEditLiveBack.editableText.toString())
				}
				if (isNumberParsable(mCEditCalf.text.toString())) {
					mCalf = java.lang.Double.parseDouble(mCEditCalf.editableText.toString())
				}

			}
			// Reads the tape fields by the same rule. Caliper values are left untouched, so
			// switching type and back keeps both sets of numbers.
			1 -> {

				if (isNumberParsable(mTEditWaist.text.toString())) {
					mWaist = java.lang.Double.parseDouble(mTEditWaist.editableText.toString())
				}
				if (isNumberParsable(mTEditWrist.text.toString())) {
					mWrist = java.lang.Double.parseDouble(mTEditWrist.editableText.toString())
				}
				if (isNumberParsable(mTEditHip.text.toString())) {
					mTHip = java.lang.Double.parseDouble(mTEditHip.editableText.toString())
				}
				if (isNumberParsable(mTEditNeck.text.toString())) {
					mNeck = java.lang.Double.parseDouble(mTEditNeck.editableText.toString())
				}
				if (isNumberParsable(mTEditForearm.text.toString())) {
					mForearm = java.lang.Double.parseDouble(mTEditForearm.editableText.toString())
				}
				if (isNumberParsable(mTEditThigh.text.toString())) {
					mTThigh = java.lang.Double.parseDouble(mTEditThigh.editableText.toString())
				}
				if (isNumberParsable(mTEditCalf.text.toString())) {
					mTCalf = java.lang.Double.parseDouble(mTEditCalf.editableText.toString())
				}

			}
		}
	}

	//The main part! Do the actual calculations here.
	private fun doCalculations(gender: Int) {
		//First check witch equation the user has selected.
		when (mSpinner1Position) {
		//Caliper
			0 -> when (mSpinner2Position) {
			//jackson 3
				0 ->

					when (gender) {
					//Female
						0 ->

							if (mTricep != 0.0 && mSuprallic != 0.0 && mThigh != 0.0) {
								// The Jackson and Durnin helpers return an array whose element 0
								// is stored as density and element 1 as the body fat percentage.
								// Each helper is called once for each element.
								mBodyDensity = CalculationsBody.getJackson3Female(mTricep, mSuprallic, mThigh, mAge)[0]
								mBodyFatPercent = CalculationsBody.getJackson3Female(mTricep, mSuprallic, mThigh, mAge)[1]
								context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
							} else {
								showSnackBar(this, getString(R.string.body_fat_enter_datils))

							}

					//Male
						1 -> if (mChest != 0.0 && mAbdomen != 0.0 && mThigh != 0.0) {
							// When any required site is 0.0, a snackbar asks for the details
							// instead, and the results card keeps whatever it showed before.
							mBodyDensity = CalculationsBody.getJackson3Male(mChest, mAbdomen, mThigh, mAge)[0]
							mBodyFatPercent = CalculationsBody.getJackson3Male(mChest, mAbdomen, mThigh, mAge)[1]
							context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
						} else {
							showSnackBar(this, getString(R.string.body_fat_enter_datils))

						}
					}

			//jackson 4
				1 -> when (gender) {
				//Female
					0 -> if (mTricep != 0.0 && mSubscapula != 0.0 && mThigh != 0.0 && mAbdomen != 0.0) {
						// Both Jackson 4 branches check the same four sites and differ only in
						// which helper they call.
						mBodyDensity = CalculationsBody.getJackson4Female(mTricep, mSubscapula, mThigh, mAbdomen, mAge)[0]
						mBodyFatPercent = CalculationsBody.getJackson4Female(mTricep, mSubscapula, mThigh, mAbdomen, mAge)[1]
						context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
					} else {
						showSnackBar(this, getString(R.string.body_fat_enter_datils))

					}
				//Male
					1 -> if (mTricep != 0.0 && mSubscapula != 0.0 && mThigh != 0.0 && mAbdomen != 0.0) {
						mBodyDensity = CalculationsBody.getJackson4Male(mTricep, mSubscapula, mThigh, mAbdomen, mAge)[0]
						mBodyFatPercent = CalculationsBody.getJackson4Male(mTricep, mSubscapula, mThigh, mAbdomen, mAge)[1]
						context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
					} else {
						showSnackBar(this, getString(R.string.body_fat_enter_datils))

					}
				}
			//jackson 7
				2 ->

					when (gender) {
					//Female
						0 ->

							if (mChest != 0.0 && mMidaxillary != 0.0 && mTricep != 0.0 && mSubscapula != 0.0 && mAbdomen != 0.0 && mSuprallic != 0.0 && mThigh != 0.0) {
								// All seven sites must be non-zero. For example, a missing
								// midaxillary value (0.0) sends both genders to the snackbar.
								mBodyDensity = CalculationsBody.getJackson7Female(mChest, mMidaxillary, mTricep, mSubscapula, mAbdomen, mSuprallic, mThigh, mAge)[0]
								mBodyFatPercent = CalculationsBody.getJackson7Female(mChest, mMidaxillary, mTricep, mSubscapula, mAbdomen, mSuprallic, mThigh, mAge)[1]
								context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
							} else {
								showSnackBar(this, getString(R.string.body_fat_enter_datils))

							}
					//Male
						1 ->

							if (mChest != 0.0 && mMidaxillary != 0.0 && mTricep != 0.0 && mSubscapula != 0.0 && mAbdomen != 0.0 && mSuprallic != 0.0 && mThigh != 0.0) {
								mBodyDensity = CalculationsBody.getJackson7Male(mChest, mMidaxillary, mTricep, mSubscapula, mAbdomen, mSuprallic, mThigh, mAge)[0]
								mBodyFatPercent = CalculationsBody.getJackson7Male(mChest, mMidaxillary, mTricep, mSubscapula, mAbdomen, mSuprallic, mThigh, mAge)[1]
								context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
							} else {
								showSnackBar(this, getString(R.string.body_fat_enter_datils))

							}
					}
			//parillo
				3 ->

					if (mChest != 0.0 && mAbdomen != 0.0 && mThigh != 0.0 && mTricep != 0.0 && mBiceps != 0.0 && mSuprallic != 0.0 && mSubscapula != 0.0 && mLiveBack != 0.0 && mCalf != 0.0) {
						// Parillo uses nine sites plus body weight, returns a percentage directly
						// and does not depend on gender. The gender is still passed on to choose
						// the category table.
						mBodyFatPercent = CalculationsBody.getParillo(mChest, mAbdomen, mThigh, mTricep, mBiceps, mSuprallic, mSubscapula, mLiveBack, mCalf, mWeightInLbs)
						context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
					} else {
						showSnackBar(this, getString(R.string.body_fat_enter_datils))

					}
			//Durnin & Womersley 4 skin fold site
				4 -> {
					// Makes the Durnin rows visible at calculation time, in addition to the
					// calculation itself.
					mCLinearTricep.visibility = VISIBLE
					mCLinearBiceps.visibility = VISIBLE
					mCLinearSuprallic.visibility = VISIBLE
					mCLinearSubscapula.visibility = VISIBLE

					when (gender) {
					//Female
						0 ->

							if (mTricep != 0.0 && mBiceps != 0.0 && mSubscapula != 0.0 && mSuprallic != 0.0) {
								mBodyDensity = CalculationsBody.getDurninFemail(mTricep, mBiceps, mSubscapula, mSuprallic, mAge)[0]
								mBodyFatPercent = CalculationsBody.getDurninFemail(mTricep, mBiceps, mSubscapula, mSuprallic, mAge)[1]
								context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
							} else {
								showSnackBar(this, getString(R.string.body_fat_enter_datils))

							}
					//Male
						1 ->

							if (mTricep != 0.0 && mBiceps != 0.0 && mSubscapula != 0.0 && mSuprallic != 0.0) {
								mBodyDensity = CalculationsBody.getDurninMale(mTricep, mBiceps, mSubscapula, mSuprallic, mAge)[0]
								mBodyFatPercent = CalculationsBody.getDurninMale(mTricep, mBiceps, mSubscapula, mSuprallic, mAge)[1]
								context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
							} else {
								showSnackBar(this, getString(R.string.body_fat_enter_datils))

							}
					}
				}
			}

		//Tape measure
			1 -> when (mSpinner2Position) {
			//Covert
				0 ->

					when (gender) {
					//Female
						0 ->

							if (mTThigh != 0.0 && mWrist != 0.0 && mTHip != 0.0 && mTCalf != 0.0) {
								// Covert formulas return the percentage only, so mBodyDensity is
								// left unchanged on this path.
								mBodyFatPercent = CalculationsBody.getCovertFemale(mTThigh, mWrist, mTHip, mTCalf, mAge)
								context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
							} else {
								showSnackBar(this, getString(R.string.body_fat_enter_datils))

							}
					//Male
						1 -> if (mWaist != 0.0 && mWrist != 0.0 && mTHip != 0.0 && mForearm != 0.0) {
							mBodyFatPercent = CalculationsBody.getCovertMale(mWaist, mWrist, mTHip, mForearm, mAge)
							context?.let { populateResults(it, mBodyFatPercent, mGender, mWeightInLbs) }
						} else {
							showSnackBar(this, getString(R.string.body_fat_enter_datils))

						}
					}

			//US Navy
				1 -> when (gender) {
				//Female
					0 -> if (mWaist != 0.0 && mTHip != 0.0 && mNeck != 0.0) {
						// Height comes from setData or from the wizard. A height still at 0.0 is
						// not checked here before it is passed to the formula.
						mBodyFatPercent = CalculationsBody.getUSNavyFemale(mWaist, mTHip, mNeck, mHeightInCms)
						context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
					} else {
						showSnackBar(this, getString(R.string.body_fat_enter_datils))

					}
				//Male
					1 -> if (mWaist != 0.0 && mNeck != 0.0) {
						mBodyFatPercent = CalculationsBody.getUSNavyMale(mWaist, mNeck, mHeightInCms)
						context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
					} else {
						showSnackBar(this, getString(R.string.body_fat_enter_datils))

					}
				}

			//YMCA
				2 ->

					when (gender) {
					//Female
						0 -> if (mWaist != 0.0) {
							// YMCA needs only the waist and the pound weight, so waist is the only
							// value checked.
							mBodyFatPercent = CalculationsBody.getYMCAFemale(mWaist, mWeightInLbs)
							context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
						} else {
							showSnackBar(this, getString(R.string.body_fat_enter_datils))

						}
					//Male
						1 -> if (mWaist != 0.0) {
							mBodyFatPercent = CalculationsBody.getYMCAMale(mWaist, mWeightInLbs)
							context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
						} else {
							showSnackBar(this, getString(R.string.body_fat_enter_datils))

						}
					}

			//Modified YMCA
				3 ->
					when (gender) {
					//Female
						0 -> if (mWrist != 0.0 && mWaist != 0.0 && mTHip != 0.0 && mForearm != 0.0) {
							// The female modified YMCA needs four tape values, while the male
							// version needs only the waist. This matches the rows hideUnusedFields
							// shows for each gender.
							mBodyFatPercent = CalculationsBody.getModifiedYMCAFemale(mWeightInLbs, mWrist, mWaist, mTHip, mForearm)
							context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
						} else {
							showSnackBar(this, getString(R.string.body_fat_enter_datils))

						}
					//Male
						1 -> if (mWaist != 0.0) {
							mBodyFatPercent = CalculationsBody.getModifiedYMCAMale(mWaist, mWeightInLbs)
							context?.let { populateResults(it, mBodyFatPercent, gender, mWeightInLbs) }
						} else {
							showSnackBar(this, getString(R.string.body_fat_enter_datils))

						}
					}
			}
		}
	}

	//Once calulations are made we can populate the pie chart and the numbers
	private fun populateResults(mContext: Context, bodyFatPercent: Double, gender: Int, weight: Double) {

		// Reveals the results card with an animation and fills it from the given percentage. The
		// percentage is not stored here; callers have already written it to mBodyFatPercent.
		TransitionManager.beginDelayedTransition(mCardResults)

		mCardResults.visibility = VISIBLE

		// The two slices always sum to 100. For example, 22.5% fat gives slices of 22.5 and 77.5.
		val entries = ArrayList<PieEntry>()
		entries.add(PieEntry(bodyFatPercent.toFloat(), getString(R.string.fat)))
		entries.add(PieEntry((100 - bodyFatPercent).toFloat(), getString(R.string.lean_mass)))

		val pieDataSet = PieDataSet(entries, "")
		pieDataSet.setDrawValues(false) //disable the text drawing, for a cleaner look
		// The colours are applied in entry order, so the first colour is the fat slice and the
		// second is lean mass.
		pieDataSet.setColors(intArrayOf(Utils.rgb("#f07800"), Utils.rgb("#96d901")).toMutableList())

		val pieDescription = mChart.description
		pieDescription.text = ""

		val legend = mChart.legend
		legend.isEnabled = false

		// A zero hole radius draws a full pie rather than a donut, and animateXY runs both axes
		// over 1000 ms.
		mChart.holeRadius = 0f
		mChart.animateXY(1000, 1000)
		mChart.setCenterTextSize(14f)

		//finally connect the data to the chart
		val pieData = PieData(pieDataSet)
		mChart.data = pieData
		mChart.invalidate()
		// The percentage label is updated only below 100. A larger value leaves the previous label
		// in place, while the chart still redraws.
		if (bodyFatPercent < 100) {
			mBodyFatNumber.text = bodyFatPercent.getPercentString()
		}

		// Lean mass is weight / 100 × (100 − fat%). For example, 180 lb at 20% gives 1.8 × 80 =
		// 144 lb. Preference 0 converts that to kilograms, 1 shows pounds and 2 shows stones and
		// pounds.
		when (mWeightPreferences) {

			0 -> {
				val tempText = twoDecimalPlaces(MeasurementConversions.convertLBtoKG(weight / 100 * (100 - bodyFatPercent))).toString() + " " + this@FragmentBodyFat.getString(R.string.measurement_kg)
				mLeanBodyFat.text = tempText
			}
			// The pound text is written only when lean mass is below 1000. Otherwise the previous
			// lean-mass text stays.
			1 -> if (weight / 100 * (100 - bodyFatPercent) < 1000) {
				val tempText = twoDecimalPlaces(weight / 100 * (100 - bodyFatPercent)).toString() + " " + this@FragmentBodyFat.getString(R.string.measurement_lbs)
				mLeanBodyFat.text = tempText
			}
			2 -> {
				// Element 0 of the conversion is shown as whole stones and element 1 as whole
				// pounds, with both parts truncated toward zero by toInt.
				val st = MeasurementConversions.convertLBtoST(weight / 100 * (100 - bodyFatPercent))
				val tempText = (st[0]).toInt().toString() + " " + this@FragmentBodyFat.getString(R.string.measurement_st) + " " + MeasurementConversions.convertLBtoST(weight / 100 * (100 - bodyFatPercent))[1].toInt().toString() + " " + this@FragmentBodyFat.getString(R.string.measurement_lbs)
				mLeanBodyFat.text = tempText
			}
		}

		//show body table
		mBodyResultsTableNumber1.setTextColor(ContextCompat.getColor(mContext, R.color.primary_dark_grey))
		mBodyResultsTableNumber2.setTextColor(ContextCompat.getColor(mContext, R.color.primary_dark_grey))
		mBodyResultsTableNumber3.setTextColor(ContextCompat.getColor(mContext, R.color.primary_dark_grey))
		mBodyResultsTableNumber4.setTextColor(ContextCompat.getColor(mContext, R.color.primary_dark_grey))
		mBodyResultsTableNumber5.setTextColor(ContextCompat.getColor(mContext, R.color.primary_dark_grey))

		// All five rows are first reset to grey, then the row whose range contains the percentage
		// turns blue. Only one row is highlighted, because the first matching branch wins.
		when (gender) {
		//female
			0 -> {
				mBodyResultsTableNumber1.text = getString(R.string.body_fat_table_essential_women_per)
				mBodyResultsTableNumber2.text = getString(R.string.body_fat_table_athletes_women_per)
				mBodyResultsTableNumber3.text = getString(R.string.body_fat_table_Fitness_women_per)
				mBodyResultsTableNumber4.text = getString(R.string.body_fat_table_acceptable_women_per)
				mBodyResultsTableNumber5.text = getString(R.string.body_fat_table_obese_women_per)

				// A Double is tested against integer ranges, and the first match wins. For
				// example, 12.0 highlights row 1, and 18.0 falls in 12..20 and highlights row 2.
				when (bodyFatPercent) {

					in 0..12 -> {
						mBodyResultsTableNumber1.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
						// Returning here ends populateResults, since no work follows the table.
						return
					}
					in 12..20 -> {
						mBodyResultsTableNumber2.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
						return
					}
					in 21..24 -> {
						mBodyResultsTableNumber3.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
						return
					}
					in 25..31 -> {
						mBodyResultsTableNumber4.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
						return
					}
					in 32..100 -> mBodyResultsTableNumber5.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
				}
			}
		//male
			1 -> {
				mBodyResultsTableNumber1.text = getString(R.string.body_fat_table_essential_men_per)
				mBodyResultsTableNumber2.text = getString(R.string.body_fat_table_athletes_men_per)
				mBodyResultsTableNumber3.text = getString(R.string.body_fat_table_Fitness_men_per)
				mBodyResultsTableNumber4.text = getString(R.string.body_fat_table_acceptable_men_per)
				mBodyResultsTableNumber5.text = getString(R.string.body_fat_table_obese_men_per)

				// For example, 25.0 matches 18..25 first and highlights row 4, and 15.0 falls in
				// 14..17 and highlights row 3.
				when (bodyFatPercent) {

					in 0..4 -> {
						mBodyResultsTableNumber1.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
						return
					}
					in 5..13 -> {
						mBodyResultsTableNumber2.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
						return
					}
					in 14..17 -> {
						mBodyResultsTableNumber3.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
						return
					}
					in 18..25 -> {
						mBodyResultsTableNumber4.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
						return
					}
					in 25..100 -> mBodyResultsTableNumber5.setTextColor(ContextCompat.getColor(mContext, R.color.primary_light_blue))
				}
			}
		}
	}

	/**
	 * The wizard adapter is created only when a context is available. The listener is set in
	 * either case, so completion and return callbacks reach this fragment.
	 */
	private fun showWizard(view: View) {
		val stepperLayout = view.findViewById<StepperLayout>(R.id.wizard_stepper)
		context?.let{mContext ->
			stepperLayout?.setAdapter(StepperBodyFatAdapter(childFragmentManager, mContext))
		}

		stepperLayout?.setListener(this@FragmentBodyFat)

	}

	/**
	 * The stepper opens only after the sheet reveal animation has finished, not when the FAB is
	 * tapped.
	 */
	override fun onFabAnimationEnd() {
		showStepper()
	}

	/**
	 * Hides the FAB, the calculator and the toolbar, and hides the adverts, while the wizard is
	 * shown. The sheet is also hidden so it does not cover the wizard.
	 */
	private fun showStepper() {
		mCalculatorMenu?.visibility = GONE
		mLayoutBodyFatContainer?.visibility = GONE
		mLayoutStepper?.visibility = VISIBLE
		mSheetLayout?.hide()
		mInterface.showToolbar(false)
		mInterface.hideAdverts(true)

	}

	/**
	 * Reverses showStepper. Age, gender, weight or height may have changed in the wizard, so it
	 * reapplies the row visibility for the current selection.
	 */
	private fun hideStepper() {
		mCalculatorMenu?.visibility = VISIBLE
		mLayoutBodyFatContainer?.visibility = VISIBLE
		mLayoutStepper?.visibility = GONE
		mInterface.showToolbar(true)
		mInterface.hideAdverts(false)
		// The gender may have changed in the wizard, so this can swap Jackson 3, Covert or US Navy
		// rows. With both positions still at -1, nothing changes.
		hideUnusedFields(mSpinner1Position, mSpinner2Position, mGender)
	}

	companion object {

		/**
		 * LOG_TAG holds the class's simple name.
		 */
		val LOG_TAG: String = FragmentBodyFat::class.java.simpleName
		var ARG_DATE_STRING = "date_string"
			private set

		/**
		 * Stores the date string in the fragment arguments under ARG_DATE_STRING. A null string is
		 * stored as null.
		 */
		fun newInstance(dateString: String?): FragmentBodyFat {
			//Create a new instance, passing the date string as an argument
			val fragment = FragmentBodyFat()
			val args = Bundle()
			args.putString(ARG_DATE_STRING, dateString)
			fragment.arguments = args
			return fragment
		}
	}

	/**
	 * Logs a calculation event to Firebase, with the current date and time as a parameter. It runs
	 * before the formula, so the event is logged even when values are missing.
	 */
	private fun saveAnalytics() {

		// Firebase Analytics is looked up on each call, from the fragment's host Activity.
		val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
		val bundle = Bundle()
		bundle.putString("open_time", ParseUtils.getDateAndTimeNow())
		mFirebaseAnalytics.logEvent("fragment_bodyfat_calculated", bundle)

	}
}
