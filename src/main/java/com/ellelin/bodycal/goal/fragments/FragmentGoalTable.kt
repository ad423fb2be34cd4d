/*
 * Shows a chosen body measurement over a recent span of days as a list and a line chart, and lets
 * the user clear one measurement from an entry. onCreate reads the day span and binds the host
 * activity and parent fragment, onCreateView binds the views, and onViewCreated builds the
 * measurement spinner and then calls getData. getData reads local progress items, hands them to
 * the list adapter, and fills two parallel lists of chart values and dates that setupPieChart and
 * setData turn into the chart. The adapter's delete callback opens a dialog; deleteItem clears the
 * field locally and on the pinned Parse object off the main thread, and showDeleted turns the same
 * dialog into a success message and swaps in a fresh FragmentGoal. mSpinnerPosition is the shared
 * index that picks which field getData plots, deleteItem clears and the left axis labels.
 */
package com.ellelin.bodycal.goal.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils
import com.parse.SaveCallback
import com.ellelin.bodycal.R
import com.ellelin.bodycal.goal.adapters.ProgressRecyclerViewAdapter
import com.ellelin.bodycal.goal.interfaces.GoalInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.Progress
import com.ellelin.bodycal.main.networking.ParseProgressQueries
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.ChartDateFormatter
import com.ellelin.bodycal.main.utils.ChartWightFormatter
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.maxValue
import com.ellelin.bodycal.main.utils.minValue
import com.ellelin.bodycal.main.views.LineChartMarker

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

import com.ellelin.bodycal.macro.adapters.SpinnerAdapter

/**
 * Requires an activity implementing MainInterface and a parent fragment implementing
 * GoalInterface, and acts as the chart's gesture and value-selection listener.
 */
