/*
 * Fills a body report screen of six cards (body mass, BMI, BMR and TDEE, water, ideal weight and
 * target heart rate) from the user and goal held by the hosting activity. onCreate reads the date
 * argument and casts the activity to MainInterface. onCreateView inflates the layout and binds
 * every TextView field. onViewCreated then loads the user, goal and age and calls each populate
 * method in turn. The populate methods share mUser, mGoal, mAge and mBMI, so onViewCreated sets
 * those before calling any of them. Goal weight is treated as pounds and height as centimetres,
 * and each card converts them into the units chosen in SharedPrefs.
 */
package com.ellelin.bodycal.report

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.ifNotNullTriple
import com.ellelin.bodycal.main.utils.twoDecimalPlaces

import java.util.Date

/**
 *  FragmentBodyReport - Main fragment for the Body Report
 */
class FragmentBodyReport : Fragment() {

    // CLASS VARIABLES =============================================================================
    /**
     * Reference to the MainInterface object to interface with the [MainActivity]
     */
    private lateinit var mInterface: MainInterface

    /**
     * [User] object properties
     */
    private lateinit var mUser: User
    /**
     * Goal from the activity; it stays null when there is none, and then onViewCreated fills no
     * card at all.
     */
    private var mGoal: GoalMain? = null
    /**
     * Whole years from date of birth to now, set in onViewCreated. It stays 0 when dob is null,
     * and that 0 then feeds the body fat and maximum heart rate calculations.
     */
    private var mAge: Int = 0
    /**
     * BMI rounded to two places. Both populateBodyMassCard and populateBMICard write it from the
     * same inputs, and the body mass card computes its own copy, so it does not depend on which
     * card runs first.
     */
    private var mBMI: Double = 0.0
    /**
     * Date text taken from the fragment arguments in onCreate; it stays empty when no arguments
     * were set.
     */
    private var mDateString:String = ""

    //BODYMASS CARD
    private lateinit var mLeanTitle:TextView
    private lateinit var mLeanDescription:TextView
    private lateinit var mLeanText1:TextView
    private lateinit var mLeanText2:TextView
    /**
     * Lean body mass text, in the unit chosen by the weight preference; mLeanBodyfat below shows
     * the body fat percentage.
     */
    private lateinit var mLeanLeanNumber:TextView
    private lateinit var mLeanBodyfat:TextView

    /**
     * BMI card views. Table rows 1 to 6 follow the six BMI ranges tested in populateBMICard,
     * lowest range first.
     */
    private lateinit var mBMITitle:TextView
    private lateinit var mBMISubtitle:TextView
    private lateinit var mBMIYour:TextView
    private lateinit var mBMINumber:TextView
    private lateinit var mBMITable:TextView
    private lateinit var mBMITableTitle1:TextView
    private lateinit var mBMITableNumber1:TextView
    private lateinit var mBMITableTitle2:TextView
    private lateinit var mBMITableNumber2:TextView
    private lateinit var mBMITableTitle3:TextView
    private lateinit var mBMITableNumber3:TextView
    private lateinit var mBMITableTitle4:TextView
    private lateinit var mBMITableNumber4:TextView
    private lateinit var mBMITableTitle5:TextView
    private lateinit var mBMITableNumber5:TextView
    private lateinit var mBMITableTitle6:TextView
    private lateinit var mBMITableNumber6:TextView

    /**
     * BMR card views. mBMRText2 and mBMRBodyfat are bound to the TDEE label and number, so
     * mBMRBodyfat shows TDEE, not body fat.
     */
    private lateinit var mBMRTitle:TextView
    private lateinit var mBMRDescription:TextView
    private lateinit var mBMRText1:TextView
    private lateinit var mBMRNumber:TextView
    private lateinit var mBMRText2:TextView
    private lateinit var mBMRBodyfat:TextView

    /**
     * Water card views. mWaterBodyfat is bound to the glasses view and shows the glasses or cups
     * count, not body fat.
     */
    private lateinit var mWaterTitle:TextView
    private lateinit var mWaterDescription:TextView
    private lateinit var mWaterText1:TextView
    private lateinit var mWaterNumber:TextView
    private lateinit var mWaterText2:TextView
    private lateinit var mWaterBodyfat:TextView

