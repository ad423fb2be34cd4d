/*
 * Collects the nutrient values a user types for one serving of a new food, scales them to a
 * per-100 basis using the serving weight, saves them as a diary food item and then opens that
 * item's detail screen. onCreate reads the food's identity and serving data from the arguments
 * that newInstance builds, and binds the host activity as MainInterface. onCreateView binds the
 * form and wires the finish button. A click logs analytics, hides the keyboard, requires a
 * connection and the four required fields, then starts saveFoodItem on a background pool, which
 * fills the nutrient fields, saves through SaveObject and swaps to the detail fragment.
 */
package com.ellelin.bodycal.diary.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.google.firebase.analytics.FirebaseAnalytics
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryFoodItem
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.showSnackBar
import com.ellelin.bodycal.main.utils.twoDecimalPlaces

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

/**
 * Fragment that turns the nutrient form into a saved FoodDiaryFoodItem; it must be created through
 * newInstance so that onCreate finds its arguments.
 */
class FragmentFoodDiaryAddFoodMacros : Fragment() {
    /**
     * Identity and serving data copied from the arguments in onCreate and passed unchanged into
     * the saved item; they keep their empty or zero defaults when the fragment has no arguments.
     */
    private var mName: String = ""
    private var mBrand: String = ""
    private var mDescription: String = ""
    /**
     * Divisor for every nutrient in saveFoodItem: each typed value is divided by this and
     * multiplied by 100.
     */
    private var mServingWeight = 0.0
    private var mServingFull = 0.0
    private var mPackageDescription: String = ""
    private var mBarcode: String = ""
    /**
     * Meal name and date are read in saveFoodItem to open the detail fragment; when mDateString is
     * null the save still happens but no detail screen is opened.
     */
    var mMealName: String = ""
    var mDateString: String? = null

    /**
     * Required nutrients are non-null and default to 0.0, which is also their value when the typed
     * text cannot be parsed.
     */
    var mCalories = 0.0
    var mCarbs = 0.0
    var mFatTotal = 0.0
    var mProtein = 0.0

    /**
     * Optional nutrients stay null unless their field holds parsable text, and null reaches the
     * saved item as null through the ?. calls.
     */
    var mWater: Double? = null
    var mPantothenic: Double? = null
    var mVitB6: Double? = null
    var mFolate: Double? = null
    var mCholine: Double? = null
    var mCalcium: Double? = null
    var mIron: Double? = null
    var mMagnesium: Double? = null
    var mPhosphorus: Double? = null
    var mZinc: Double? = null
    var mCopper: Double? = null
    var mMaganese: Double? = null
    var mSelenium: Double? = null
    var mAsh: Double? = null
    var mPotassium: Double? = null

    /**
     * A null here means the field was left blank or was not a number.
     */
    var mNiacin: Double? = null
    var mRiboflavin: Double? = null
    var mThiamin: Double? = null
    var mVitC: Double? = null
    var mVitB12: Double? = null
    var mBetaCarot: Double? = null
    var mVitA: Double? = null
    var mAlphaCarot: Double? = null
    var mFatSat: Double? = null
    var mVitD: Double? = null
    var mFiber: Double? = null
    var mFatPoly: Double? = null
    var mVitE: Double? = null
    var mFatMono: Double? = null
    var mVitK: Double? = null
    var mSodium: Double? = null
    var mCholesterol: Double? = null
    var mSugar: Double? = null
    var mSalt: Double? = null

    private lateinit var mTitleText: AppCompatTextView

    private lateinit var mButtonFinished: AppCompatButton
    private lateinit var mProgress: ProgressBar

    /**
     * Host activity cast in onCreate; saveFoodItem uses it to swap fragments after saving.
     */
    private lateinit var mInterface: MainInterface

    //Edit texts
    private lateinit var mEditCalories: AppCompatEditText
    /**
     * Each edit text below is bound in onCreateView and read only in checkEditTexts and
     * saveFoodItem, so none of them may be touched before the view exists.
     */
    private lateinit var mEditCarbs: AppCompatEditText
    private lateinit var mEditFiber: AppCompatEditText
    private lateinit var mEditSugar: AppCompatEditText
    private lateinit var mEditFatTotal: AppCompatEditText
    private lateinit var mEditFatSat: AppCompatEditText
    private lateinit var mEditFatMono: AppCompatEditText
    private lateinit var mEditFatPoly: AppCompatEditText
    private lateinit var mEditProtein: AppCompatEditText
    private lateinit var mEditSodium: AppCompatEditText
    private lateinit var mEditSalt: AppCompatEditText
    private lateinit var mEditCholesterol: AppCompatEditText

