/*
 * Collects one full-body measurement entry and saves it: current weight, goal weight, body fat and
 * ten body lengths. onCreate binds the host activity as a MainInterface. onCreateView sets up the
 * toolbar and finds the views. onViewCreated loads the saved unit preferences and wires the
 * buttons. The unit buttons cycle a preference, store it and relabel the fields. The save button
 * first runs checkEditTexts on the main thread to parse and convert the fields into the nullable
 * value fields. It then starts saveProgress on a background coroutine, which updates the user
 * goal, saves a Progress record and returns to the goal screen.
 */
package com.ellelin.bodycal.goal.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.google.firebase.analytics.FirebaseAnalytics
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.Progress
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.showSnackBar

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async


class FragmentGoalAddMeasurement : Fragment() {
    /**
     * Weight unit chosen by the user, matched by sortWeightPrefs as 0 kilograms, 1 pounds and 2
     * stone, and read by checkEditTexts to pick the conversion.
     */
    private var mWeightPref: Int = 0
    /**
     * Length unit, matched by sortHeightPrefs as 0 centimetres and 1 inches; 1 makes
     * checkEditTexts convert each length from inches.
     */
    private var mHeightPref: Int = 0
    /**
     * Parsed values stay null while their field is blank, because checkEditTexts only assigns when
     * there is text. Most become 0.0 when the text cannot be parsed.
     */
    private var mWeight: Double? = null
    private var mBodyFat: Double? = null
    private var mAnkle: Double? = null
    private var mArm: Double? = null
    private var mGoalWeight: Double? = null
    private var mChest: Double? = null
    private var mCalf: Double? = null
    private var mForearm: Double? = null
    private var mNeck: Double? = null
    private var mShoulder: Double? = null
    private var mThigh: Double? = null
    private var mWaist: Double? = null
    private var mWrist: Double? = null
    private lateinit var mEditAnkle: AppCompatEditText
    private lateinit var mEditArm: AppCompatEditText
    private lateinit var mEditBodyFat: AppCompatEditText
    private lateinit var mEditChest: AppCompatEditText
    private lateinit var mEditCalf: AppCompatEditText
    private lateinit var mEditForearm: AppCompatEditText
    private lateinit var mEditGoalWeight: AppCompatEditText
    private lateinit var mEditGoalWeightSt: AppCompatEditText
    private lateinit var mEditGoalWeightLbs: AppCompatEditText
    private lateinit var mEditNeck: AppCompatEditText
    private lateinit var mEditShoulder: AppCompatEditText
    private lateinit var mEditThigh: AppCompatEditText
    private lateinit var mEditWaist: AppCompatEditText
    private lateinit var mEditWeight: AppCompatEditText
    private lateinit var mEditWeightSt: AppCompatEditText
    private lateinit var mEditWeightLbs: AppCompatEditText
    private lateinit var mEditWrist: AppCompatEditText
    private lateinit var mTextAnkle: AppCompatTextView
    private lateinit var mTextArm: AppCompatTextView
    private lateinit var mTextBodyFat: AppCompatTextView
    private lateinit var mTextChestFat: AppCompatTextView
    private lateinit var mTextCalf: AppCompatTextView
    private lateinit var mTextForearm: AppCompatTextView
    private lateinit var mTextGoalWeight: AppCompatTextView
    private lateinit var mTextGoalWeightSt: AppCompatTextView
    private lateinit var mTextNeck: AppCompatTextView
    private lateinit var mTextShoulder: AppCompatTextView
    private lateinit var mTextThigh: AppCompatTextView
    private lateinit var mTextWaist: AppCompatTextView
    private lateinit var mTextWrist: AppCompatTextView
    private lateinit var mTextWeight: AppCompatTextView
    private lateinit var mTextWeightSt: AppCompatTextView
    private lateinit var mSaveButton: AppCompatButton
    private lateinit var mHeightButton: AppCompatButton
    private lateinit var mWeightButton: AppCompatButton
    private lateinit var mProgress: ProgressBar
    private lateinit var mLinearSt: LinearLayout
    private lateinit var mLinearWeight: LinearLayout
    private lateinit var mLinearGoalSt: LinearLayout
    private lateinit var mLinearGoalWeight: LinearLayout
    /**
     * Set by saveProgress when a weight or goal weight was written into the user goal; only then
     * is the goal saved.
     */
    private var mSaveUserGoal: Boolean = false
    /**
     * Host activity seen through its interface, assigned in onCreate and used for toolbar, FAB and
     * navigation until onDetach.
     */
    private lateinit var mInterface: MainInterface


