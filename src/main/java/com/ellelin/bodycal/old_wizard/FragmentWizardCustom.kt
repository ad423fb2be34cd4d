/*
 * Collects a macro split as three whole-number percentages for fat, carbs and protein, typed into
 * separate text fields. Each edit re-parses its field and recomputes the sum, which is shown with
 * a percent sign. The sum turns green and the Next button appears only when it is exactly 100;
 * otherwise it is red and the button is hidden. On Next, the three values are written to
 * SharedPrefs and then passed to the host activity through WizardInterface.
 */
package com.ellelin.bodycal.old_wizard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.wizard.interfaces.WizardInterface
import com.transitionseverywhere.TransitionManager

class FragmentWizardCustom : Fragment() {

  /**
   * Host activity, bound in onCreate; it receives the final fat, carb and protein values when Next
   * is pressed.
   */
  private lateinit var mInterface: WizardInterface

  /**
   * Root for the visibility transition; the Next button is looked up inside it.
   */
  private lateinit var mContainer: ViewGroup
  private lateinit var mButtonNext: AppCompatButton
  private lateinit var mTextTotal: AppCompatTextView
  private lateinit var mEditFat: AppCompatEditText
  private lateinit var mEditCarb: AppCompatEditText
  private lateinit var mEditProtein: AppCompatEditText

  /**
   * Last parsed value of each field, 0 when the field is empty or not a valid Int; mTotal holds
   * their sum.
   */
  private var mFat: Int = 0
  private var mProtein: Int = 0
  private var mCarb: Int = 0
  private var mTotal: Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    try {
      // Fails at creation, with the host's name in the message, if the activity cannot receive the
      // result.
      mInterface = activity as WizardInterface
    } catch (e: ClassCastException) {
      throw ClassCastException(activity.toString() + " must implement " + WizardInterface::class.java.simpleName)
    }
  }

  override
  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val rootView = inflater.inflate(R.layout.fragment_wizard_custom_macro, container, false)
    // Views are bound only when a context exists; onViewCreated uses these lateinit fields
    // unconditionally.
    if (context != null) {
      mEditFat = rootView.findViewById(R.id.wizard_custom_fat)
      mEditCarb = rootView.findViewById(R.id.wizard_custom_carbs)
      mEditProtein = rootView.findViewById(R.id.wizard_custom_protein)
      mTextTotal = rootView.findViewById(R.id.wizard_custom_total)
      mContainer = rootView.findViewById(R.id.container)
      mButtonNext = mContainer.findViewById(R.id.button_next)
    }
    return rootView
  }

  override
  fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    mEditFat.addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable) {
        // For example, "35" gives 35, while empty text or a value that does not parse as an Int
        // gives 0, so the sum is always recomputed.
        if (mEditFat.text!!.length > 0) {
          try {
            mFat = Integer.parseInt(mEditFat.text.toString())
          } catch (e: NumberFormatException) {
            mFat = 0
          }
        } else {
          mFat = 0
        }
        calculateTotal()
      }
    })
    mEditCarb.addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable) {
        if (mEditCarb.text!!.length > 0) {
          try {
            mCarb = Integer.parseInt(mEditCarb.text.toString())
          } catch (e: NumberFormatException) {
            mCarb = 0
          }
        } else {
          mCarb = 0
        }
        calculateTotal()
      }
    })
    mEditProtein.addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable) {
        if (mEditProtein.text!!.length > 0) {
          try {
            mProtein = Integer.parseInt(mEditProtein.text.toString())
          } catch (e: NumberFormatException) {
            mProtein = 0
          }
        } else {
          mProtein = 0
        }
        calculateTotal()
      }
    })
  }

  /**
   * Example: 30 + 40 + 30 = 100 turns the text green and shows Next; 30 + 40 + 20 = 90 shows "90%"
   * in red and hides Next.
   */
  private fun calculateTotal() {
    val ctx = context
    if (ctx != null) {

      mTotal = mFat + mCarb + mProtein
      val tempText = "$mTotal%"
      // Animates the button's appearance or disappearance within the container.
      TransitionManager.beginDelayedTransition(mContainer)

      when {
      mTotal < 100 -> {
        mTextTotal.setTextColor(ContextCompat.getColor(ctx, R.color.primary_red))
        mButtonNext.visibility = View.GONE
      }
      mTotal > 100 -> {
        mTextTotal.setTextColor(ContextCompat.getColor(ctx, R.color.primary_red))
        mButtonNext.visibility = View.GONE
      }
    }

    // The exact-100 case is checked separately from the when block, which only handles totals
    // below or above 100.
    if (mTotal == 100) {
      mTextTotal.setTextColor(ContextCompat.getColor(ctx, R.color.primary_lime_green))
      mButtonNext.visibility = View.VISIBLE
    }
    mTextTotal.text = tempText
  }
  // This listener is attached again on every recomputation and sits outside the context check, so
  // each call replaces the previous listener.
  mButtonNext.setOnClickListener(object : View.OnClickListener {
    override fun onClick(view: View) {
      // The values are saved first, and only then is the host notified.
      SharedPrefs.setDailyFats(context, mFat)
      SharedPrefs.setDailyCarbs(context, mCarb)
      SharedPrefs.setProteins(context, mProtein)
      mInterface.setNutrition(mFat, mCarb, mProtein)
    }
  })
}

companion object {


  fun newInstance(): FragmentWizardCustom {
    return FragmentWizardCustom()
  }
  /**
   * The class's simple name, used as a log tag.
   */
  val LOG_TAG: String = FragmentWizardCustom::class.java.simpleName
}


}