    private lateinit var mEditVitA: AppCompatEditText
    private lateinit var mEditVitC: AppCompatEditText
    private lateinit var mEditVitD: AppCompatEditText
    private lateinit var mEditVitE: AppCompatEditText
    private lateinit var mEditVitK: AppCompatEditText
    private lateinit var mEditThiamin: AppCompatEditText
    private lateinit var mEditRiboflavin: AppCompatEditText
    private lateinit var mEditNiacin: AppCompatEditText
    private lateinit var mEditVitB6: AppCompatEditText
    private lateinit var mEditFolate: AppCompatEditText
    private lateinit var mEditVitB12: AppCompatEditText
    private lateinit var mEditPantothenic: AppCompatEditText
    private lateinit var mEditCholine: AppCompatEditText
    private lateinit var mEditAlphaCarot: AppCompatEditText
    private lateinit var mEditBetaCarot: AppCompatEditText

    private lateinit var mEditCalcium: AppCompatEditText
    private lateinit var mEditIron: AppCompatEditText
    private lateinit var mEditMagnesium: AppCompatEditText
    private lateinit var mEditPhosphorus: AppCompatEditText
    private lateinit var mEditZinc: AppCompatEditText
    private lateinit var mEditCopper: AppCompatEditText
    private lateinit var mEditMaganese: AppCompatEditText
    private lateinit var mEditSelenium: AppCompatEditText
    private lateinit var mEditWater: AppCompatEditText
    private lateinit var mEditAsh: AppCompatEditText
    private lateinit var mEditPotassium: AppCompatEditText


