/*
 * Lets the user pick one of four daily activity levels from checkboxes, then hands the chosen
 * value to the host activity through WizardInterface when Calculate is pressed. onCreate must run
 * first, because it casts the host to WizardInterface and onCreateView uses that reference to set
 * the title. Each checkbox listener keeps its box exclusive by clearing the other three, stores a
 * matching value in mActivityLevel and saves the box index, 0 to 3, through SharedPrefs. The
 * Calculate click sends whatever mActivityLevel holds at that moment.
 */
package com.ellelin.bodycal.old_wizard

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.wizard.interfaces.WizardInterface

class FragmentWizardDailyActivity : Fragment() {

    private lateinit var mActivityCheck1 : AppCompatCheckBox
    private lateinit var mActivityCheck2 : AppCompatCheckBox
    private lateinit var mActivityCheck3 : AppCompatCheckBox
    private lateinit var mActivityCheck4 : AppCompatCheckBox
    private lateinit var mButtonCalculate : AppCompatButton

    private var mInterface: WizardInterface? = null
    /**
     * Starts at the same value as the first checkbox, so pressing Calculate before any box is
     * checked sends 1.2, but no index is saved to SharedPrefs in that case.
     */
    private var mActivityLevel: Double = 1.2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A host that does not implement WizardInterface fails here at creation, with a message
        // naming the host, instead of later at the !! in onCreateView.
        try {
            val activity = activity as WizardInterface
            mInterface = activity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement "
                    + WizardInterface::class.java.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_wizard_daily_activity, container, false)

        mInterface!!.setTitle(getString(R.string.wizard_daily_title))
        mActivityCheck1 = rootView.findViewById(R.id.macro_checkbox_daily_1)
        mActivityCheck2 = rootView.findViewById(R.id.macro_checkbox_daily_2)
        mActivityCheck3 = rootView.findViewById(R.id.macro_checkbox_daily_3)
        mActivityCheck4 = rootView.findViewById(R.id.macro_checkbox_daily_4)
        mButtonCalculate = rootView.findViewById(R.id.button_calculate)

        // Clearing the other boxes fires their listeners too, but each of those acts only when its
        // own box is checked, so the cascade stops after one step. Unchecking a box directly
        // leaves mActivityLevel and the saved index at the last choice: check box 3, then uncheck
        // it, and Calculate still sends 1.55.
        mActivityCheck1.setOnCheckedChangeListener { _, _ ->
            if (mActivityCheck1.isChecked){
                mActivityLevel = 1.2
                mActivityCheck2.isChecked = false
                mActivityCheck3.isChecked =false
                mActivityCheck4.isChecked =false
                SharedPrefs.setDailyActivityCheck(activity as Context, 0)
            }
        }

        mActivityCheck2.setOnCheckedChangeListener { _, _ ->
            if (mActivityCheck2.isChecked){
                mActivityLevel = 1.375
                mActivityCheck1.isChecked = false
                mActivityCheck3.isChecked =false
                mActivityCheck4.isChecked =false
                SharedPrefs.setDailyActivityCheck(activity as Context, 1)
            }
        }

        mActivityCheck3.setOnCheckedChangeListener { _, _ ->
            if (mActivityCheck3.isChecked){
                mActivityLevel = 1.55
                mActivityCheck2.isChecked = false
                mActivityCheck1.isChecked =false
                mActivityCheck4.isChecked =false
                SharedPrefs.setDailyActivityCheck(activity as Context, 2)
            }
        }

        mActivityCheck4.setOnCheckedChangeListener { _, _ ->
            if (mActivityCheck4.isChecked){
                mActivityLevel = 1.725
                mActivityCheck2.isChecked = false
                mActivityCheck3.isChecked =false
                mActivityCheck1.isChecked =false
                SharedPrefs.setDailyActivityCheck(activity as Context, 3)
            }
        }

        // Reads mActivityLevel at click time, so the most recently checked box decides the value
        // sent.
        mButtonCalculate.setOnClickListener {
            mInterface?.setActivity(mActivityLevel)
        }

        return rootView
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }


    companion object {
        val LOG_TAG : String = FragmentWizardDailyActivity::class.java.simpleName
        fun newInstance(): FragmentWizardDailyActivity {
            return FragmentWizardDailyActivity()
        }
    }

}
