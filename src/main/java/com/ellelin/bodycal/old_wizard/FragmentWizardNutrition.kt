/*
 * Shows the diet plans read from DataSourceDietPlan in a list. Tapping a plan passes its fat,
 * carbs and protein to the host activity through WizardInterface and saves the tapped position in
 * SharedPrefs. The custom button asks the host to go to custom entry. onCreate binds the activity
 * to that interface before onCreateView uses it.
 */
package com.ellelin.bodycal.old_wizard

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceDietPlan
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.wizard.adapters.WizardDietPlanAdapter
import com.ellelin.bodycal.wizard.interfaces.WizardInterface

class FragmentWizardNutrition : Fragment() {


    private lateinit var mInterface: WizardInterface
    private lateinit var mRecyclerView: RecyclerView

    companion object {
        val LOG_TAG = FragmentWizardNutrition::class.java.simpleName
        fun newInstance() = FragmentWizardNutrition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        try {
            // Fails with a message naming the activity when the host does not implement
            // WizardInterface.
            mInterface = activity as WizardInterface
        } catch (ce: ClassCastException) {
            throw ClassCastException(getActivity().toString()
                    + " must implement " + WizardInterface::class.java.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_wizard_nutrition_list, container, false)
        // With no context the view is returned without a title, list adapter or button listener.
        context?.let {
            val dataSourceDietPlan = DataSourceDietPlan(it)
            // The plans are read once each time the view is created.
            val dietplanlist = dataSourceDietPlan.getAllItems

            mInterface.setTitle(getString(R.string.wizard_nutrition_title))

            mRecyclerView = rootView.findViewById(R.id.recycler_view)
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mRecyclerView.adapter = WizardDietPlanAdapter(
                    dietplanlist,
                    it,
                    { position, dietplan ->
                        mInterface.setNutrition(dietplan.fat, dietplan.carbs, dietplan.protein)
                        // Stores the position the adapter reports for the tapped plan, after its
                        // macros have been passed on.
                        SharedPrefs.setMacroSelection(activity, position)
                    })

            val customButton: AppCompatButton = rootView.findViewById(R.id.button_custom)
            customButton.setOnClickListener {
                mInterface.goToCustom()
            }
        }
        return rootView
    }

    /**
     * Both lifecycle overrides only call the superclass.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
