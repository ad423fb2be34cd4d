package com.ellelin.bodycal.settings

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [MainInterface] interface.
 * Use the [FragmentBodyCalSettings.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class FragmentBodyCalSettings : Fragment() {

    //////////////////////
    // Fragment Lifecycle
    //////////////////////
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // This screen currently inflates only a blank layout.
        return inflater.inflate(R.layout.fragment_blank, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, mDateString stays an empty string.
        arguments?.let {
            mDateString = it.getString(FragmentFoodDiaryDay.ARG_DATE_STRING)
        }

        try {
            // The host activity must implement MainInterface, otherwise creation fails with a
            // message.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + MainActivity::class.java.simpleName)
        }
    }


    ///////////////////
    // Static Interface
    ///////////////////
    companion object {
        val LOG_TAG: String = FragmentBodyCalSettings::class.java.simpleName

        var ARG_DATE_STRING = "date_string"
            /**
             * Other classes can read this key but cannot reassign it.
             */
            private set

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param dateString Parameter 1.
         * @return A new instance of fragment FragmentBodyCalSettings.
         */
        fun newInstance(dateString: String?): FragmentBodyCalSettings {
            val fragment = FragmentBodyCalSettings()
            val args = Bundle()
            // A null dateString is stored as-is under this key.
            args.putString(ARG_DATE_STRING, dateString)
            fragment.arguments = args
            return fragment
        }
    }

    private var mDateString = ""

    // Interface
    private var mInterface: MainInterface? = null
}
