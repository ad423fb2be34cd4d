/*
 * Shows a one-rep-max calculator screen: the user enters a lifted weight through a dialog and
 * types a rep count, picks a formula in a spinner, and taps calculate to get a list of at least
 * ten estimates. The dialog works in pounds: launchWeightLiftedInputDialog hands it the current
 * weight converted to pounds, and setWeight receives pounds back and stores the weight in the unit
 * chosen in SharedPrefs. The calculate listener fills mDataSet from CalculationsBody, and then
 * buildBarChart and buildRecyclerView both read indices 0 to 9 of that list.
 * mWeightMeasurementString is shared state and must be set by changeWeightText or setWeight before
 * results are built, or units show as empty text.
 */
package com.ellelin.bodycal.onerep

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.firebase.analytics.FirebaseAnalytics
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay
import com.ellelin.bodycal.macro.adapters.SpinnerAdapter
import com.ellelin.bodycal.macro.interfaces.DialogWeightInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.ChartWightFormatter
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.isNumberParsableAndAboveZero
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.main.utils.twoDecimalPlaces
import com.transitionseverywhere.TransitionManager
import com.ellelin.bodycal.onerep.adapters.OneRepRecyclerViewAdapter
import com.ellelin.bodycal.wizard.DialogGoalWeightInput

class FragmentOneRep : Fragment(), DialogWeightInterface {

    // Host activity interface
    private var mInterface: MainInterface? = null

    // Layouts
    private var mMainContainer : ViewGroup? = null

    // Results card
    private var mResultsCard : CardView? = null
    /**
     * Shown together with mResultsCard only after a valid calculation.
     */
    private var mResultCardCont : CardView? = null

    /**
     * The index of each entry must match the branch number in the calculate listener's when block,
     * so position 0 averages all formulas and position 8 uses Brzycki; reordering this list
     * without that block changes which formula runs.
     */
    private var mSpinner1Values : ArrayList<String> =
            arrayListOf("Average of all",
                    "Eply", "Landers", "O'Conner",
                    "Baechle", "Lombardi", "Mayhew", "Wathen", "Brzycki")

    // General variables
    // Spinner
    private var mSpinner : AppCompatSpinner? = null
    /**
     * Written by the spinner listener and read on each calculate tap; it starts at 0 to agree with
     * setSelection(0).
     */
    private var mSpinner1Position = 0

    /**
     * Zero means no weight has been entered, and the calculate button rejects that case. After
     * setWeight the value is in the user's unit: kilograms when the pref is 0, pounds when it is
     * 1.
     */
    private var mWeightLifted = 0.toDouble()

    // Date string passed in the arguments
    private var mDateString = ""
    // Holder for users measurement choice (kg, lbs)
    private var mWeightMeasurementString  = ""

    // Edit texts
    private var mEditLift : AppCompatEditText? = null // Weight lifted
    private var mEditReps : AppCompatEditText? = null // Reps done

    // Text views
    private var mWeightMeasurement : AppCompatTextView? = null // Weight measurement text

    private var mButtonCalculate: AppCompatButton? = null
    // Data set
    private var mDataSet : ArrayList<Double> = ArrayList()

    // Chart
    private var mBarChart : BarChart? = null

    // Recycler
    private var mRecycler : RecyclerView? = null

    private var mLayoutManager : RecyclerView.LayoutManager? = null