    /**
     * Casts the host activity so that mInterface is ready before onCreateView uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            // Rethrows with a message naming the host and the expected activity, so a wrong host
            // fails at once with a readable error.
            throw ClassCastException(activity.toString() + " must implement " + MainActivity::class.java.simpleName)
        }
    }

    /**
     * Inflates the layout, puts the host toolbar into an up-navigation state and hides the FAB. It
     * then finds every view that the preference, parsing and labelling methods later use.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_measurement, container, false)
        val title = getString(R.string.progress_full_body)

        mInterface.setTitle(title, true, 0.0f)
        mInterface.setHomeAsUp(true)
        // The toolbar arrow acts like the system back button; onDetach reverses this toolbar
        // setup.
        mInterface.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        mInterface.showFAB(false)

        mTextAnkle = view.findViewById(R.id.text_ankle)
        mTextArm = view.findViewById(R.id.text_arm)
        mTextBodyFat = view.findViewById(R.id.text_body_fat)
        mTextChestFat = view.findViewById(R.id.text_chest)
        mTextCalf = view.findViewById(R.id.text_calf)
        mTextForearm = view.findViewById(R.id.text_forearm)
        mTextNeck = view.findViewById(R.id.text_neck)
        mTextShoulder = view.findViewById(R.id.text_shoulder)
        mTextThigh = view.findViewById(R.id.text_thigh)
        mTextWaist = view.findViewById(R.id.text_waist)
        mTextWrist = view.findViewById(R.id.text_wrist)
        mTextWeight = view.findViewById(R.id.text_weight)
        mTextWeightSt = view.findViewById(R.id.text_weight_st)
        mTextGoalWeight = view.findViewById(R.id.text_age)
        mTextGoalWeightSt = view.findViewById(R.id.text_goal_weight_st)

        mEditAnkle = view.findViewById(R.id.ed_ankle)
        mEditArm = view.findViewById(R.id.ed_arm)
        mEditBodyFat = view.findViewById(R.id.ed_body_fat)
        mEditChest = view.findViewById(R.id.ed_chest)
        mEditCalf = view.findViewById(R.id.ed_calf)
        mEditForearm = view.findViewById(R.id.ed_forearm)
        mEditNeck = view.findViewById(R.id.ed_neck)
        mEditShoulder = view.findViewById(R.id.ed_shoulder)
        mEditThigh = view.findViewById(R.id.ed_thigh)
        mEditWaist = view.findViewById(R.id.ed_waist)
        mEditWrist = view.findViewById(R.id.ed_wrist)
        mEditWeight = view.findViewById(R.id.ed_weight)
        mEditWeightSt = view.findViewById(R.id.edit_progress_st)
        mEditWeightLbs = view.findViewById(R.id.edit_progress_lbs)
        mEditGoalWeight = view.findViewById(R.id.ed_goal_weight)
        mEditGoalWeightSt = view.findViewById(R.id.edit_goal_progress_st)
        mEditGoalWeightLbs = view.findViewById(R.id.edit_goal_progress_lbs)


        mSaveButton = view.findViewById(R.id.button_saved)
        mWeightButton = view.findViewById(R.id.button_change_weight)
        mHeightButton = view.findViewById(R.id.button_chage_height)
        mLinearSt = view.findViewById(R.id.progress_linear_st)
        mLinearWeight = view.findViewById(R.id.progress_linear_37)
        mLinearGoalSt = view.findViewById(R.id.progress_goal_linear_st)
        mLinearGoalWeight = view.findViewById(R.id.progress_goal_linear_lbs)

        mProgress = view.findViewById(R.id.progress_saving)
        return view
    }

    /**
     * Unit preferences are applied only here, after onCreateView has bound the labels and layouts
     * that the sort methods write to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //SETUP UNIT PREFERENCES
        mHeightPref = SharedPrefs.getHeightPrefs(activity)
        sortHeightPrefs()
        mWeightPref = SharedPrefs.getWeightPrefs(activity)
        sortWeightPrefs()

        // Cycles the weight unit 0 → 1 → 2 → 0, so kilograms go to pounds, pounds to stone and
        // stone back to kilograms. sortWeightPrefs then stores the new unit and relabels the
        // fields.
        mWeightButton.setOnClickListener{
            when (mWeightPref){
                0 -> mWeightPref = 1
                1 -> mWeightPref = 2
                2 -> mWeightPref = 0
            }
            sortWeightPrefs()
        }

        // Toggles the length unit between 0 and 1 and applies it through sortHeightPrefs.
        mHeightButton.setOnClickListener{
            when (mHeightPref){
                0 -> mHeightPref = 1
                1 -> mHeightPref = 0
            }
            sortHeightPrefs()
        }

        // With no context the tap does nothing. When offline, only the analytics event and a
        // snackbar occur, and no field is parsed.
        mSaveButton.setOnClickListener {
            if (context != null) {
                val context = context as Context
                sendAnalytics()
                if (NetworkUtils.isConnected(context)) {
                    mProgress.visibility = View.VISIBLE
                    // The button is disabled before the save starts so a second tap cannot start a
                    // second coroutine. No code here enables it again, because saveProgress leaves
                    // this screen.
                    mSaveButton.isFocusable = false
                    mSaveButton.isEnabled = false
                    // Parsing must finish before saveProgress starts, because the coroutine reads
                    // only the value fields and never the views.
                    checkEditTexts()
                    saveProgress()
                } else {
                    val snackMessage = getString(R.string.snackbar_internet)
                    showSnackBar(this@FragmentGoalAddMeasurement, snackMessage)
                }
            }
        }
    }

    /**
     * Applies mHeightPref: stores it in SharedPrefs and appends the unit to every length label. A
     * value other than 0 or 1 matches no branch, so labels and the stored preference stay as they
     * were.
     */
    private fun sortHeightPrefs() {
        when (mHeightPref) {
            0 -> {
                mHeightPref = 0
                val pref = " (" + getString(R.string.measurement_cm) + ")"
                SharedPrefs.setHeightPrefs(activity, 0)
                setTextHeightPrefs(pref)
            }
            1 -> {
                mHeightPref = 1
                val pref = " (" + getString(R.string.measurement_in) + ")"
                SharedPrefs.setHeightPrefs(activity, 1)
                setTextHeightPrefs(pref)
            }
        }
    }