    /**
     * Reads the arguments and binds the host interface before any view or click can need them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every key written by newInstance is read here; a fragment built without arguments skips
        // this block and keeps the field defaults.
        arguments?.let {
            mName = it.getString(ARG_NAME)
            mBrand = it.getString(ARG_BRAND)
            mDescription = it.getString(ARG_SERVING_DESCRIPTION)
            mServingWeight = it.getDouble(ARG_SERVING_WEIGHT)
            mServingFull = it.getDouble(ARG_SERVING_FULL)
            mPackageDescription = it.getString(ARG_PACKAGE_DESCRIPTION)
            mBarcode = it.getString(ARG_BARCODE)
            mMealName = it.getString(ARG_MEAL_NAME)
            mDateString = it.getString(ARG_DATE_STRING)
        }

        // A host that does not implement MainInterface fails here with a message naming
        // MainActivity, instead of failing later inside saveFoodItem.
        try {
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString()
                    + " must implement " + MainActivity::class.java.simpleName)
        }
    }

    /**
     * Inflates the form, binds every input view to its field and attaches the finish handler that
     * drives validation and saving.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_add_food_macros, container, false)

        //Get Edit text views
        mTitleText = view.findViewById(R.id.macro_title)
        // The view ids must match the layout; each field is paired with the id of its own
        // nutrient, and the saveFoodItem blocks rely on that pairing.
        mEditCalories = view.findViewById(R.id.ed_calories)
        mEditCarbs = view.findViewById(R.id.ed_carbs)
        mEditFiber = view.findViewById(R.id.ed_fiber)
        mEditSugar = view.findViewById(R.id.ed_sugar)
        mEditFatTotal = view.findViewById(R.id.ed_fat_total)
        mEditFatSat = view.findViewById(R.id.ed_sat_fat_total)
        mEditFatMono = view.findViewById(R.id.ed_mono_fat_total)
        mEditFatPoly = view.findViewById(R.id.ed_poly_fat_total)
        mEditProtein = view.findViewById(R.id.ed_protein_total)
        mEditSodium = view.findViewById(R.id.ed_sodium_total)
        mEditSalt = view.findViewById(R.id.ed_salt_total)
        mEditCholesterol = view.findViewById(R.id.ed_cholesterol_total)

        mEditVitA = view.findViewById(R.id.ed_vit_a_total)
        mEditVitC = view.findViewById(R.id.ed_vit_v_total)
        mEditVitD = view.findViewById(R.id.ed_vit_d_total)
        mEditVitE = view.findViewById(R.id.ed_vit_e_total)
        mEditVitK = view.findViewById(R.id.ed_vit_k_total)
        mEditThiamin = view.findViewById(R.id.ed_thiamin_total)
        mEditRiboflavin = view.findViewById(R.id.ed_riboflavin_total)
        mEditNiacin = view.findViewById(R.id.ed_niacin_total)
        mEditVitB6 = view.findViewById(R.id.ed_vit_b6_total)
        mEditFolate = view.findViewById(R.id.ed_folate_total)
        mEditVitB12 = view.findViewById(R.id.ed_vit_b12)
        mEditPantothenic = view.findViewById(R.id.ed_vit_panthotehenic)
        mEditCholine = view.findViewById(R.id.ed_choline)
        mEditAlphaCarot = view.findViewById(R.id.ed_alpha_carot)
        mEditBetaCarot = view.findViewById(R.id.ed_beta_carot)

        mEditCalcium = view.findViewById(R.id.ed_calcium)
        mEditIron = view.findViewById(R.id.ed_iron)
        mEditMagnesium = view.findViewById(R.id.ed_magnesium)
        mEditPhosphorus = view.findViewById(R.id.ed_phosphorus)
        mEditZinc = view.findViewById(R.id.ed_zinc)
        mEditCopper = view.findViewById(R.id.ed_copper)
        mEditMaganese = view.findViewById(R.id.ed_maganese)
        mEditSelenium = view.findViewById(R.id.ed_selenium)
        mEditWater = view.findViewById(R.id.ed_water)
        mEditAsh = view.findViewById(R.id.ed_ash)
        mEditPotassium = view.findViewById(R.id.ed_potassium)


        // The progress bar and button are switched while saving; saveFoodItem does not touch them
        // itself.
        mButtonFinished = view.findViewById(R.id.button_finished)
        mProgress = view.findViewById(R.id.progress_saving)
        // Set on click listener for done button
        mButtonFinished.setOnClickListener {
            // Analytics is logged on every click, before the connection and field checks, so a
            // click that saves nothing is still counted.
            sendAnalytics()
            // With no attached activity the click does nothing beyond the analytics call.
            activity?.let {
                hideKeyboard(it)
                // The connection is checked before the fields, so an offline user sees the
                // internet snackbar even if required fields are empty.
                if (NetworkUtils.isConnected(it)) {
                    if (checkEditTexts()) {
                        // Showing progress and disabling the button keeps a second tap from
                        // starting another save while the first is still running.
                        mProgress.visibility = View.VISIBLE
                        mButtonFinished.isEnabled = false
                        saveFoodItem()
                        // saveFoodItem returns as soon as its coroutine is started, so this line
                        // runs before the save has finished.
                        mButtonFinished.isFocusable = false
                    } else {
                        // checkEditTexts has shown the missing field's snackbar.
                        mProgress.visibility = View.GONE
                    }
                } else {
                    // Shown only when NetworkUtils reports no connection; the form keeps its
                    // contents.
                    showSnackBar(this@FragmentFoodDiaryAddFoodMacros, getString(R.string.snackbar_internet))
                }
            }
        }

        return view
    }

    /**
     * The title is set here rather than in onCreateView, after mTitleText has been bound, and
     * combines two string resources with the serving description from the arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tempTitleString = "${getString(R.string.add_food_nutrition_data)} \n${getString(R.string.add_food_based_on)} $mDescription)"
        mTitleText.text = tempTitleString
    }

    // Check that the required data has been entered
    private fun checkEditTexts(): Boolean {
        // Checks calories, fat, protein and carbs in that order and stops at the first empty one,
        // so only that field's snackbar is shown per click. Only emptiness is tested, so text that
        // is blank or not a number passes here and is handled by saveFoodItem.
        when {
            mEditCalories.editableText.isEmpty() -> {
                showSnackBar(this, getString(R.string.add_food_toast_no_calories))
                return false
            }
            mEditFatTotal.editableText.isEmpty() -> {
                showSnackBar(this, getString(R.string.add_food_toast_no_fat))
                return false
            }
            mEditProtein.editableText.isEmpty() -> {
                showSnackBar(this, getString(R.string.add_food_toast_no_protein))
                return false
            }
            mEditCarbs.editableText.isEmpty() -> {
                showSnackBar(this, getString(R.string.add_food_toast_no_carbs))
                return false
            }
            else -> return true
        }
    }

    /**
     * Runs on the CommonPool background pool and returns a Deferred that the click handler
     * ignores. Each nutrient block below follows the same rule: a non-blank field is parsed as a
     * Double, divided by mServingWeight and multiplied by 100. For example, 150 typed for a 50 g
     * serving gives (150 / 50) * 100 = 300. A blank field is skipped and keeps the field's current
     * value, and text that fails to parse sets a required nutrient to 0.0 and an optional one to
     * null.
     */
    private fun saveFoodItem() = async(CommonPool) {
        // Get/format all the data based on serving weight
        if (!mEditCalories.editableText.isBlank()) {
            // A blank calorie field passes checkEditTexts when it holds only spaces, and is then
            // skipped here, leaving mCalories at its default of 0.0.
            try {
                mCalories = ((mEditCalories.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mCalories = 0.0
            }
        }
        // Carbs, fat total and protein are the other required values and fall back to 0.0 instead
        // of null when parsing fails.
        if (!mEditCarbs.editableText.isBlank()) {
            try {
                mCarbs = ((mEditCarbs.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mCarbs = 0.0
            }
        }
        // From here on every optional nutrient that fails to parse becomes null, so the saved item
        // gets null for it rather than zero.
        if (!mEditFiber.editableText.isBlank()) {
            try {
                mFiber = ((mEditFiber.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mFiber = null
            }
        }
        if (!mEditSugar.editableText.isBlank()) {
            try {
                mSugar = ((mEditSugar.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mSugar = null
            }
        }
        if (!mEditFatTotal.editableText.isBlank()) {
            try {
                mFatTotal = ((mEditFatTotal.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mFatTotal = 0.0
            }
        }
        if (!mEditFatSat.editableText.isBlank()) {
            try {
                mFatSat = ((mEditFatSat.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mFatSat = null
            }
        }
        if (!mEditFatMono.editableText.isBlank()) {
            try {
                mFatMono = ((mEditFatMono.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mFatMono = null
            }
        }
        if (!mEditFatPoly.editableText.isBlank()) {
            try {
                mFatPoly = ((mEditFatPoly.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mFatPoly = null
            }
        }
        if (!mEditProtein.editableText.isBlank()) {
            try {
                mProtein = ((mEditProtein.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mProtein = 0.0
            }
        }
        if (!mEditCholesterol.editableText.isBlank()) {
            try {
                mCholesterol = ((mEditCholesterol.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mCholesterol = null
            }
        }
        if (!mEditSodium.editableText.isBlank()) {
            try {
                mSodium = ((mEditSodium.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mSodium = null
            }
        }
        if (!mEditSalt.editableText.isBlank()) {
            try {
                mSalt = ((mEditSalt.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mSalt = null
            }
        }
        // Vitamins follow the same per-100 scaling as the macronutrients; the units are whatever
        // the user typed into each field.
        if (!mEditVitA.editableText.isBlank()) {
            try {
                mVitA = ((mEditVitA.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mVitA = null
            }
        }
        if (!mEditVitC.editableText.isBlank()) {
            try {
                mVitC = ((mEditVitC.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mVitC = null
            }
        }
        if (!mEditVitD.editableText.isBlank()) {
            try {
                mVitD = ((mEditVitD.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mVitD = null
            }
        }
        if (!mEditVitE.editableText.isBlank()) {
            try {
                mVitE = ((mEditVitE.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mVitE = null
            }
        }
        if (!mEditVitK.editableText.isBlank()) {
            try {
                mVitK = ((mEditVitK.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mVitK = null
            }
        }
        if (!mEditThiamin.editableText.isBlank()) {
            try {
                mThiamin = ((mEditThiamin.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mThiamin = null
            }
        }
        if (!mEditRiboflavin.editableText.isBlank()) {
            try {
                mRiboflavin = ((mEditRiboflavin.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mRiboflavin = null
            }
        }
        if (!mEditNiacin.editableText.isBlank()) {
            try {
                mNiacin = ((mEditNiacin.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mNiacin = null
            }
        }
        if (!mEditVitB6.editableText.isBlank()) {
            try {
                mVitB6 = ((mEditVitB6.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mVitB6 = null
            }
        }
        if (!mEditFolate.editableText.isBlank()) {
            try {
                mFolate = ((mEditFolate.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mFolate = null
            }
        }
        if (!mEditVitB12.editableText.isBlank()) {
            try {
                mVitB12 = ((mEditVitB12.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mVitB12 = null
            }
        }
        if (!mEditPantothenic.editableText.isBlank()) {
            try {
                mPantothenic = ((mEditPantothenic.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mPantothenic = null
            }
        }
        if (!mEditCholine.editableText.isBlank()) {
            try {
                mCholine = ((mEditCholine.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mCholine = null
            }
        }
        if (!mEditAlphaCarot.editableText.isBlank()) {
            try {
                mAlphaCarot = ((mEditAlphaCarot.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mAlphaCarot = null
            }
        }
        if (!mEditBetaCarot.editableText.isBlank()) {
            try {
                mBetaCarot = ((mEditBetaCarot.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mBetaCarot = null
            }
        }
        // Minerals, water and ash follow the same scaling and null fallback as the vitamins above.
        if (!mEditCalcium.editableText.isBlank()) {
            try {
                mCalcium = ((mEditCalcium.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mCalcium = null
            }
        }
        if (!mEditIron.editableText.isBlank()) {
            try {
                mIron = ((mEditIron.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mIron = null
            }
        }
        if (!mEditMagnesium.editableText.isBlank()) {
            try {
                mMagnesium = ((mEditMagnesium.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mMagnesium = null
            }
        }
        if (!mEditPhosphorus.editableText.isBlank()) {
            try {
                mPhosphorus = ((mEditPhosphorus.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mPhosphorus = null
            }
        }
        if (!mEditZinc.editableText.isBlank()) {
            try {
                mZinc = ((mEditZinc.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mZinc = null
            }
        }
        if (!mEditCopper.editableText.isBlank()) {
            try {
                mCopper = ((mEditCopper.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mCopper = null
            }
        }
        if (!mEditMaganese.editableText.isBlank()) {
            try {
                mMaganese = ((mEditMaganese.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mMaganese = null
            }
        }
        if (!mEditSelenium.editableText.isBlank()) {
            try {
                mSelenium = ((mEditSelenium.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mSelenium = null
            }
        }
        if (!mEditWater.editableText.isBlank()) {
            try {
                mWater = ((mEditWater.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mWater = null
            }
        }
        if (!mEditAsh.editableText.isBlank()) {
            try {
                mAsh = ((mEditAsh.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mAsh = null
            }
        }
        if (!mEditPotassium.editableText.isBlank()) {
            try {
                mPotassium = ((mEditPotassium.editableText.toString().toDouble() / mServingWeight) * 100)
            } catch (e: NumberFormatException) {
                mPotassium = null
            }
        }

        // Set up food item to be saved
        val foodItem = FoodDiaryFoodItem("PARSE_NULL_ID", ParseUtils.getDateAndTimeNowDateFormat().toDate(), ParseUtils.getDateAndTimeNowDateFormat().toDate(), mName, mBrand, mBarcode, "", mWater?.twoDecimalPlaces(), mCalories.twoDecimalPlaces(), mProtein.twoDecimalPlaces(), 0.0.twoDecimalPlaces(), mAsh?.twoDecimalPlaces(), mCarbs.twoDecimalPlaces(), mFiber?.twoDecimalPlaces(), mSugar?.twoDecimalPlaces(), mCalcium?.twoDecimalPlaces(), mIron?.twoDecimalPlaces(), mMagnesium?.twoDecimalPlaces(), mPhosphorus?.twoDecimalPlaces(), mZinc?.twoDecimalPlaces(), mCopper?.twoDecimalPlaces(), mMaganese?.twoDecimalPlaces(), mSelenium?.twoDecimalPlaces(), mVitC?.twoDecimalPlaces(), mThiamin?.twoDecimalPlaces(), mRiboflavin?.twoDecimalPlaces(), mNiacin?.twoDecimalPlaces(), mPantothenic?.twoDecimalPlaces(), mVitB6?.twoDecimalPlaces(), mFolate?.twoDecimalPlaces(), 0.0.twoDecimalPlaces(), 0.0.twoDecimalPlaces(), mCholine?.twoDecimalPlaces(), mVitB12?.twoDecimalPlaces(), mVitA?.twoDecimalPlaces(), 0.0.twoDecimalPlaces(), mAlphaCarot?.twoDecimalPlaces(), mBetaCarot?.twoDecimalPlaces(), 0.0.twoDecimalPlaces(), mFatSat?.twoDecimalPlaces(), mVitD?.twoDecimalPlaces(), mFatPoly?.twoDecimalPlaces(), mVitE?.twoDecimalPlaces(), mVitD?.twoDecimalPlaces(), mFatMono?.twoDecimalPlaces(), mVitK?.twoDecimalPlaces(), mPotassium?.twoDecimalPlaces(), mSodium?.twoDecimalPlaces(), mSalt?.twoDecimalPlaces(), mDescription, mCholesterol?.twoDecimalPlaces(), mServingWeight.twoDecimalPlaces(), mServingFull.twoDecimalPlaces(), mPackageDescription, "",  "")

        // Save the food item
        val savedFoodItem: String
        // The saved item is built just above from the scaled fields, each rounded with
        // twoDecimalPlaces, fresh timestamps from ParseUtils and the argument fields. If the
        // activity has gone by the time the save runs, the coroutine returns without saving or
        // navigating. Otherwise the string that SaveObject returns is passed, with the meal name
        // and date, to FragmentFoodDiaryDetailFoodItem.newInstance, and the interface swaps to
        // that fragment.
        savedFoodItem = activity?.let { SaveObject.saveFoodItem(it, foodItem, true) } ?: return@async

        // Launch detailed frag
        mDateString?.let { mInterface.swapFragments(FragmentFoodDiaryDetailFoodItem.newInstance(mMealName, it, savedFoodItem), false, FragmentFoodDiaryDetailFoodItem::class.java.simpleName, 2) }
    }

    /**
     * Logs one event for each tap on the finish button, carrying the current date and time from
     * ParseUtils under the open_time key.
     */
    private fun sendAnalytics() {
// Create Firebase Analytics object and obtain the FirebaseAnalytics instance.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity as Context)
// Bundle data to be sent & logged by Firebase.
        val bundle = Bundle()
        // The time is taken when the button is tapped, before any check or save.
        bundle.putString("open_time", ParseUtils.getDateAndTimeNow())
// Send the data and event name to firebase.
        mFirebaseAnalytics.logEvent ("fragment_add_food_item_saved", bundle)
    }

    /**
     * Holds the factory and the argument keys; onCreate reads back exactly the keys that
     * newInstance writes.
     */
    companion object {
        /**
         * The packet weight is stored under ARG_SERVING_FULL and becomes mServingFull, while
         * servingWeight becomes the divisor used in saveFoodItem.
         */
        fun newInstance(mealName: String, date: String, name: String, brand: String, description: String, servingWeight: Double, packetWeight: Double, packageDescription: String, barcode: String) =
                FragmentFoodDiaryAddFoodMacros().apply {
                    // Putting the values in arguments rather than setting the fields directly lets
                    // onCreate restore them whenever the fragment is created again from this
                    // bundle.
                    arguments = Bundle().apply {
                        putString(ARG_MEAL_NAME, mealName)
                        putString(ARG_DATE_STRING, date)
                        putString(ARG_NAME, name)
                        putString(ARG_BRAND, brand)
                        putString(ARG_SERVING_DESCRIPTION, description)
                        putDouble(ARG_SERVING_WEIGHT, servingWeight)
                        putString(ARG_PACKAGE_DESCRIPTION, packageDescription)
                        putDouble(ARG_SERVING_FULL, packetWeight)
                        putString(ARG_BARCODE, barcode)
                    }
                }

        /**
         * Tag built from the class name.
         */
        val LOG_TAG = FragmentFoodDiaryAddFoodMacros::class.java.simpleName

        /**
         * Argument keys shared by newInstance and onCreate; changing one string without the other
         * leaves that field at its default.
         */
        val ARG_MEAL_NAME = "meal_name"
        val ARG_DATE_STRING = "date_string"

        val ARG_NAME = "arg_name"
        val ARG_BRAND = "arg_brand"
        val ARG_SERVING_DESCRIPTION = "arg_serving_description"
        val ARG_SERVING_WEIGHT = "arg_serving_weight"
        val ARG_PACKAGE_DESCRIPTION = "arg_package_description"
        val ARG_SERVING_FULL = "arg_serving_full"
        val ARG_BARCODE = "arg_barcode"
    }
}