    /**
     * Ideal weight card views. mIdealNumber shows the average, and table numbers 1 to 4 show the
     * Robinson, Miller, Hamwi and Devine results in that order.
     */
    private lateinit var mIdealTitle:TextView
    private lateinit var mIdealSubtitle:TextView
    private lateinit var mIdealYour:TextView
    private lateinit var mIdealNumber:TextView
    private lateinit var mIdealTable:TextView
    private lateinit var mIdealTableTitle1:TextView
    private lateinit var mIdealTableNumber1:TextView
    private lateinit var mIdealTableTitle2:TextView
    private lateinit var mIdealTableNumber2:TextView
    private lateinit var mIdealTableTitle3:TextView
    private lateinit var mIdealTableNumber3:TextView
    private lateinit var mIdealTableTitle4:TextView
    private lateinit var mIdealTableNumber4:TextView

    /**
     * Target heart rate card views. Table numbers 1 to 5 hold the five zones, running from 50% to
     * 100% of maximum heart rate.
     */
    private lateinit var mTargetTitle:TextView
    private lateinit var mTargetSubtitle:TextView
    private lateinit var mTargetYour:TextView
    private lateinit var mTargetTableTitle1:TextView
    private lateinit var mTargetTableNumber1:TextView
    private lateinit var mTargetTableTitle2:TextView
    private lateinit var mTargetTableNumber2:TextView
    private lateinit var mTargetTableTitle3:TextView
    private lateinit var mTargetTableNumber3:TextView
    private lateinit var mTargetTableTitle4:TextView
    private lateinit var mTargetTableNumber4:TextView
    private lateinit var mTargetTableTitle5:TextView
    private lateinit var mTargetTableNumber5:TextView