    /**
     * Applies mWeightPref: stores it, labels the weight fields and shows the matching input
     * layout. Kilograms and pounds share the single-field layouts, while stone shows the
     * stone-and-pounds layouts for both current and goal weight.
     */
    private fun sortWeightPrefs() {
        when (mWeightPref) {
            0 -> {
                mWeightPref = 0
                val pref = " (" + getString(R.string.measurement_kg) + ")"
                SharedPrefs.setWeightPrefs(activity, 0)
                setTextWeightPrefs(pref)
                mLinearSt.visibility = View.GONE
                mLinearWeight.visibility = View.VISIBLE
                mLinearGoalSt.visibility = View.GONE
                mLinearGoalWeight.visibility = View.VISIBLE
            }
            1 -> {
                mWeightPref = 1
                val pref = " (" + getString(R.string.measurement_lbs) + ")"
                SharedPrefs.setWeightPrefs(activity, 1)
                setTextWeightPrefs(pref)
                mLinearSt.visibility = View.GONE
                mLinearWeight.visibility = View.VISIBLE
                mLinearGoalSt.visibility = View.GONE
                mLinearGoalWeight.visibility = View.VISIBLE
            }
            2 -> {
                mWeightPref = 2
                val pref = " (" + getString(R.string.measurement_st) + ")"
                SharedPrefs.setWeightPrefs(activity, 2)
                setTextWeightPrefs(pref)
                mLinearSt.visibility = View.VISIBLE
                mLinearWeight.visibility = View.GONE
                mLinearGoalSt.visibility = View.VISIBLE
                mLinearGoalWeight.visibility = View.GONE
            }
        }

    }

    /**
     * Runs on the CommonPool background pool, and the returned Deferred is not awaited. It uses
     * the values that checkEditTexts has already set.
     */
    private fun saveProgress() = async(CommonPool) {
        val userGoal = mInterface.userGoal

        // A null weight (field left blank) or 0.0 (text that failed to parse) leaves the goal's
        // current weight unchanged.
        if (mWeight != null && mWeight !=0.0) {
            Utils.ifNotNullDouble(mWeight, userGoal) { t1, t2 ->
                t2.currentWeight = t1
                mSaveUserGoal = true
            }
        }

        // The goal weight follows the same rule: only a non-null, non-zero value replaces the
        // stored goal weight.
        if (mGoalWeight != null && mGoalWeight !=0.0) {
            Utils.ifNotNullDouble(mGoalWeight, userGoal) { t1, t2 ->
                t2.goalWeight = t1
                mSaveUserGoal = true
            }
        }

        // The goal is saved only when one of the two checks above changed it, so an entry with
        // lengths alone saves just the Progress record.
        if (userGoal != null){
            if (mSaveUserGoal){
                SaveObject.saveGoalMain(activity!!, userGoal)
            }
        }


        // Builds the record with the current date and time in both date slots and the signed-in
        // user's id. Blank fields are passed as null, and lengths and weight are in the storage
        // units set by checkEditTexts.
        val progress = Progress("PARSE_NULL_ID", ParseUtils.getDateAndTimeNowDateFormat(),
                ParseUtils.getDateAndTimeNowDateFormat(), ParseUser.getCurrentUser().objectId, mWeight, mBodyFat,
                mWrist, mAnkle, mChest, mShoulder, mNeck, mWaist, mArm,
                mForearm, mThigh, mCalf, 0)
        SaveObject.saveProgress(activity!!, progress)

        // Navigation touches views and the fragment manager, so it is posted to the main thread.
        // If the fragment has lost its activity by then, the whole block is skipped.
        activity?.runOnUiThread {
            fragmentManager?.popBackStack()
            // Pops this screen off the back stack first, then shows a new goal screen in its
            // place.
            mInterface.swapFragments(FragmentGoal.newInstance(), false, FragmentGoal::class.java.simpleName, 1)
        }
    }