    companion object {
        val LOG_TAG : String = FragmentOneRep::class.java.simpleName

        val ARG_DATE_STRING = "date_string"

        /**
         * The date may be null; it is stored in the arguments bundle for onCreate to read.
         */
        fun newInstance(dateString : String?) : FragmentOneRep {
            val fragmentOneRep = FragmentOneRep()
            val args = Bundle()
            args.putString(ARG_DATE_STRING, dateString)
            fragmentOneRep.arguments = args
            return fragmentOneRep
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mDateString = arguments!!.getString(FragmentFoodDiaryDay.ARG_DATE_STRING)
        }

        // Fails fast with a clearer message when the host activity does not implement
        // MainInterface.
        try {
            mInterface = activity as MainInterface
        } catch (e: ClassCastException){
            throw ClassCastException("$activity must implement ${MainActivity::class.java.simpleName}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the one rep layout
        val rootView : View = inflater.inflate(R.layout.fragment_one_rep, container, false)

        // The results cards below are looked up inside this container, so they stay null if the
        // container id is missing from the layout.
        mMainContainer = rootView.findViewById(R.id.main_container)

        // Connect the edit texts
        mEditLift = rootView.findViewById(R.id.edit_weight_lifted)
        mEditReps = rootView.findViewById(R.id.edit_reps_performed)

        // Connect the spinner
        mSpinner = rootView.findViewById(R.id.spinner_one_rep)

        mBarChart = rootView.findViewById(R.id.one_rep_chart)

        // Button
        mButtonCalculate = rootView.findViewById(R.id.button_calculate)

        // Connect weight measurement text
        mWeightMeasurement = rootView.findViewById(R.id.text_weight_option)

        // Results cards
        mResultsCard = mMainContainer?.findViewById(R.id.results_card)
        mResultCardCont = mMainContainer?.findViewById(R.id.results_cont_card)

        mRecycler = rootView.findViewById(R.id.one_rep_recycler)

        return rootView
    }

    /**
     * Wires the listeners after onCreateView has cached every view, since all the listeners use
     * those fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // change weight measurement
        changeWeightText()


        // If context is null, none of the listeners or the spinner adapter are set up.
        ifNotNull(context) { checkedContext ->

            // Weight lifted edit text click listener. Launches dialog
            mEditLift?.setOnClickListener { launchWeightLiftedInputDialog() }

            // Bring in spinner
            val spinnerAdapter2 = SpinnerAdapter(checkedContext, R.layout.spinner_macro_text, mSpinner1Values)
            spinnerAdapter2.setDropDownViewResource(R.layout.spinner_macro_text)
            mSpinner?.adapter = spinnerAdapter2
            mSpinner?.setSelection(0)
            mSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {

                    mSpinner1Position = pos

                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }

            // One rep max button
            mButtonCalculate?.setOnClickListener {

                sendAnalytics()

                // The weight comes only from the dialog through setWeight, so a typed rep count
                // without a chosen weight still ends in the snackbar.
                if (mWeightLifted != 0.toDouble() && mEditReps?.text.toString().isNumberParsableAndAboveZero()) {

                    // Every branch below converts the reps text with toInt().
                    val reps = mEditReps?.text.toString()

                    // A position outside 0 to 8 matches no branch and leaves mDataSet holding the
                    // previous result, or an empty list on the first tap.
                    when (mSpinner1Position) {
                        0 -> mDataSet = CalculationsBody.getAverageOneRep(mWeightLifted, reps.toInt())
                        1 -> mDataSet = CalculationsBody.getEply(mWeightLifted, reps.toInt())
                        2 -> mDataSet = CalculationsBody.getLander(mWeightLifted, reps.toInt())
                        3 -> mDataSet = CalculationsBody.getOconner(mWeightLifted, reps.toInt())
                        4 -> mDataSet = CalculationsBody.getBaechle(mWeightLifted, reps.toInt())
                        5 -> mDataSet = CalculationsBody.getLombardi(mWeightLifted, reps.toInt())
                        6 -> mDataSet = CalculationsBody.getMayhew(mWeightLifted, reps.toInt())
                        7 -> mDataSet = CalculationsBody.getWathen(mWeightLifted, reps.toInt())
                        8 -> mDataSet = CalculationsBody.getBrzycki(mWeightLifted, reps.toInt())
                    }

                    // Must run before the visibility changes so that the cards appearing is
                    // animated.
                    TransitionManager.beginDelayedTransition(mMainContainer)
                    mResultsCard?.visibility = View.VISIBLE
                    mResultCardCont?.visibility = View.VISIBLE

                    // The chart and the recycler both index mDataSet from 0 to 9, so any
                    // CalculationsBody method must return at least ten values or these calls throw
                    // IndexOutOfBoundsException.
                    buildBarChart()

                    // When the fragment has no activity, the list is not rebuilt and the keyboard
                    // stays open, while the chart above has already been updated.
                    activity?.let {
                        buildRecyclerView(it)
                        it.hideKeyboard()
                    }

                } else {
                    // Also covers a rep count that is zero, negative or not a number.
                    showSnackBar(this, getString(R.string.one_rep_snackbar))
                }
            }
        }
    }

    /**
     * Turns the first ten estimates into rows in index order, each value rounded with
     * twoDecimalPlaces and tagged with the current unit string; a new adapter replaces the old one
     * on every calculation.
     */
    fun buildRecyclerView(checkedContext: Context) {

        val dataSet = ArrayList<OneRepModel>()

        dataSet.add(OneRepModel(getString(R.string.one_rep_number_1), twoDecimalPlaces(mDataSet[0]), mWeightMeasurementString))
        dataSet.add(OneRepModel(getString(R.string.one_rep_number_2), twoDecimalPlaces(mDataSet[1]), mWeightMeasurementString))
        dataSet.add(OneRepModel(getString(R.string.one_rep_number_3), twoDecimalPlaces(mDataSet[2]), mWeightMeasurementString))
        dataSet.add(OneRepModel(getString(R.string.one_rep_number_4), twoDecimalPlaces(mDataSet[3]), mWeightMeasurementString))
        dataSet.add(OneRepModel(getString(R.string.one_rep_number_5), twoDecimalPlaces(mDataSet[4]), mWeightMeasurementString))
        dataSet.add(OneRepModel(getString(R.string.one_rep_number_6), twoDecimalPlaces(mDataSet[5]), mWeightMeasurementString))
        dataSet.add(OneRepModel(getString(R.string.one_rep_number_7), twoDecimalPlaces(mDataSet[6]), mWeightMeasurementString))
        dataSet.add(OneRepModel(getString(R.string.one_rep_number_8), twoDecimalPlaces(mDataSet[7]), mWeightMeasurementString))
        dataSet.add(OneRepModel(getString(R.string.one_rep_number_9), twoDecimalPlaces(mDataSet[8]), mWeightMeasurementString))
        dataSet.add(OneRepModel(getString(R.string.one_rep_number_10), twoDecimalPlaces(mDataSet[9]), mWeightMeasurementString))

        // The layout animation is set before the adapter, so the new rows animate in when the list
        // lays out.
        val resId = R.anim.recycler_layout_fall_down
        // Animation for the recycler view
        val animation =
                AnimationUtils.loadLayoutAnimation(activity, resId)

        mRecycler?.layoutAnimation = animation

        mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mLayoutManager?.isAutoMeasureEnabled = true
        mRecycler?.layoutManager = LinearLayoutManager(activity)
        mRecycler?.isNestedScrollingEnabled = false

        // create an Object for Adapter
        mRecycler?.adapter = OneRepRecyclerViewAdapter(dataSet, checkedContext)
    }

    // Method to change the weight measurement text from users selection
    private fun changeWeightText() {

        // Only pref values 0 and 1 are handled; any other value leaves the label and
        // mWeightMeasurementString unchanged.
        when(SharedPrefs.getWeightLiftingPrefs(context)) {
            0 -> {
                mWeightMeasurement?.text = getString(R.string.measurement_kg)
                mWeightMeasurementString = getString(R.string.measurement_kg)
            }
            1 -> {
                mWeightMeasurement?.text = getString(R.string.measurement_lbs)
                mWeightMeasurementString = getString(R.string.measurement_lbs)
            }
        }
    }

    /**
     * Places the estimates in reverse order, so the bar at x=1 shows mDataSet[9] and the bar at
     * x=10 shows mDataSet[0].
     */
    fun buildBarChart() {

        val barEntries = arrayListOf(
                BarEntry(1f, mDataSet[9].toFloat()),
                BarEntry(2f, mDataSet[8].toFloat()),
                BarEntry(3f, mDataSet[7].toFloat()),
                BarEntry(4f, mDataSet[6].toFloat()),
                BarEntry(5f, mDataSet[5].toFloat()),
                BarEntry(6f, mDataSet[4].toFloat()),
                BarEntry(7f, mDataSet[3].toFloat()),
                BarEntry(8f, mDataSet[2].toFloat()),
                BarEntry(9f, mDataSet[1].toFloat()),
                BarEntry(10f, mDataSet[0].toFloat())
        )

        val chartLabels : ArrayList<String> = ArrayList()

        when(SharedPrefs.getWeightLiftingPrefs(context)){
            0 -> {
                for (data in mDataSet){ chartLabels.add("$data ${getString(R.string.measurement_kg)}")}
            }
            1 -> {
                for (data in mDataSet){ chartLabels.add("$data ${getString(R.string.measurement_lbs)}")}
            }
        }

        mBarChart?.setTouchEnabled(true)
        mBarChart?.isDragEnabled = true
        mBarChart?.setScaleEnabled(true)
        // Both axes animate over 3000 ms each time a result is drawn.
        mBarChart?.animateXY(3000, 3000)
        mBarChart?.isHorizontalScrollBarEnabled = true
        mBarChart?.isDoubleTapToZoomEnabled = true
        mBarChart?.setFitBars(true)

        val desc = Description()
        desc.text = getString(R.string.one_rep_max_reps_performed)

        mBarChart?.description = desc

        val barDataSet = BarDataSet(barEntries, getString(R.string.table_number_of_reps))

        val colorsList = ArrayList<Int>()

        // BarDataSet.colors takes a list, so the template's int array is copied entry by entry.
        for (color in ColorTemplate.COLORFUL_COLORS) {
            colorsList.add(color)
        }

        barDataSet.colors = colorsList

        // Axis values are labelled with the same unit string that the list rows use.
        mBarChart?.getAxisLeft()?.setValueFormatter(ChartWightFormatter(mWeightMeasurementString))

        val barData = BarData(barDataSet)

        mBarChart?.data = barData

        // Forces a redraw so that the newly assigned data is shown at once.
        mBarChart?.invalidate()
    }

    /**
     * One row of the results list: a label, the rounded weight and the unit text.
     */
    class OneRepModel(val wording: String? = null,
                 val weight : Double? = null,
                 val measurement : String? = null)

    /**
     * Called at the start of every calculate tap, before the input is checked, so rejected
     * attempts are logged as well.
     */
    fun sendAnalytics() {
        // Fire base analytics
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("open_time", ParseUtils.getDateAndTimeNow())
        mFirebaseAnalytics.logEvent("fragment_one_rep_calculated", bundle)
    }

    // Launch the weight lifted input
    fun launchWeightLiftedInputDialog() {

            // Stays null when the field is empty or cannot be parsed, and that null is passed to
            // the dialog. With pref 0 the field holds kilograms and is converted to pounds; with
            // pref 1 it is already in pounds and is only rounded to two places.
            var weight: Double? = null
            when(SharedPrefs.getWeightLiftingPrefs(context)) {
                0 -> {
                    if (mEditLift?.editableText?.isNotEmpty() == true) {
                        try {
                            weight = MeasurementConversions.convertKGtoLB(mEditLift?.editableText.toString())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
                1 -> {
                    if (mEditLift?.editableText?.isNotEmpty() == true) {
                        try {
                            weight = twoDecimalPlaces(mEditLift?.editableText.toString().toDouble())
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            val dialogGoalWeightLiftedInput = DialogWeightLiftedInput.newInstance(weight)
            // Registers this fragment as the dialog's target with request code 1.
            dialogGoalWeightLiftedInput.setTargetFragment(this, 1)
            dialogGoalWeightLiftedInput.show(fragmentManager, DialogGoalWeightInput.LOG_TAG)

    }

    /**
     * Assigns the pound value first, and that value stays when the pref is 1 or has an unknown
     * value; the kilogram branch overwrites it with the converted value. For example, with pref 1,
     * setWeight(135.0) stores 135.0 and puts the text from checkIfInt into the field.
     */
    override fun setWeight(lbs: Double) {
        mWeightLifted = lbs
        when(SharedPrefs.getWeightLiftingPrefs(activity)) {
            0 -> {
                mWeightMeasurement?.text = getString(R.string.measurement_kg)
                mWeightMeasurementString = getString(R.string.measurement_kg)
                mEditLift?.setText(MeasurementConversions.convertLBtoKG(lbs).toString().checkIfInt())
                mWeightLifted = MeasurementConversions.convertLBtoKG(lbs)
            }
            1 -> {
                mWeightMeasurement?.text = getString(R.string.measurement_lbs)
                mWeightMeasurementString = getString(R.string.measurement_lbs)
                mEditLift?.setText(lbs.toString().checkIfInt())
            }
        }
    }
}
