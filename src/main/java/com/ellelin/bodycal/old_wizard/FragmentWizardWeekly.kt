/*
 * Offers a weekly-change choice inside a wizard and hands the chosen value to the host activity.
 * Based on the activity's goal, onCreateView shows one group of three checkboxes: boxes 1 to 3 for
 * the lose goal, boxes 4 to 6 otherwise. Each group acts like a radio group through its listeners,
 * which update mWeeklyChange and pass an index to SharedPrefs. The calculate button sends the
 * current mWeeklyChange through WizardInterface.setWeekly. onCreate must bind mInterface before
 * onCreateView runs, because onCreateView reads the goal and sets the title through it.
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
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.wizard.interfaces.WizardInterface

/**
 * A simple [Fragment] subclass.
 * Use the [FragmentWizardWeekly.newInstance] factory method to
 * create an instance of this fragment.
 */
class FragmentWizardWeekly : Fragment() {

    /**
     * Bound to the host activity in onCreate. It is read for goal and used for setTitle and
     * setWeekly, so it must be set before the view is built.
     */
    private lateinit var mInterface: WizardInterface

    /**
     * Boxes 1 to 3 belong to the lose group and boxes 4 to 6 to the other group. Each listener
     * clears only the two other boxes of its own group.
     */
    private lateinit var mCheckBox1: AppCompatCheckBox
    private lateinit var mCheckBox2: AppCompatCheckBox
    private lateinit var mCheckBox3: AppCompatCheckBox
    private lateinit var mCheckBox4: AppCompatCheckBox
    private lateinit var mCheckBox5: AppCompatCheckBox
    private lateinit var mCheckBox6: AppCompatCheckBox

    /**
     * Rows holding the checkboxes. onCreateView sets three of them to VISIBLE, rows 1 to 3 or rows
     * 4 to 6, depending on goal.
     */
    private lateinit var mLinear1: LinearLayout
    private lateinit var mLinear2: LinearLayout
    private lateinit var mLinear3: LinearLayout
    private lateinit var mLinear4: LinearLayout
    private lateinit var mLinear5: LinearLayout
    private lateinit var mLinear6: LinearLayout

    /**
     * The value sent by setWeekly on click. onCreateView sets it to the first box's value of the
     * shown group (-15 or 10) before any box is checked, and every checked box overwrites it.
     */
    var mWeeklyChange: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try
        {
            // The host activity must implement WizardInterface, otherwise the fragment cannot
            // report its result.
            mInterface = activity as WizardInterface
        }
        catch (e: ClassCastException)
        {
            // Rethrows with a message naming the activity and the required interface.
            throw ClassCastException(activity.toString() + " must implement " + WizardInterface::class.java.simpleName)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_wizard_weekly, container, false)

        val title = getString(R.string.wizard_weekly_title)
        mInterface.setTitle(title)

        mLinear1 = rootView.findViewById(R.id.wizard_weekly_linear_1)
        mLinear2 = rootView.findViewById(R.id.wizard_weekly_linear_2)
        mLinear3 = rootView.findViewById(R.id.wizard_weekly_linear_3)
        mLinear4 = rootView.findViewById(R.id.wizard_weekly_linear_4)
        mLinear5 = rootView.findViewById(R.id.wizard_weekly_linear_5)
        mLinear6 = rootView.findViewById(R.id.wizard_weekly_linear_6)

        mCheckBox1 = rootView.findViewById<AppCompatCheckBox>(R.id.goal_checkbox_weekly_1)
        mCheckBox2 = rootView.findViewById<AppCompatCheckBox>(R.id.goal_checkbox_weekly_2)
        mCheckBox3 = rootView.findViewById<AppCompatCheckBox>(R.id.goal_checkbox_weekly_3)
        mCheckBox4 = rootView.findViewById<AppCompatCheckBox>(R.id.goal_checkbox_weekly_4)
        mCheckBox5 = rootView.findViewById<AppCompatCheckBox>(R.id.goal_checkbox_weekly_5)
        mCheckBox6 = rootView.findViewById<AppCompatCheckBox>(R.id.goal_checkbox_weekly_6)

