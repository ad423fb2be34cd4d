/*
 * Shows a full-screen popup where the user splits daily fat, carbs and protein into whole-number
 * percentages that must add up to 100 before they can be saved. onCreate binds the target fragment
 * as the callback, onCreateView finds the views, and onViewCreated fills the fields and the three
 * counters from SharedPrefs and then attaches watchers. Each edit reparses its field and calls
 * calculateTotal, which recolours the total and shows the next button only at exactly 100.
 * Pressing next writes the three values back to SharedPrefs, passes them to the target fragment
 * and closes the dialog, and onResume sizes the window to the popup dimensions.
 */
package com.ellelin.bodycal.wizard

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.ellelin.bodycal.R
import com.ellelin.bodycal.macro.interfaces.DialogCustomMacroInterface
import com.ellelin.bodycal.main.storages.SharedPrefs

class DialogFragmentCustomDietPlan : DialogFragment() {
    private lateinit var mEditFat: AppCompatEditText
    private lateinit var mEditCarb: AppCompatEditText
    private lateinit var mEditProtein: AppCompatEditText
    private lateinit var mTextTotal: AppCompatTextView
    private lateinit var mButtonNext: AppCompatButton
    /**
     * These hold the last parsed value of each field, and calculateTotal sums them instead of
     * rereading the text.
     */
    private var mFat: Int = 0
    private var mCarb: Int = 0
    private var mProtein: Int = 0
    private var mTotal: Int = 0

    /**
     * This is the target fragment that receives the final split when next is pressed.
     */
    private lateinit var mInterface: DialogCustomMacroInterface

    companion object {
        fun newInstance(): DialogFragmentCustomDietPlan {
            return DialogFragmentCustomDietPlan()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The caller must set a target fragment that implements DialogCustomMacroInterface
            // before showing the dialog. A target of any other type ends in the ClassCastException
            // rethrown below.
            val targetInterface: DialogCustomMacroInterface = targetFragment as DialogCustomMacroInterface
            mInterface = targetInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ParentFrag")
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_custom_macro, container)
        // This sets full-screen on the hosting activity's window, not on the dialog's own window.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if(context != null) {

            mEditFat = rootView.findViewById(R.id.wizard_custom_fat)
            mEditCarb = rootView.findViewById(R.id.wizard_custom_carbs)
            mEditProtein = rootView.findViewById(R.id.wizard_custom_protein)
            mTextTotal = rootView.findViewById(R.id.wizard_custom_total)
            mButtonNext = rootView.findViewById(R.id.button_next)
        }

        // FEATURE_NO_TITLE has to be requested before the dialog window gets its content, so it is
        // requested here, before the inflated view is returned.
        if (dialog.window != null) dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            // The fields are filled before the watchers are attached, so these setText calls
            // trigger no recalculation. The counters are loaded separately, and calculateTotal
            // draws the first total.
            mEditFat.setText("" + SharedPrefs.getDailyFats(context))

            mEditCarb.setText("" + SharedPrefs.getDailyCarbs(context))

            mEditProtein.setText("" + SharedPrefs.getProteins(context))

            mFat = SharedPrefs.getDailyFats(context)

            mCarb = SharedPrefs.getDailyCarbs(context)

            mProtein = SharedPrefs.getProteins(context)
            calculateTotal()


            mEditFat.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Empty text counts as 0, so clearing this field with carbs at 40 and protein at
                // 30 gives 0 + 40 + 30 = 70 and hides the next button.
                if (mEditFat.text!!.length > 0 && mEditFat.text.toString() != ".")
                    mFat = Integer.parseInt(mEditFat.text.toString())
                else
                    mFat = 0

                calculateTotal()
            }
        })
        mEditCarb.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // This follows the same rule as fat, but without the check for a lone ".".
                if (mEditCarb.text!!.length > 0)
                    mCarb = Integer.parseInt(mEditCarb.text.toString())
                else
                    mCarb = 0

                calculateTotal()

            }
        })
        mEditProtein.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (mEditProtein.text!!.length > 0)
                    mProtein = Integer.parseInt(mEditProtein.text.toString())
                else
                    mProtein = 0

                calculateTotal()

            }
        })

    }


    /**
     * Sums the three counters and marks the result. Any sum other than 100 turns the total red and
     * hides next, and exactly 100 turns it green and shows next. For example, 25 + 45 + 30 = 100
     * turns it green, while 25 + 45 + 35 = 105 turns it red.
     */
    private fun calculateTotal() {
        if(context != null) {
            mTotal = mFat + mCarb + mProtein
            var tempText = "$mTotal%"

            if (mTotal < 100 || mTotal > 100) {
                mTextTotal.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.primary_red))
                mButtonNext.visibility = View.GONE
            }
            if (mTotal == 100) {
                mTextTotal.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.primary_lime_green))
                mButtonNext.visibility = View.VISIBLE
            }

            mTextTotal.text = tempText
        }

        // The listener is set again on every recalculation and replaces the earlier one. It reads
        // the counters when clicked, so it saves the values shown at that moment, and it stores
        // them before notifying the target and dismissing.
        mButtonNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SharedPrefs.setDailyFats(context, mFat)
                SharedPrefs.setDailyCarbs(context, mCarb)
                SharedPrefs.setProteins(context, mProtein)
                mInterface.setNutrition(mFat, mCarb, mProtein)
                dismiss()
            }
        })
    }


    override fun onResume() {
        super.onResume()

        // On each resume this gives the window a transparent background and a fixed size of
        // popup_width by popup_height in pixels.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(
                    Color.TRANSPARENT))

            val popupWidth = resources.getDimensionPixelSize(
                    R.dimen.popup_width)

            val popupHeight = resources
                    .getDimensionPixelSize(R.dimen.popup_height)
            dialog.window!!.setLayout(popupWidth, popupHeight)
        }


    }
}