    // Lengths are stored in centimetres and weights in pounds
    private fun checkEditTexts() {
        // Each length follows one pattern. A blank field leaves its value as it was, which is null
        // on the first save. Text that fails to parse gives 0.0. In inches mode a parsed number
        // goes through convertInchesToCM, so entering 10 stores convertInchesToCM(10.0), not 10.
        if (!mEditAnkle.editableText.isBlank()) {
            try {
                mAnkle = mEditAnkle.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mAnkle?.let { mAnkle = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                mAnkle = 0.0
            }
        }
        if (!mEditArm.editableText.isBlank()) {
            try {
                mArm = mEditArm.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mArm?.let { mArm = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                mArm = 0.0
            }
        }
        // Body fat is a plain number with no unit, so it is never converted, whatever the length
        // preference.
        if (!mEditBodyFat.editableText.isBlank()) {
            try {
                mBodyFat = mEditBodyFat.editableText.toString().toDouble()
            } catch (e: NumberFormatException) {
                mBodyFat = 0.0
            }
        }
        if (!mEditChest.editableText.isBlank()) {
            try {
                mChest = mEditChest.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mChest?.let { mChest = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                mChest = 0.0
            }
        }
        if (!mEditCalf.editableText.isBlank()) {
            try {
                mCalf = mEditCalf.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mCalf?.let { mCalf = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                mCalf = 0.0
            }
        }
        if (!mEditForearm.editableText.isBlank()) {
            try {
                mForearm = mEditForearm.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mForearm?.let { mForearm = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                mForearm = 0.0
            }
        }
        if (!mEditNeck.editableText.isBlank()) {
            try {
                mNeck = mEditNeck.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mNeck?.let { mNeck = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                mNeck = 0.0
            }
        }
        if (!mEditShoulder.editableText.isBlank()) {
            try {
                mShoulder = mEditShoulder.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mShoulder?.let { mShoulder = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                mShoulder = 0.0
            }
        }
        if (!mEditThigh.editableText.isBlank()) {
            try {
                mThigh = mEditThigh.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mThigh?.let { mThigh = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                // Unlike the other fields, thigh text that fails to parse gives null, so the
                // record carries no thigh value rather than 0.0.
                mThigh = null
            }
        }
        if (!mEditWaist.editableText.isBlank()) {
            try {
                mWaist = mEditWaist.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mWaist?.let { mWaist = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                mWaist = 0.0
            }
        }
        if (!mEditWrist.editableText.isBlank()) {
            try {
                mWrist = mEditWrist.editableText.toString().toDouble()
                if (mHeightPref == 1){
                    mWrist?.let { mWrist = MeasurementConversions.convertInchesToCM(it) }
                }
            } catch (e: NumberFormatException) {
                mWrist = 0.0
            }
        }
        // In kilogram mode the raw text goes to convertKGtoLB. A NumberFormatException from that
        // call sets 0.0, which saveProgress treats as no weight.
        if (mWeightPref == 0){
            if (!mEditWeight.editableText.isBlank()) {
                try {
                    mWeight = MeasurementConversions.convertKGtoLB(mEditWeight.editableText.toString())
                } catch (e: NumberFormatException) {
                    mWeight = 0.0
                }
            }
            if (!mEditGoalWeight.editableText.isBlank()) {
                try {
                    mGoalWeight = MeasurementConversions.convertKGtoLB(mEditGoalWeight.editableText.toString())
                } catch (e: NumberFormatException) {
                    mGoalWeight = 0.0
                }
            }
        }
        // In pound mode the entered numbers are already in the storage unit and are kept as typed.
        if (mWeightPref == 1){
            if (!mEditWeight.editableText.isBlank()) {
                try {
                    mWeight = mEditWeight.editableText.toString().toDouble()
                } catch (e: NumberFormatException) {
                    mWeight = 0.0
                }
            }
            if (!mEditGoalWeight.editableText.isBlank()) {
                try {
                    mGoalWeight = mEditGoalWeight.editableText.toString().toDouble()
                } catch (e: NumberFormatException) {
                    mGoalWeight = 0.0
                }
            }
        }
        // In stone mode both the stone and pounds fields must be filled. For example, 10 stone
        // with a blank pounds field records no weight, and the value stays null.
        if (mWeightPref == 2){
            if (!mEditWeightSt.editableText.isBlank() && !mEditWeightLbs.editableText.isBlank()) {
                try {
                    mWeight = MeasurementConversions.convertSTtoLB(mEditWeightSt.editableText.toString(), mEditWeightLbs.editableText.toString())
                } catch (e: NumberFormatException) {
                    mWeight = 0.0
                }
            }
            if (!mEditGoalWeightSt.editableText.isBlank() && !mEditGoalWeightLbs.editableText.isBlank()) {
                try {
                    mGoalWeight = MeasurementConversions.convertSTtoLB(mEditGoalWeightSt.editableText.toString(), mEditGoalWeightLbs.editableText.toString())
                } catch (e: NumberFormatException) {
                    mGoalWeight = 0.0
                }
            }
        }
    }

    /**
     * The single-field and stone layouts get the same label text, so whichever layout
     * sortWeightPrefs makes visible shows the current unit.
     */
    private fun setTextWeightPrefs(weightString: String){
        val tempStringWeight = getString(R.string.progress_weight) + " " + weightString
        val tempStringWeightSt = getString(R.string.progress_weight) + " " + weightString
        val tempStringGoalWeight = getString(R.string.progress_goal_weight) + " " + weightString
        val tempStringGoalWeightSt = getString(R.string.progress_goal_weight) + " " + weightString

        mTextWeight.text = tempStringWeight
        mTextWeightSt.text = tempStringWeightSt
        mTextGoalWeight.text = tempStringGoalWeight
        mTextGoalWeightSt.text = tempStringGoalWeightSt
    }

    /**
     * Appends the length unit suffix built by sortHeightPrefs to each of the ten length labels;
     * body fat is left out because it has no length unit.
     */
    private fun setTextHeightPrefs(heightString: String){
        val tempStringAnkle = getString(R.string.progress_ankle) + " " + heightString
        val tempStringArm = getString(R.string.progress_arm) + " " + heightString
        val tempStringCalf = getString(R.string.progress_calf) + " " + heightString
        val tempStringChest = getString(R.string.progress_chest) + " " + heightString
        val tempStringForearm = getString(R.string.progress_forearm) + " " + heightString
        val tempStringNeck = getString(R.string.progress_neck) + " " + heightString
        val tempStringShoulder = getString(R.string.progress_shoulder) + " " + heightString
        val tempStringThigh = getString(R.string.progress_thigh) + " " + heightString
        val tempStringWaist = getString(R.string.progress_waist) + " " + heightString
        val tempStringWrist = getString(R.string.progress_wrist) + " " + heightString

        mTextAnkle.text = tempStringAnkle
        mTextChestFat.text = tempStringChest
        mTextArm.text = tempStringArm
        mTextCalf.text = tempStringCalf
        mTextForearm.text = tempStringForearm
        mTextNeck.text = tempStringNeck
        mTextShoulder.text = tempStringShoulder
        mTextThigh.text = tempStringThigh
        mTextWaist.text = tempStringWaist
        mTextWrist.text = tempStringWrist
    }


    /**
     * Restores the host toolbar when the fragment leaves: app title, no up arrow and the FAB shown
     * again. This undoes the changes made in onCreateView.
     */
    override fun onDetach() {
        super.onDetach()
        val title = getString(R.string.app_name)
        mInterface.setTitle(title, true, 0.8f)
        mInterface.setHomeAsUp(false)
        mInterface.showFAB(true)
    }

    /**
     * Logs one event per save tap with the current time. It runs before the connectivity check, so
     * taps made while offline are logged too.
     */
    private fun sendAnalytics() {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("open_time", ParseUtils.getDateAndTimeNow())
        mFirebaseAnalytics.logEvent("fragment_goal_measurement_added", bundle)
    }

    companion object {
        val LOG_TAG: String = FragmentGoalAddMeasurement::class.java.simpleName
        /**
         * Takes no arguments; all state comes from the views and the stored unit preferences.
         */
        fun newInstance(): FragmentGoalAddMeasurement {
            return FragmentGoalAddMeasurement()
        }
    }

}