    // FRAGMENT LIFECYCLE ==========================================================================
    /**
     * onCreate - Called when the fragment is first created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The date is read under FragmentFoodDiaryDay's key, while newInstance writes it under
        // this class's ARG_DATE_STRING. Both constants must hold the same text for the date to
        // reach mDateString.
        arguments?.let {
            mDateString = it.getString(FragmentFoodDiaryDay.ARG_DATE_STRING)
        }

        //Reference the MainInterface interface.
        try {
            // The cast fails when the host activity does not implement MainInterface, and the
            // catch rethrows with a message naming that activity. mInterface has to be set here
            // because onViewCreated reads the user and goal through it.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ${MainActivity::class.java.simpleName}")
        }


    }

    /**
     * onCreateView - Inflates the layout and binds the views
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the returned view itself. Every
        // view field is lateinit and must be bound here, before onViewCreated calls the populate
        // methods; reading an unbound one throws UninitializedPropertyAccessException.
        val view = inflater.inflate(com.ellelin.bodycal.R.layout.fragment_body_report_overview,
            container, false)

        //Body Mass Main Card
        mLeanTitle = view.findViewById(com.ellelin.bodycal.R.id.lean_title)
        mLeanDescription = view.findViewById(com.ellelin.bodycal.R.id.lean_subtitle)
        mLeanText1 = view.findViewById(com.ellelin.bodycal.R.id.lean_lean_body_mass)
        mLeanLeanNumber = view.findViewById(com.ellelin.bodycal.R.id.lean_lean_body_mass_number)
        mLeanText2 = view.findViewById(com.ellelin.bodycal.R.id.lean_body_fat)
        mLeanBodyfat = view.findViewById(com.ellelin.bodycal.R.id.lean_body_fat_number)

        //BMI Card
        mBMITitle = view.findViewById(com.ellelin.bodycal.R.id.bmi_title)
        mBMISubtitle = view.findViewById(com.ellelin.bodycal.R.id.bmi_subtitle)
        mBMIYour = view.findViewById(com.ellelin.bodycal.R.id.bmi_your_bmi)
        mBMINumber = view.findViewById(com.ellelin.bodycal.R.id.bmi_number)
        mBMITable = view.findViewById(com.ellelin.bodycal.R.id.bmi_table)
        // The BMI table rows use the table_title_n and table_number_n ids, in the same order as
        // the ranges tested in populateBMICard.
        mBMITableTitle1 = view.findViewById(com.ellelin.bodycal.R.id.table_title_1)
        mBMITableNumber1 = view.findViewById(com.ellelin.bodycal.R.id.table_number_1)
        mBMITableTitle2 = view.findViewById(com.ellelin.bodycal.R.id.table_title_2)
        mBMITableNumber2 = view.findViewById(com.ellelin.bodycal.R.id.table_number_2)
        mBMITableTitle3 = view.findViewById(com.ellelin.bodycal.R.id.table_title_3)
        mBMITableNumber3 = view.findViewById(com.ellelin.bodycal.R.id.table_number_3)
        mBMITableTitle4 = view.findViewById(com.ellelin.bodycal.R.id.table_title_4)
        mBMITableNumber4 = view.findViewById(com.ellelin.bodycal.R.id.table_number_4)
        mBMITableTitle5 = view.findViewById(com.ellelin.bodycal.R.id.table_title_5)
        mBMITableNumber5 = view.findViewById(com.ellelin.bodycal.R.id.table_number_5)
        mBMITableTitle6 = view.findViewById(com.ellelin.bodycal.R.id.table_title_6)
        mBMITableNumber6 = view.findViewById(com.ellelin.bodycal.R.id.table_number_6)

        //BMR Card
        mBMRTitle = view.findViewById(com.ellelin.bodycal.R.id.bmr_title)
        mBMRDescription = view.findViewById(com.ellelin.bodycal.R.id.bmr_subtitle)
        mBMRText1 = view.findViewById(com.ellelin.bodycal.R.id.bmr_text)
        mBMRNumber = view.findViewById(com.ellelin.bodycal.R.id.bmr_number)
        // The second BMR line is bound to the TDEE views, so the field names here do not match
        // what they display.
        mBMRText2 = view.findViewById(com.ellelin.bodycal.R.id.tdee_text)
        mBMRBodyfat = view.findViewById(com.ellelin.bodycal.R.id.tdee_number)

        //Water Card
        mWaterTitle = view.findViewById(com.ellelin.bodycal.R.id.water_title)
        mWaterDescription = view.findViewById(com.ellelin.bodycal.R.id.water_subtitle)
        mWaterText1 = view.findViewById(com.ellelin.bodycal.R.id.water_suggested_text)
        mWaterNumber = view.findViewById(com.ellelin.bodycal.R.id.water_suggested_number)
        mWaterText2 = view.findViewById(com.ellelin.bodycal.R.id.water_glasses_text)
        // The glasses count is bound to mWaterBodyfat; populateWaterCard writes glasses or cups
        // into it.
        mWaterBodyfat = view.findViewById(com.ellelin.bodycal.R.id.water_glasses_number)

        //Ideal Bodyweight Card
        mIdealTitle = view.findViewById(com.ellelin.bodycal.R.id.ideal_weight_title)
        mIdealSubtitle = view.findViewById(com.ellelin.bodycal.R.id.ideal_weight_description)
        mIdealYour = view.findViewById(com.ellelin.bodycal.R.id.ideal_weight_body)
        mIdealNumber = view.findViewById(com.ellelin.bodycal.R.id.ideal_weight_number)
        // mIdealTable is bound to the second body text of the ideal weight card, not to a table
        // view.
        mIdealTable = view.findViewById(com.ellelin.bodycal.R.id.ideal_weight_body_2)
        mIdealTableTitle1 = view.findViewById(com.ellelin.bodycal.R.id.table_ideal_title_1)
        mIdealTableNumber1 = view.findViewById(com.ellelin.bodycal.R.id.table_ideal_number_1)
        mIdealTableTitle2 = view.findViewById(com.ellelin.bodycal.R.id.table_ideal_title_2)
        mIdealTableNumber2 = view.findViewById(com.ellelin.bodycal.R.id.table_ideal_number_2)
        mIdealTableTitle3 = view.findViewById(com.ellelin.bodycal.R.id.table_ideal_title_3)
        mIdealTableNumber3 = view.findViewById(com.ellelin.bodycal.R.id.table_ideal_number_3)
        mIdealTableTitle4 = view.findViewById(com.ellelin.bodycal.R.id.table_ideal_title_4)
        mIdealTableNumber4 = view.findViewById(com.ellelin.bodycal.R.id.table_ideal_number_4)

        //Target Heart Rate Card
        mTargetTitle = view.findViewById(com.ellelin.bodycal.R.id.target_title)
        mTargetSubtitle = view.findViewById(com.ellelin.bodycal.R.id.target_subtitle)
        mTargetYour = view.findViewById(com.ellelin.bodycal.R.id.target_body)
        mTargetTableTitle1 = view.findViewById(com.ellelin.bodycal.R.id.table_target_title_1)
        mTargetTableNumber1 = view.findViewById(com.ellelin.bodycal.R.id.table_target_number_1)
        mTargetTableTitle2 = view.findViewById(com.ellelin.bodycal.R.id.table_target_title_2)
        mTargetTableNumber2 = view.findViewById(com.ellelin.bodycal.R.id.table_target_number_2)
        mTargetTableTitle3 = view.findViewById(com.ellelin.bodycal.R.id.table_target_title_3)
        mTargetTableNumber3 = view.findViewById(com.ellelin.bodycal.R.id.table_target_number_3)
        mTargetTableTitle4 = view.findViewById(com.ellelin.bodycal.R.id.table_target_title_4)
        mTargetTableNumber4 = view.findViewById(com.ellelin.bodycal.R.id.table_target_number_4)
        mTargetTableTitle5 = view.findViewById(com.ellelin.bodycal.R.id.table_target_title_5)
        mTargetTableNumber5 = view.findViewById(com.ellelin.bodycal.R.id.table_target_number_5)

        return view
    }

    /**
     * Loads user, goal and age through the interface, then fills the cards. mUser is assigned
     * first because every populate method reads it. mAge must be set before populateBodyMassCard
     * and populateHeartRateCard use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //set the user object
        mUser = mInterface.user

        //Get the goal object
        mInterface.userGoal?.let {
            mGoal = it
        }

        //Get user age
        mUser.dob?.let {
            // Age is computed against the current time each time the view is created.
            mAge = ParseUtils.getDiffYears(it, Date())
        }

        //Populate the UI if they have a goal
        if(mGoal != null) {
            populateBodyMassCard()
            // The BMI card needs a Context for its colours. When the fragment has none, that card
            // is skipped and the other cards still run.
            context?.let {
                populateBMICard(it)
            }
            populateBMRCard()
            populateWaterCard()
            populateIdealCard()
            populateHeartRateCard()
        }
    }

   // HELPER METHODS ===============================================================================
    private fun populateBMICard(mContext: Context) {

        // Computes BMI from the goal's current weight and the user's height, shows it, and
        // highlights the row for its range. The block receives a non-null goal and height.
        val weight = mGoal
        val height = mUser.height

        ifNotNullDouble(weight, height) { goalMain, _userHeightIn ->

            //convert body figures into metric
            val userHeightInMeters = _userHeightIn / 100
            // Dividing height by 100 treats mUser.height as centimetres (175 becomes 1.75 m), and
            // the goal weight is converted from pounds to kilograms.
            val userWeightInKG = MeasurementConversions.convertLBtoKG(goalMain.currentWeight)

            //Calculate the BMI
            mBMI = twoDecimalPlaces(CalculationsBody.getBMI(userWeightInKG, userHeightInMeters))

            // Double.toString is used here, so a whole value such as 22.0 is shown with its
            // trailing .0.
            mBMINumber.text = mBMI.toString()

            /**
             * <item>&#60; 16.5</item>
            <item>16.5 - 18.5</item>
            <item>18.5 - 25</item>
            <item>25 - 30</item>
            <item>30 - 35</item>
            <item>&#62; 35</item>
             */
            mBMITableNumber1.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.text_dark))
            // Rows 1 to 5 are set to the dark text colour before one row is coloured with
            // colorPrimary.
            mBMITableNumber2.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.text_dark))
            mBMITableNumber3.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.text_dark))
            mBMITableNumber4.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.text_dark))
            mBMITableNumber5.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.text_dark))

            // Each lower bound is inclusive and each upper bound exclusive. For example, 24.99
            // colours row 3, 25.0 colours row 4, and 16.5 falls in row 2 rather than row 1.
            when {
                mBMI < 16.5 -> mBMITableNumber1.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.colorPrimary))
                mBMI >= 16.5 && 18.5 > mBMI -> mBMITableNumber2.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.colorPrimary))
                mBMI >= 18.5 && 25.0 > mBMI -> mBMITableNumber3.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.colorPrimary))
                mBMI >= 25.0 && 30.0 > mBMI -> mBMITableNumber4.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.colorPrimary))
                mBMI >= 30 && 35 > mBMI -> mBMITableNumber5.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.colorPrimary))
                mBMI >= 35 -> mBMITableNumber6.setTextColor(ContextCompat.getColor(mContext, com.ellelin.bodycal.R.color.colorPrimary))
            }
        }
    }

    /**
     * Shows body fat percentage and lean body mass; the block receives non-null goal, height and
     * gender. It computes and stores mBMI itself because body fat is derived from BMI, sex and
     * mAge.
     */
    private fun populateBodyMassCard() {
        //Validate against any null data
        val weight = mGoal
        val height = mUser.height

        ifNotNullTriple(weight, height, mUser.gender) { goalMain, _userHeightIn, _userSex ->

            //convert body figures into metric

            val userHeightInMeters = _userHeightIn / 100
            val userWeightInKG = MeasurementConversions.convertLBtoKG(goalMain.currentWeight)

            //Calculate the BMI
            mBMI = twoDecimalPlaces(CalculationsBody.getBMI(userWeightInKG, userHeightInMeters))

            //Calculate body fat and lean body mass
            val userBodyFat = CalculationsBody.getBodyFat(_userSex, mBMI, mAge)
            // Lean mass comes from the goal weight in pounds, so the result is in pounds. It is
            // converted below only for the kilogram and stone choices.
            val userLeanBodyMass = CalculationsBody.getLeanBodyMassBMIStyle(goalMain.currentWeight, userBodyFat)

            //Format correct string for the users preferences
            var bodyFatPercentTempString = twoDecimalPlaces(userBodyFat).toString() + " %"
            // Body fat is rounded to two places and then given a percent suffix.
            mLeanBodyfat.text = "$bodyFatPercentTempString"

            //Format the lean body mass in the users weight unit
            var leanBodyMassTempString = ""
            // Weight preference 0 shows kilograms, 1 shows pounds, and 2 shows whole stone plus
            // whole remaining pounds. The kg and lbs numbers pass through checkIfInt before the
            // unit is appended. Any other value sets empty text.
            when (SharedPrefs.getWeightPrefs(activity)) {
                0 -> leanBodyMassTempString = checkIfInt(twoDecimalPlaces(MeasurementConversions.convertLBtoKG(userLeanBodyMass)).toString()) + " " + getString(com.ellelin.bodycal.R.string.measurement_kg)
                1 -> leanBodyMassTempString = checkIfInt(twoDecimalPlaces(userLeanBodyMass).toString()) + " " + getString(com.ellelin.bodycal.R.string.measurement_lbs)
                // convertLBtoST is called twice: index 0 supplies the stone part and index 1 the
                // pounds part, each truncated toward zero by toInt.
                2 -> leanBodyMassTempString = MeasurementConversions.convertLBtoST(userLeanBodyMass)[0].toInt().toString() + " " + getString(com.ellelin.bodycal.R.string.measurement_st) + " " + MeasurementConversions.convertLBtoST(userLeanBodyMass)[1].toInt().toString() + " " + getString(com.ellelin.bodycal.R.string.measurement_lbs)
            }
            mLeanLeanNumber.text = "$leanBodyMassTempString"

        }
    }

    private fun populateBMRCard() {
        // These values are read through mInterface.userGoal again rather than from mGoal. bmr and
        // ttde are interpolated as they are, with the calories label appended.
        val bmrTempString = "${mInterface.userGoal?.bmr} ${getString(com.ellelin.bodycal.R.string.common_calories)}"
        val tdeeTempString = "${mInterface.userGoal?.ttde} ${getString(com.ellelin.bodycal.R.string.common_calories)}"

        mBMRNumber.text = bmrTempString
        mBMRBodyfat.text = tdeeTempString
    }

    /**
     * Shows the daily water goal and how many glasses or cups it equals. goalWater is treated as
     * millilitres: preference 0 shows it directly, 1 converts it to ounces, and any other value
     * sets empty text.
     */
    private fun populateWaterCard() {
        //Check that the goal is not null
        ifNotNull(mGoal) { goalMain ->
            //Format the value for the user (how much water they should drink a day)
            var waterTempString = ""
            when (SharedPrefs.getWaterPrefs(activity)) {
                0 -> waterTempString = checkIfInt(goalMain.goalWater.toDouble().toString()) + " " + getString(com.ellelin.bodycal.R.string.measurement_ml)
                1 -> waterTempString = checkIfInt(twoDecimalPlaces(MeasurementConversions.convertMLtoOZ(goalMain.goalWater)).toString()) + " " + getString(com.ellelin.bodycal.R.string.measurement_oz)
            }
            mWaterNumber.text = waterTempString

            //Format number of glasses of water for the user
            var glasses = ""
            when (SharedPrefs.getWaterPrefs(activity)) {
                // A glass is 250 ml in metric and a cup 8 oz otherwise. For example, a 2000 ml
                // goal gives 2000 / 250 = 8.0 before checkIfInt formats it. The preference is read
                // again here, so both texts follow the same setting.
                0 -> glasses = checkIfInt((goalMain.goalWater.toDouble() / 250).toString()) + " " + getString(com.ellelin.bodycal.R.string.glasses)
                1 -> glasses = checkIfInt(twoDecimalPlaces((MeasurementConversions.convertMLtoOZ(goalMain.goalWater) / 8)).toString()) + " " + getString(com.ellelin.bodycal.R.string.common_cups)
            }
            mWaterBodyfat.text = glasses
        }
    }

    /**
     * Shows four ideal weight estimates and their average. It needs only height and gender, but
     * onViewCreated calls it only when a goal exists.
     */
    private fun populateIdealCard() {
        val userHeight = mUser.height
        ifNotNullDouble(userHeight,  mUser.gender
        ) { _userHeightIn, _userSex ->

            val heightInInches = MeasurementConversions.convertCMToInches(_userHeightIn)

            // Each formula takes height in inches and sex, and its result is treated as kilograms:
            // the kg branch shows it as it is, and the other branches convert from kg.
            val IBW1 = twoDecimalPlaces(CalculationsBody.getRobinsonIDW(heightInInches, _userSex))
            val IBW2 = twoDecimalPlaces(CalculationsBody.getMillerIDW(heightInInches, _userSex))
            val IBW3 = twoDecimalPlaces(CalculationsBody.getHamwiIDW(heightInInches, _userSex))
            val IBW4 = twoDecimalPlaces(CalculationsBody.getDevineIDW(heightInInches, _userSex))

            // The average is taken over the already rounded values and then rounded again. For
            // example, 60.0, 62.0, 64.0 and 66.0 give 63.0.
            val IBW5 = twoDecimalPlaces(((IBW1 + IBW2 + IBW3 + IBW4)/4))

            // Same preference codes as the body mass card (0 kg, 1 lbs, 2 stone and pounds). Any
            // other value leaves the layout text in place.
            when(SharedPrefs.getWeightPrefs(activity)){
                0 -> {
                    val IBW5Temp = "${twoDecimalPlaces(IBW5)} ${getString(com.ellelin.bodycal.R.string.measurement_kg)}"
                    mIdealNumber.text = IBW5Temp
                    val IBW1Temp = "${twoDecimalPlaces(IBW1)} ${getString(com.ellelin.bodycal.R.string.measurement_kg)}"
                    mIdealTableNumber1.text = IBW1Temp
                    val IBW2Temp = "${twoDecimalPlaces(IBW2)} ${getString(com.ellelin.bodycal.R.string.measurement_kg)}"
                    mIdealTableNumber2.text = IBW2Temp
                    val IBW3Temp = "${twoDecimalPlaces(IBW3)} ${getString(com.ellelin.bodycal.R.string.measurement_kg)}"
                    mIdealTableNumber3.text = IBW3Temp
                    val IBW4Temp = "${twoDecimalPlaces(IBW4)} ${getString(com.ellelin.bodycal.R.string.measurement_kg)}"
                    mIdealTableNumber4.text = IBW4Temp
                }
                1 -> {
                    // In the pounds branch, the value from convertKGtoLB goes into the text
                    // directly, with no twoDecimalPlaces call here.
                    val IBW5Temp = "${ MeasurementConversions.convertKGtoLB(IBW5)} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealNumber.text = IBW5Temp
                    val IBW1Temp = "${MeasurementConversions.convertKGtoLB(IBW1)} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealTableNumber1.text = IBW1Temp
                    val IBW2Temp = "${ MeasurementConversions.convertKGtoLB(IBW2)} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealTableNumber2.text = IBW2Temp
                    val IBW3Temp = "${ MeasurementConversions.convertKGtoLB(IBW3)} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealTableNumber3.text = IBW3Temp
                    val IBW4Temp = "${ MeasurementConversions.convertKGtoLB(IBW4)} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealTableNumber4.text = IBW4Temp
                }
                2 -> {
                    // In the stone branch, index 0 of convertKGtoST gives the stone count and
                    // index 1 the remaining pounds, both truncated by toInt.
                    val IBW5Temp = "${MeasurementConversions.convertKGtoST(IBW5).get(0).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_st)} ${MeasurementConversions.convertKGtoST(IBW5).get(1).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealNumber.text = IBW5Temp
                    val IBW1Temp = "${MeasurementConversions.convertKGtoST(IBW1).get(0).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_st)} ${MeasurementConversions.convertKGtoST(IBW1).get(1).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealTableNumber1.text = IBW1Temp
                    val IBW2Temp = "${MeasurementConversions.convertKGtoST(IBW2).get(0).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_st)} ${MeasurementConversions.convertKGtoST(IBW2).get(1).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealTableNumber2.text = IBW2Temp
                    val IBW3Temp = "${MeasurementConversions.convertKGtoST(IBW3).get(0).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_st)} ${MeasurementConversions.convertKGtoST(IBW3).get(1).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealTableNumber3.text = IBW3Temp
                    val IBW4Temp = "${MeasurementConversions.convertKGtoST(IBW4).get(0).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_st)} ${MeasurementConversions.convertKGtoST(IBW4).get(1).toInt()} ${getString(com.ellelin.bodycal.R.string.measurement_lbs)}"
                    mIdealTableNumber4.text = IBW4Temp
                }
            }
        }
    }

    /**
     * Fills five heart rate zones from the maximum rate for mAge and sex. The block receives a
     * non-null gender, and age is 0 when no dob was set.
     */
    private fun populateHeartRateCard() {
        //Validate against any null data
        val userSex = mUser.gender
        ifNotNull(userSex) { _userSex ->

            val maxHeartRate = CalculationsBody.getHeartRateMax(mAge, _userSex)

            //Get the heart rate zones
            val zone1 = (maxHeartRate * 0.5f).toInt().toString() + " - " + (maxHeartRate * 0.6f).toInt().toString()
            // Each zone spans a 10% band of the maximum, from 50–60% up to 90–100%. Both ends of a
            // zone are computed separately and truncated toward zero by toInt, so a product of
            // 59.9 shows as 59.
            val zone2 = (maxHeartRate * 0.6).toInt().toString() + " - " + (maxHeartRate * 0.7f).toInt().toString()
            val zone3 = (maxHeartRate * 0.7).toInt().toString() + " - " + (maxHeartRate * 0.8f).toInt().toString()
            val zone4 = (maxHeartRate * 0.8).toInt().toString() + " - " + (maxHeartRate * 0.9f).toInt().toString()
            val zone5 = (maxHeartRate * 0.9).toInt().toString() + " - " + (maxHeartRate * 1f).toInt().toString()

            mTargetTableNumber1.text = zone1
            mTargetTableNumber2.text = zone2
            mTargetTableNumber3.text = zone3
            mTargetTableNumber4.text = zone4
            mTargetTableNumber5.text = zone5
        }

    }


    // COMPANION OBJECT ============================================================================
    companion object {

        /**
         * Log debugging tag
         */
        val LOG_TAG: String = FragmentBodyReport::class.java.simpleName

        /**
         * Argument key for the date string
         */
        var ARG_DATE_STRING: String = "date_string"
            /**
             * The setter is private, so only code inside this class can change the key.
             */
            private set

        /**
         * Creates a new instance with the date string as argument
         */
        fun newInstance(dateString: String?): FragmentBodyReport {
            // Stores the date string in the arguments Bundle, so it is kept when the fragment is
            // recreated and read back in onCreate. A null dateString is stored as null.
            val fragment = FragmentBodyReport()
            val args = Bundle()
            args.putString(ARG_DATE_STRING, dateString)
            fragment.arguments = args
            return fragment
        }

    }

}