        val calculateButton = rootView.findViewById<AppCompatButton>(R.id.button_calculate)
        // Compares the goal with the lose string resource. Any other value, including null, takes
        // the else branch.
        if(mInterface.goal == getString(R.string.wizard_goal_lose))
        {
            // This default matches box 1's value even though no box is checked yet.
            mWeeklyChange = -15
            mLinear1.visibility = View.VISIBLE
            mLinear2.visibility = View.VISIBLE
            mLinear3.visibility = View.VISIBLE
            //when checking one, uncheck others and save the 'radiogroup' value
            // maintain the checking of only one
            mCheckBox1.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener
            {
                // Only a transition to checked does any work. Programmatic unchecks from sibling
                // listeners fire this listener but fall through. Example: tapping box 2 while box
                // 1 is checked sets -20 and unchecks box 1, whose listener then does nothing. It
                // also unchecks box 3, checkBoxesOneCheck finds box 2 checked, and 2 is stored. If
                // the user unchecks the current box, nothing runs, so all three boxes can be
                // unchecked while mWeeklyChange keeps its last value.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
                {
                    //if checked
                    if (mCheckBox1.isChecked)
                    {
                        mWeeklyChange = -15
                        mCheckBox2.isChecked = false
                        mCheckBox3.isChecked = false
                        checkBoxesOneCheck()
                        // Indices run in reverse for this group: box 1 passes 3, box 2 passes 2,
                        // box 3 passes 1.
                        SharedPrefs.setWeeklyChecked(activity, 3)
                    }
                }
            })
            //when checking one, uncheck others and save the 'radiogroup' value
            // maintain the checking of only one
            mCheckBox2.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
                {
                    //if checked
                    if (mCheckBox2.isChecked)
                    {
                        mWeeklyChange = -20
                        mCheckBox1.isChecked = false
                        mCheckBox3.isChecked = false
                        checkBoxesOneCheck()
                        SharedPrefs.setWeeklyChecked(activity, 2)
                    }
                }
            })
            //when checking one, uncheck others and save the 'radiogroup' value
            // maintain the checking of only one
            mCheckBox3.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
                {
                    //if checked
                    if (mCheckBox3.isChecked)
                    {
                        // The largest loss step. Values run -15, -20, -25 for boxes 1 to 3.
                        mWeeklyChange = -25
                        mCheckBox1.isChecked = false
                        mCheckBox2.isChecked = false
                        checkBoxesOneCheck()
                        SharedPrefs.setWeeklyChecked(activity, 1)
                    }
                }
            })
        }
        else
        {
            mLinear4.visibility = View.VISIBLE
            mLinear5.visibility = View.VISIBLE
            mLinear6.visibility = View.VISIBLE
            // This default matches box 4's value.
            mWeeklyChange = 10
            //when checking one, uncheck others and save the 'radiogroup' value
            // maintain the checking of only one
            mCheckBox4.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
                {
                //if checked
                    if (mCheckBox4.isChecked)
                    {
                        // Values run 10, 15, 20 for boxes 4 to 6, and the indices passed are 5, 6,
                        // 7.
                        mWeeklyChange = 10
                        mCheckBox5.isChecked = false
                        mCheckBox6.isChecked = false
                        checkBoxesTwoCheck()
                        SharedPrefs.setWeeklyChecked(activity, 5)
                    }
                }
            } )
            //when checking one, uncheck others and save the 'radiogroup' value
            // maintain the checking of only one
            mCheckBox5.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
                {
                    //if checked
                    if (mCheckBox5.isChecked)
                    {
                        mWeeklyChange = 15
                        mCheckBox4.isChecked = false
                        mCheckBox6.isChecked = false
                        checkBoxesTwoCheck()
                        SharedPrefs.setWeeklyChecked(activity, 6)
                    }
                }
            })
            //when checking one, uncheck others and save the 'radiogroup' value
            // maintain the checking of only one
            mCheckBox6.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
                {
                    //if checked
                    if (mCheckBox6.isChecked)
                    {
                        mWeeklyChange = 20
                        mCheckBox4.isChecked = false
                        mCheckBox5.isChecked = false
                        checkBoxesTwoCheck()
                        SharedPrefs.setWeeklyChecked(activity, 7)
                    }
                }
            })
        }

        //If the button is clicked, pass the chosen weekly change to the wizard
        calculateButton.setOnClickListener(object :View.OnClickListener {

            // Reads mWeeklyChange when the click happens, so the last checked box or the group
            // default is what gets sent.
            override fun onClick(it: View?)
            {
                mInterface.setWeekly(mWeeklyChange)
            }
        } )
        return rootView
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }


    /**
     * Checks box 1 when none of boxes 1 to 3 is checked. Setting it fires box 1's listener, which
     * sets -15 and passes 3 to SharedPrefs.
     */
    private fun checkBoxesOneCheck()
    {
        if (!mCheckBox3.isChecked && !mCheckBox1.isChecked && !mCheckBox2.isChecked)
        {
            mCheckBox1.isChecked = true
        }
    }

     /**
      * Checks box 4 when none of boxes 4 to 6 is checked. Box 4's listener then sets 10 and passes
      * 5.
      */
     private fun checkBoxesTwoCheck()
     {
         if (!mCheckBox4.isChecked && !mCheckBox5.isChecked && !mCheckBox6.isChecked)
         {
             mCheckBox4.isChecked = true
         }
     }

    companion object {
        /**
         * The class's simple name, for use as a log tag.
         */
        val LOG_TAG: String = FragmentWizardWeekly::class.java.simpleName

        /**
         * Takes no arguments and sets no bundle. All setup comes from the host activity through
         * WizardInterface.
         */
        fun newInstance() = FragmentWizardWeekly()
    }
}
