/*
 * Shows a placeholder screen for the goal area, picking one of two messages from a boolean passed
 * in the fragment arguments. newInstance stores the flag in a Bundle, onCreate reads it back and
 * requires the hosting activity to implement MainInterface, and onCreateView inflates the layout
 * and sets the text. A fragment built without newInstance keeps the flag false and shows the
 * general empty message.
 */
package com.ellelin.bodycal.goal.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface

/**
 * A simple [Fragment] subclass.
 * Use the [FragmentGoalEmpty.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class FragmentGoalEmpty : Fragment() {

    private var mInterface: MainInterface? = null
    /**
     * Stays false when no arguments are set, which selects the general empty message.
     */
    private var mDataLogged: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mDataLogged = it.getBoolean(ARG_DATA_LOGGED)
        }

        // Creation fails at once if the hosting activity does not implement MainInterface; the
        // message names MainActivity as the expected host.
        mInterface = activity as? MainInterface ?: throw ClassCastException(LOG_TAG + " must implement " + MainActivity::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_goal_empty, container, false)

        val mainText = view.findViewById<AppCompatTextView>(R.id.text_empty)

        if (mDataLogged) {
            // This is for showing that the user has not logged data for the necessary timeframe
            mainText.text = getString(R.string.goal_empty_timeframe)
        } else if (!mDataLogged) {
            // No data logged at all, so the general empty message is shown.
            mainText.text = getString(R.string.goal_empty)
        }

        return view
    }

    companion object {
        val LOG_TAG: String = FragmentGoalEmpty::class.java.simpleName
        /**
         * Key shared by newInstance, which writes the flag, and onCreate, which reads it; the
         * private setter keeps it from changing outside this class.
         */
        var ARG_DATA_LOGGED = "data_logged"
            private set

        fun newInstance(dataLogged: Boolean): FragmentGoalEmpty {
            val fragment = FragmentGoalEmpty()
            val args = Bundle()
            args.putBoolean(ARG_DATA_LOGGED, dataLogged)
            fragment.arguments = args
            return fragment
        }
    }
}