class FragmentGoalTable : Fragment(), OnChartGestureListener,
        OnChartValueSelectedListener {

    /**
     * Replaced in onCreate by the ARG_AMOUNT_OF_DAYS argument and passed to getItemsWithDayRange
     * on every getData call.
     */
    private var mAmountOfDays = 7 //value to pass from Goal fragment

    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var mRecycler: RecyclerView
    private var mSpinnerValues = ArrayList<String>()
    private lateinit var mSpinner: AppCompatSpinner
    private lateinit var mProgressRecyclerCard: CardView
    private lateinit var mChart: LineChart
    /**
     * Chart y values, already converted to the unit the user prefers; index i is also the entry's
     * x position in setData.
     */
    private lateinit var mDataToAdd: ArrayList<Double>
    /**
     * Date labels kept one-to-one with mDataToAdd, so mDates[i] is the date of the point at x = i.
     */
    private lateinit var mDates: ArrayList<String>
    /**
     * Items from the last mAmountOfDays days; the adapter shows all of them, including items that
     * give no chart point.
     */
    private lateinit var mData: ArrayList<Progress>
    private lateinit var mNoInfoText: AppCompatTextView
    private lateinit var mGoalInterface: GoalInterface
    private lateinit var mInterface: MainInterface
    /**
     * Kept as a field so showDeleted can turn the confirm dialog opened by deleteDialog into the
     * success message.
     */
    private var mSweetAlertDialog: SweetAlertDialog? = null
    /**
     * Index into the twelve spinner labels: 0 weight, 1 body fat, then ankle, forearm, waist,
     * shoulder, neck, arm, thigh, calf, chest and wrist in that order.
     */
    private var mSpinnerPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When arguments exist but lack the key, Bundle.getInt returns 0, so the day span becomes
        // 0 instead of the default 7.
        if (arguments != null)
            mAmountOfDays = arguments!!.getInt(ARG_AMOUNT_OF_DAYS)

        try {
            // Failing casts are rethrown with a message naming the host that is missing the
            // interface, so the fragment fails at creation rather than at the first callback.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity} must implement ${MainActivity::class.java.simpleName}")
        }

        try {
            mGoalInterface = parentFragment as GoalInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("${parentFragment} must implement ${FragmentGoal.LOG_TAG}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_goal_table, container, false)

        // These lateinit views must be bound here, before onViewCreated and getData touch them.
        mChart = view.findViewById(R.id.goal_chart)
        mRecycler = view.findViewById(R.id.progress_recycler)
        mSpinner = view.findViewById(R.id.progress_spinner)
        mNoInfoText = view.findViewById(R.id.text_empty)
        mProgressRecyclerCard = view.findViewById(R.id.card_progress_recycler)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // disable nested scrolling for the recycler
        ViewCompat.setNestedScrollingEnabled(mRecycler, false)

        // The spinner is set up before the first load; until onItemSelected runs, mSpinnerPosition
        // stays 0 and getData builds the weight series.
        setupSpinner()
        context?.let { getData(it) }
    }

    private fun setupSpinner() {
        // The order of these twelve labels defines the positions used by every when
        // (mSpinnerPosition) block, so adding or reordering one means changing getData, deleteItem
        // and the axis label in step.
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_weight))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_bodyfat))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_ankle))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_forearm))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_waist))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_shoulder))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_neck))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_arm))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_thigh))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_calf))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_chest))
        mSpinnerValues.add(getString(R.string.progress_table_title) + " " + getString(R.string.for_) + " " + getString(R.string.progress_wrist))



        // Everything that needs a Context is skipped when the fragment is not attached.
        ifNotNull(context) { checkedContext ->

            val spinnerAdapter = SpinnerAdapter(checkedContext, R.layout.progress_spinner_text, mSpinnerValues)
            spinnerAdapter.setDropDownViewResource(R.layout.progress_spinner_text)
            mSpinner.adapter = spinnerAdapter

            // Restores the last chosen measurement from SharedPrefs.
            mSpinner.setSelection(SharedPrefs.getGoalTableSelection(checkedContext))

            mSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {

                    // Each selection stores the position, tells the parent fragment which
                    // measurement to load, and rebuilds the list and chart.
                    SharedPrefs.setGoalSelection(checkedContext, pos)
                    mSpinnerPosition = pos
                    mGoalInterface.setMeasurementToLoad(mSpinnerPosition)
                    getData(checkedContext)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }
    }

    /**
     * Rebuilds the list and both chart lists from the local store each time it runs; when no items
     * come back, nothing in the view is touched, so the card, chart and empty text keep their
     * previous visibility.
     */
    fun getData(checkedContext: Context) {
        val ds = DataSourceProgress(checkedContext)
        mData = ds.getItemsWithDayRange(mAmountOfDays)

        if (mData.size != 0) {
            val resId = R.anim.recycler_layout_fall_down
            val animation = AnimationUtils.loadLayoutAnimation(activity, resId)
            mRecycler.layoutAnimation = animation
            mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            mLayoutManager.setAutoMeasureEnabled(true)
            mRecycler.layoutManager = LinearLayoutManager(activity)
            mRecycler.isNestedScrollingEnabled = false
            // The adapter gets the spinner position and routes each delete request to deleteDialog
            // with the same context.
            mRecycler.adapter = ProgressRecyclerViewAdapter(mData, checkedContext, mSpinnerPosition) { item -> deleteDialog(checkedContext, item) }

            // Fresh lists on each call, so a new spinner choice never mixes values from the
            // previous measurement.
            mDates = ArrayList()
            mDataToAdd = ArrayList()

            //Loop through data objects
            mData.indices.forEach { i ->
                when (mSpinnerPosition) {
                    0 -> {
                        // Null values add neither a point nor a date; zero values are also left
                        // off the chart.
                        ifNotNull(mData[i].weight) { checkedWeight ->

                            if (mData[i].weight != 0.0) {
                                // The stored weight is treated as pounds: preference 0 converts to
                                // kilograms, 1 keeps it, and 2 takes the first element of the
                                // stone conversion and truncates it to a whole number, so 10.7
                                // stone plots as 10.0. Any other preference adds no point.
                                when (SharedPrefs.getWeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(MeasurementConversions.convertLBtoKG(checkedWeight))
                                    1 -> mDataToAdd.add(checkedWeight)
                                    2 -> {
                                        val conversionCall = MeasurementConversions.convertLBtoST(checkedWeight)
                                        mDataToAdd.add(conversionCall[0].toInt().toDouble())
                                    }
                                }
                            }
                            // A date is added only when this item added a point, which keeps the
                            // lists aligned. For weights 180, 0 and 175, the first adds a point
                            // and a date (1 and 1), the second adds neither, and the third brings
                            // both lists to 2.
                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    // Body fat is plotted as stored, with no unit conversion.
                    1 -> {
                        ifNotNull(mData[i].bodyFatPercent) { checkedBF ->
                            if (checkedBF != 0.0)
                                mDataToAdd.add(checkedBF)
                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    2 -> {
                        ifNotNull(mData[i].ankle) { checkedAnkle ->
                            if (checkedAnkle != 0.0) {
                                // Length unit preference: 0 keeps the stored value (cm), and 1
                                // converts it to inches. Any other value adds no point and
                                // records no date.
                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedAnkle)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedAnkle))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    // Same rule as the ankle case above; only the field read changes, up to wrist
                    // at position 11.
                    3 -> {
                        ifNotNull(mData[i].forearm) { checkedForearm ->
                            if (checkedForearm != 0.0) {
                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedForearm)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedForearm))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    4 -> {
                        ifNotNull(mData[i].waist) { checkedWaist ->
                            if (checkedWaist != 0.0) {
                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedWaist)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedWaist))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    5 -> {
                        ifNotNull(mData[i].shoulder) { checkedShoulder ->
                            if (checkedShoulder != 0.0) {
                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedShoulder)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedShoulder))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    6 -> {
                        ifNotNull(mData[i].neck) { checkedNeck ->
                            if (checkedNeck != 0.0) {
                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedNeck)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedNeck))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    7 -> {
                        ifNotNull(mData[i].arm) { checkedArm ->
                            if (checkedArm != 0.0) {
                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedArm)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedArm))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    8 -> {
                        ifNotNull(mData[i].thigh) { checkedThigh ->
                            if (checkedThigh != 0.0) {
                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedThigh)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedThigh))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))

                        }
                    }
                    9 -> {
                        ifNotNull(mData[i].calf) { checkedCalf ->
                            if (checkedCalf != 0.0) {
                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedCalf)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedCalf))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    10 -> {
                        ifNotNull(mData[i].chest) { checkedChest ->
                            if (checkedChest != 0.0) {
                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedChest)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedChest))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))
                        }
                    }
                    11 -> {
                        ifNotNull(mData[i].wrist) { checkedWrist ->
                            if (checkedWrist != 0.0) {

                                when (SharedPrefs.getHeightPrefs(checkedContext)) {
                                    0 -> mDataToAdd.add(checkedWrist)
                                    1 -> mDataToAdd.add(MeasurementConversions.convertCMToInches(checkedWrist))
                                }
                            }

                            if (mDates.size < mDataToAdd.size) mDates.add(ParseUtils.getTableDate(mData[i].createdAt.toString()))

                        }

                    }
                }
            }

            // Points may be empty even when items were loaded, for example when every item has a
            // null or zero value for the chosen measurement.
            if (mDataToAdd.isNotEmpty()) {
                mProgressRecyclerCard.visibility = View.VISIBLE
                mChart.visibility = View.VISIBLE
                mNoInfoText.visibility = View.GONE
                // The chart is only configured when there is at least one point, since the axis
                // range needs a minimum and maximum.
                setupPieChart(checkedContext)
            } else {
                mProgressRecyclerCard.visibility = View.GONE
                mChart.visibility = View.GONE
                mNoInfoText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds a warning dialog whose confirm button runs deleteItem and whose cancel button just
     * dismisses it.
     */
    private fun deleteDialog(checkedContext: Context, item: Progress) {

        //Display a confirm dialog.
        ifNotNull(item) { checkedItem ->

            mSweetAlertDialog = SweetAlertDialog(checkedContext, SweetAlertDialog.WARNING_TYPE)
            mSweetAlertDialog?.setTitleText(getString(R.string.are_you_sure))
            mSweetAlertDialog?.setContentText(checkedContext.getString(R.string.food_diary_remove_item))
            mSweetAlertDialog?.setConfirmText(getString(R.string.yes_delete))
            mSweetAlertDialog?.setConfirmClickListener { deleteItem(checkedContext, checkedItem) }
            mSweetAlertDialog?.setCancelText(getString(android.R.string.cancel))
            mSweetAlertDialog?.setCancelClickListener { it.dismissWithAnimation() }
            mSweetAlertDialog?.show()

        }
    }

    /**
     * Runs on the CommonPool background pool and returns a Deferred that callers do not await; UI
     * work must go back through the main thread.
     */
    fun deleteItem(checkedContext: Context, item: Progress) = async(CommonPool) {
        //Set values to null so we don't display them 
        when (mSpinnerPosition) {
            0 -> item.weight = null
            1 -> item.bodyFatPercent = null
            2 -> item.ankle = null
            3 -> item.forearm= null
            4 -> item.waist= null
            5 -> item.shoulder = null
            6 -> item.neck= null
            7 -> item.arm = null
            8 -> item.thigh = null
            9 -> item.calf = null
            10 -> item.chest = null
            11 -> item.wrist= null
        }

        val ds = DataSourceProgress(checkedContext)
        // The local store is written before the Parse copy is touched, so the local change stays
        // even if the Parse lookup finds nothing.
        ds.insertOrUpdate(item)


        val itemObjectID = item.objectId

        // The object is read from the local pin by objectId. When it is null, the save is skipped
        // and the success dialog and fragment swap run directly on the main thread.
        val parseItem = ParseProgressQueries.getItemUsingObjectIDFromPin(itemObjectID, checkedContext)

        //Do the same to the Parse object
        when (mSpinnerPosition) {
            0 -> parseItem?.weight = 0.0
            1 -> parseItem?.bodyFatPercentage = 0.0
            2 -> parseItem?.ankle = 0.0
            3 -> parseItem?.forearm = 0.0
            4 -> parseItem?.waist = 0.0
            5 -> parseItem?.shoulder = 0.0
            6 -> parseItem?.neck= 0.0
            7 -> parseItem?.arm = 0.0
            8 -> parseItem?.thigh = 0.0
            9 -> parseItem?.calf = 0.0
            10 -> parseItem?.chest = 0.0
            11 -> parseItem?.wrist= 0.0

        }

        // When a pinned object exists, showDeleted runs from the save callback; otherwise the line
        // after this one runs it on the UI thread.
        parseItem?.saveInBackground(SaveCallback {
            showDeleted(checkedContext)
        })
        if (parseItem == null) activity?.runOnUiThread { showDeleted(checkedContext) }
    }

    /**
     * Reuses the open confirm dialog: it changes the texts, clears the confirm listener so
     * pressing OK no longer calls deleteItem, and switches it to the success style.
     */
    private fun showDeleted(checkedContext: Context) {
        mSweetAlertDialog?.setTitleText(getString(R.string.deleted))
        mSweetAlertDialog?.setContentText(getString(R.string.food_removed))
        mSweetAlertDialog?.setConfirmText(checkedContext.getString(android.R.string.ok))
        mSweetAlertDialog?.setConfirmClickListener(null)
        mSweetAlertDialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)

        // A new FragmentGoal replaces the current screen, so the list and chart are rebuilt from
        // the updated store.
        mInterface.swapFragments(FragmentGoal.newInstance(), false, FragmentGoal.LOG_TAG, 2)
    }

    /**
     * Configures mChart as a zoomable, draggable line chart with a marker view and this fragment
     * as listener, then sets axis labels, ranges and data.
     */
    private fun setupPieChart(checkedContext: Context) {

        mChart.description.isEnabled = false
        mChart.setTouchEnabled(true)
        mChart.isDragEnabled = true
        mChart.setScaleEnabled(true)
        mChart.setScaleXEnabled(true)
        mChart.setScaleYEnabled(true)
        mChart.setPinchZoom(true)
        mChart.setOnChartGestureListener(this)
        mChart.setOnChartValueSelectedListener(this)

        val mv = LineChartMarker(checkedContext, R.layout.line_chart_marker)
        // Set the marker to the chart
        mv.setChartView(mChart)
        mChart.marker = mv

        val xAxis = mChart.xAxis

        if (mDataToAdd.size > 0) {

            val leftAxis = mChart.axisLeft
            // At most as many x positions as there are dated points are visible at once, so the
            // whole series fits before zooming.
            mChart.setVisibleXRangeMaximum(mDates.size.toFloat())

            //Set data label based on measurement spinner selection
            if (mSpinnerPosition == 0) {
                when (SharedPrefs.getWeightPrefs(context)) {
                    0 -> leftAxis.valueFormatter = ChartWightFormatter(getString(R.string.measurement_kg))
                    1 -> leftAxis.valueFormatter = ChartWightFormatter(getString(R.string.measurement_lbs))
                    2 -> leftAxis.valueFormatter = ChartWightFormatter(getString(R.string.measurement_st))
                }
            }
            else
                if (mSpinnerPosition == 1)
                    leftAxis.valueFormatter = ChartWightFormatter("%")
                else
                    when (SharedPrefs.getHeightPrefs(context)) {
                    //CM
                        0 -> leftAxis.valueFormatter = ChartWightFormatter(getString(R.string.measurement_cm))
                    //Inches
                        1 -> leftAxis.valueFormatter = ChartWightFormatter(getString(R.string.measurement_in))
                    }

            // Called on every rebuild because the same chart is configured again each time the
            // spinner changes.
            leftAxis.removeAllLimitLines() // reset all limit lines to avoid overlapping lines

            //Set range floats for yaxis
            leftAxis.axisMaximum = (maxValue(mDataToAdd) + 15).toFloat()
            // Both bounds are padded by 15 units. For example, if maxValue gives 92 and minValue
            // gives 80, the axis spans 65 to 107.
            leftAxis.axisMinimum = (minValue(mDataToAdd) - 15).toFloat()

            // limit lines are drawn behind data (and not on top)
            leftAxis.setDrawZeroLine(false)
            leftAxis.setDrawLimitLinesBehindData(true)

            val rightAxis = mChart.axisRight
            rightAxis.isEnabled = true

            // the labels that should be drawn on the XAxis
            xAxis.granularity = mDates.size.toFloat()

            // Label count is based on loaded items, not on plotted points, and is forced only when
            // at least three items were loaded; for five items, four labels are drawn.
            if (mData.size >= 3) {
                xAxis.setLabelCount(mData.size - 1, true)
            }

            // Entries use their list index as x, so the formatter maps an x value straight to
            // mDates at that index.
            xAxis.valueFormatter = ChartDateFormatter(mDates)
            xAxis.setCenterAxisLabels(true)
            setData(checkedContext, mDataToAdd.size, (maxValue(mDataToAdd) - minValue(mDataToAdd)).toFloat())

            // Animates the line along the x axis over 2000 milliseconds.
            mChart.animateX(2000)

            // get the legend (only possible after setting data)
            val l = mChart.legend
            l.form = Legend.LegendForm.LINE
        }
    }

    /**
     * Turns mDataToAdd into entries with x = index and y = value, reusing the chart's first data
     * set when one exists.
     */
    private fun setData(checkedContext: Context, count: Int, range: Float) {


        val values = mDataToAdd.indices.map { i ->
            val star = ContextCompat.getDrawable(checkedContext, R.drawable.star)
            Entry(i.toFloat(), mDataToAdd[i].toFloat(), star)
        }

        val set1: LineDataSet

        // When the chart already holds data, only the values of its first set are replaced and the
        // chart is told to refresh, so the styling from the first build is kept.
        if (mChart.data != null && mChart.data.dataSetCount > 0) {

            set1 = mChart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            mChart.data.notifyDataChanged()
            mChart.notifyDataSetChanged()

        } else {

            set1 = LineDataSet(values, getString(R.string.your_measurements))

            set1.setDrawIcons(false)

            set1.color = Color.BLACK
            set1.setCircleColor(Color.BLACK)
            set1.lineWidth = 4f
            // A circle radius of 0 draws the line with no point markers.
            set1.circleRadius = 0f
            set1.setDrawCircleHole(false)
            set1.valueTextSize = 9f

            // set the filled area
            set1.setDrawFilled(false)

            set1.formLineWidth = 1f
            // The legend line is dashed: 10 pixels drawn, then 5 skipped.
            set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            set1.formSize = 15f

            if (Utils.getSDKInt() < 18) {
                // Adding color for SDK lower than 18
                set1.fillColor = Color.BLACK
            }

            // setColors replaces the black line color set earlier, so the line is drawn in this
            // color.
            set1.setColors(com.ellelin.bodycal.main.utils.Utils.rgb("#f8a51b"))



            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1) // add the data sets

            // create a data object with the data sets
            val data = LineData(dataSets)

            // set data
            mChart.data = data
        }
    }

    /**
     * The gesture callbacks only log, apart from onChartGestureEnd.
     */
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        Log.i("Gesture", "START, x: " + me.x + ", y: " + me.y)
    }

    override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        Log.i("Gesture", "END, lastGesture: $lastPerformedGesture")

        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            mChart.highlightValues(null)
    }

    override fun onChartLongPressed(me: MotionEvent) {
        Log.i("LongPress", "Chart longpressed.")
    }

    override fun onChartDoubleTapped(me: MotionEvent) {
        Log.i("DoubleTap", "Chart double-tapped.")
    }

    override fun onChartSingleTapped(me: MotionEvent) {
        Log.i("SingleTap", "Chart single-tapped.")
    }

    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
        Log.i("Fling", "Chart flinged. VeloX: $velocityX, VeloY: $velocityY")
    }

    override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        Log.i("Scale / Zoom", "ScaleX: $scaleX, ScaleY: $scaleY")
    }

    override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
        Log.i("Translate / Move", "dX: $dX, dY: $dY")
    }

    /**
     * Logs the selected entry and the visible and full axis bounds; the marker view set in
     * setupPieChart shows the value.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        Log.i("Entry selected", e.toString())

        Log.i("LOWHIGH", "low: " + mChart.lowestVisibleX + ", high: " + mChart.highestVisibleX)
        Log.i("MIN MAX", "xmin: " + mChart.xChartMin + ", xmax: " + mChart.xChartMax + ", ymin: " + mChart.yChartMin + ", ymax: " + mChart.yChartMax)
    }

    override fun onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.")
    }

    companion object {
        val LOG_TAG: String = FragmentGoalTable::class.java.simpleName
        /**
         * Bundle key shared by newInstance when writing the day span and by onCreate when reading
         * it; the setter is private.
         */
        var ARG_AMOUNT_OF_DAYS = "args_amount_of_days"
            private set

        /**
         * Stores the day span in the arguments so it is read again when the fragment is recreated
         * from its saved state.
         */
        fun newInstance(days: Int): FragmentGoalTable {
            val fragment = FragmentGoalTable()
            val args = Bundle()
            args.putInt(ARG_AMOUNT_OF_DAYS, days)
            fragment.arguments = args
            return fragment
        }
    }
}
