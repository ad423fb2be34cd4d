package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.MainInterface

/**
 * Overview tab for one diary day. It must be nested inside a parent fragment that implements
 * FoodDiaryDayInterface, and hosted by an activity that implements MainInterface.
 */
class FragmentFoodDiaryOverview : Fragment()
{

	/**
	 * Both interfaces are set in onCreate. Reading either one before then throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var mInterface: MainInterface
	private lateinit var mFoodDayInterface: FoodDiaryDayInterface

	//Dimension overview inflater
	private lateinit var mTransitionsLinear: ViewGroup
	private lateinit var mTextGoal: TextView
	private lateinit var mTextConsumed: TextView
	private lateinit var mTextBurnt: TextView
	private lateinit var mTextRemaining: TextView
	//Breakdown details
	private lateinit var mTextMacroDV0: TextView
	private lateinit var mTextMacroDV1: TextView
	private lateinit var mTextMacroDV2: TextView
	private lateinit var mTextMacroDV3: TextView
	private lateinit var mTextMacroDV4: TextView
	private lateinit var mTextMacroDV5: TextView
	private lateinit var mTextMacroDV6: TextView
	private lateinit var mTextMacroDV7: TextView
	private lateinit var mTextMacroDV8: TextView
	private lateinit var mTextMacroDV9: TextView
	private lateinit var mTextMacroDV10: TextView
	private lateinit var mTextMacroDV11: TextView
	private lateinit var mTextMacroDV12: TextView
	private lateinit var mTextMacroDV13: TextView
	private lateinit var mTextMacroDV14: TextView
	private lateinit var mTextMacroDV15: TextView
	private lateinit var mTextMacroDV16: TextView
	private lateinit var mTextMacroDV17: TextView
	private lateinit var mTextMacroDV18: TextView
	private lateinit var mTextMacroDV19: TextView
	private lateinit var mTextMacroDV20: TextView
	private lateinit var mTextMacroDV21: TextView
	private lateinit var mTextMacroDV22: TextView
	private lateinit var mTextMacroDV23: TextView
	private lateinit var mTextMacroDV24: TextView
	private lateinit var mTextMacroDV25: TextView
	private lateinit var mTextMacroDV26: TextView
	private lateinit var mTextMacroDV29: TextView
	private lateinit var mTextMacroDV30: TextView
	private lateinit var mTextMacroDV31: TextView
	private lateinit var mTextMacroDV32: TextView
	private lateinit var mTextMacroDV33: TextView
	private lateinit var mTextMacroDV34: TextView
	private lateinit var mTextMacroDV35: TextView
	private lateinit var mTextMacroDV36: TextView

	//AMOUNTS
	private lateinit var mTextMacroAmount0: TextView

	private lateinit var mTextMacroAmount1: TextView
	private lateinit var mTextMacroAmount2: TextView
	private lateinit var mTextMacroAmount3: TextView
	private lateinit var mTextMacroAmount4: TextView
	private lateinit var mTextMacroAmount5: TextView
	private lateinit var mTextMacroAmount6: TextView
	private lateinit var mTextMacroAmount7: TextView
	private lateinit var mTextMacroAmount8: TextView
	private lateinit var mTextMacroAmount9: TextView
	private lateinit var mTextMacroAmount10: TextView
	private lateinit var mTextMacroAmount11: TextView
	private lateinit var mTextMacroAmount12: TextView
	private lateinit var mTextMacroAmount13: TextView
	private lateinit var mTextMacroAmount14: TextView
	private lateinit var mTextMacroAmount15: TextView
	private lateinit var mTextMacroAmount16: TextView
	private lateinit var mTextMacroAmount17: TextView
	private lateinit var mTextMacroAmount18: TextView
	private lateinit var mTextMacroAmount19: TextView
	private lateinit var mTextMacroAmount20: TextView
	private lateinit var mTextMacroAmount21: TextView
	private lateinit var mTextMacroAmount22: TextView
	private lateinit var mTextMacroAmount23: TextView
	private lateinit var mTextMacroAmount24: TextView
	private lateinit var mTextMacroAmount25: TextView
	private lateinit var mTextMacroAmount26: TextView
	private lateinit var mTextMacroAmount27: TextView
	private lateinit var mTextMacroAmount28: TextView
	private lateinit var mTextMacroAmount29: TextView
	private lateinit var mTextMacroAmount30: TextView
	private lateinit var mTextMacroAmount31: TextView
	private lateinit var mTextMacroAmount32: TextView
	private lateinit var mTextMacroAmount33: TextView
	private lateinit var mTextMacroAmount34: TextView
	private lateinit var mTextMacroAmount35: TextView
	private lateinit var mTextMacroAmount36: TextView
	private lateinit var mProgressMacro9: ProgressBar

	/**
	 * The casts run in onCreate, so a wrong host or parent fails as soon as the fragment is
	 * created, not later when an interface method is first called.
	 */
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		//Check if the parent implements the interface
		try
		{
			// A null activity also lands in the catch. Kotlin's cast of null to a non-null type
			// throws TypeCastException, which is a ClassCastException.
			mInterface = activity as MainInterface
		} catch (e: ClassCastException)
		{
			// The original exception is not passed on as the cause, so the stack trace starts
			// here.
			throw ClassCastException(LOG_TAG + " must implement " + MainActivity::class.java.simpleName)
		}
		// This runs only after the activity check passes. A fragment added directly to an activity
		// has no parentFragment, and this cast then fails.
		try
		{
			mFoodDayInterface = parentFragment as FoodDiaryDayInterface
		} catch (e: ClassCastException)
		{
			throw ClassCastException(LOG_TAG + " must implement " + FragmentFoodDiaryDay::class.java.simpleName)
		}
	}

	companion object
	{
		val LOG_TAG = FragmentFoodDiaryOverview.javaClass.simpleName
		// Lets Java callers use FragmentFoodDiaryOverview.newInstance() without going through
		// Companion.
		@JvmStatic
		fun newInstance(): FragmentFoodDiaryOverview
		{
			// Takes no arguments, so there is no Bundle to restore. The framework can rebuild the
			// fragment through the empty constructor alone.
			return FragmentFoodDiaryOverview()
		}
	}

}// Required empty public constructor
