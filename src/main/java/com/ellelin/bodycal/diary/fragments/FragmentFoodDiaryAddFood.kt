/*
 * Collects the basic details of a new food item for one meal and date, checks them, and passes
 * them to FragmentFoodDiaryAddFoodMacros through the host activity's MainInterface. newInstance
 * puts the meal name and date into the arguments, onCreate reads them back and binds the activity,
 * onCreateView binds the input fields, and onViewCreated wires the next button and the barcode
 * field. Tapping the barcode field opens DialogBarCode with this fragment as its target, and the
 * dialog reports back through returnBarcode, which writes the scanned text into the field. The
 * view fields are lateinit, so nothing may touch them before onCreateView has run.
 */
package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.internal.zzahn
import com.google.firebase.analytics.FirebaseAnalytics
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.dialogs.DialogBarCode
import com.ellelin.bodycal.diary.interfaces.BarcodeDialogInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.showSnackBar

class FragmentFoodDiaryAddFood: Fragment(), BarcodeDialogInterface{

    companion object {
        val LOG_TAG = FragmentFoodDiaryAddFood::class.java.simpleName
        val ARG_MEAL_NAME = "meal_name"
        val ARG_DATE_STRING = "date_string"

        /**
         * Keeping both values in the arguments Bundle lets them survive fragment recreation;
         * onCreate reads them back.
         */
        fun newInstance(mealName: String, date: String): FragmentFoodDiaryAddFood {
            val args = Bundle()
            val fragment = FragmentFoodDiaryAddFood()
            args.putString(ARG_MEAL_NAME, mealName)
            args.putString(ARG_DATE_STRING, date)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * The meal name stays "" without arguments, while a null date makes the next button do
     * nothing.
     */
    var mMealName: String = ""
    var mDateString: String? = null
    private lateinit var mInterface: MainInterface
    private lateinit var mEditName: AppCompatEditText
    private lateinit var mEditBrand: AppCompatEditText
    private lateinit var mEditServingDescription: AppCompatEditText
    private lateinit var mEditFullPacketDescription: AppCompatEditText
    private lateinit var mEditServingWeight: AppCompatEditText
    private lateinit var mEditFullPacket: AppCompatEditText
    private lateinit var mEditBarcode: AppCompatEditText
    private lateinit var mButton: AppCompatButton
    private var dialogBarcode:DialogBarCode? = null
    /**
     * Filled only by checkEditTexts from the barcode field, so it stays "" when no barcode was
     * entered or scanned, and that value goes to the next fragment.
     */
    private var mBarcode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        args?.let {
            mMealName = args.getString(ARG_MEAL_NAME)
            mDateString = args.getString(ARG_DATE_STRING)
        }

        try{
            // A failed cast is rethrown with a message naming MainActivity, so a wrong host
            // activity fails at creation rather than on the first button tap.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException){
            throw ClassCastException("$activity must implement ${MainActivity::class.java.simpleName}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
// Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_food, container, false).apply {
            // These assignments initialise the lateinit fields; reading any of them before this
            // point throws UninitializedPropertyAccessException.
            mEditName = findViewById(R.id.add_food_name)
            mEditBrand = findViewById(R.id.add_food_brand)
            mEditServingDescription = findViewById(R.id.add_food_serving_description)
            mEditFullPacketDescription = findViewById(R.id.add_food_package_description)
            mEditServingWeight = findViewById(R.id.add_food_serving_grams)
            mEditFullPacket = findViewById(R.id.add_food_serving_packet)
            mEditBarcode = findViewById(R.id.add_food_barcode)
            mButton = findViewById(R.id.button_next)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mButton.setOnClickListener {
            // Validation runs before the date check; with a null date the tap is silently ignored
            // even when every field is valid.
            if(checkEditTexts()){
                if(mDateString != null){
                    sendAnalytics()
                    mInterface.swapFragments(
                            FragmentFoodDiaryAddFoodMacros.newInstance(
                                    mMealName,
                                    mDateString!!,
                                    mEditName.editableText.toString().toUpperCase(),
                                    mEditBrand.editableText.toString().toUpperCase(),
                                    mEditServingDescription.editableText.toString(),
                                    mEditServingWeight.editableText.toString().toDouble(),
                                    mEditFullPacket.editableText.toString().toDouble(),
                                    mEditFullPacketDescription.editableText.toString(),
                                    mBarcode
                            ),true, FragmentFoodDiaryAddFoodMacros::class.java.simpleName, 1
                    )
                }
            }

        }

        // The barcode is normally filled by scanning: a tap on the field opens the scanner dialog.
        mEditBarcode.setOnClickListener {
            newCard()
        }

    }

    private fun checkEditTexts():Boolean{
        // Checks run in the order name, brand, serving description, serving weight. The first
        // empty one (or a serving weight that is not a number) shows its snackbar and returns
        // false, so only one message appears per tap. The packet weight, packet description and
        // barcode never block the step.
        if(mEditName.editableText.isEmpty() && mEditName.editableText.toString().length <3) {
            val string = getString(R.string.add_food_toast_no_name)
            showSnackBar(this, string)
            return false
        }

        if(mEditBrand.editableText.isEmpty() && mEditBrand.editableText.toString().length <3) {
            val string = getString(R.string.add_food_toast_no_brand)
            showSnackBar(this, string)
            return false
        }

        if(mEditServingDescription.editableText.isEmpty() && mEditServingDescription.editableText.toString().length <3) {
            val string = getString(R.string.add_food_toast_no_description)
            showSnackBar(this, string)
            return false
        }

        if(mEditFullPacketDescription.editableText.isEmpty() && mEditFullPacketDescription.editableText.toString().length <3){
            mEditFullPacketDescription.setText("")
        }

        if(mEditServingWeight.editableText.toString().toDoubleOrNull() == null) {
            val string = getString(R.string.add_food_toast_no_serving_size)
            showSnackBar(this, string)
            return false
        }

        if(mEditFullPacket.editableText.isEmpty()) {
            mEditFullPacket.setText("0")
        }
        // Fall back to "0" when the packet weight is not a number
        try {
            mEditFullPacket.editableText.toString().toDouble()
        } catch (e: NumberFormatException){
            e.printStackTrace()
            mEditFullPacket.setText("0")
        }

        // Only a non-empty field replaces mBarcode.
        if(mEditBarcode.editableText.isNotEmpty()){
            mBarcode = mEditBarcode.editableText.toString()
        }

        return true
    }

    private fun newCard(){
        dialogBarcode = DialogBarCode.newInstance()
        // Setting the target fragment lets the dialog find this fragment and call returnBarcode;
        // the request code is passed unchanged.
        dialogBarcode?.setTargetFragment(this, 1123)
        dialogBarcode?.show(fragmentManager, DialogBarCode.LOG_TAG)
    }

    /**
     * The dialog is dismissed first. When success is false nothing else happens; when success is
     * true, null data shows an error snackbar and non-null data goes into the barcode field. The
     * UI changes are made inside the block passed to zzahn.runOnUiThread.
     */
    override fun returnBarcode(success: Boolean, barcodeData: String?) {
        dialogBarcode?.dismiss()
        zzahn.runOnUiThread {
            if(success){
                if(barcodeData == null){
                    val string = getString(R.string.error_scanning_barcode)
                    showSnackBar(this, string)
                } else {
                    mEditBarcode.setText(barcodeData)
                }
            }
        }
    }

    /**
     * Runs only after validation passes and a date is present, just before the swap, logging
     * "fragment_add_food_opened" with the current date and time as "open_time".
     */
    private fun sendAnalytics(){
        FirebaseAnalytics.getInstance(activity).apply {
            val params = Bundle()
            params.putString("open_time", ParseUtils.getDateAndTimeNow())
            logEvent("fragment_add_food_opened", params)
        }
    }

}
