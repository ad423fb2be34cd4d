package com.ellelin.bodycal.wizard.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.DietPlan

/**
 * itemClick receives the bound position together with its DietPlan, so the caller need not look
 * the item up again.
 */
class WizardDietPlanAdapter(private val arrayList: List<DietPlan>, private val context: Context, val itemClick: (Int, DietPlan) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //this method is used for setting our beautiful cardview :)
        val v = LayoutInflater.from(context).inflate(R.layout.item_wizard_nutrition, parent, false)
        return DietPlanHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        //this method is for binding data to the views that we get from above method
        val holder = viewHolder as DietPlanHolder
        val item = this.arrayList[position]

        //set the data in items
        holder.titleTextView.text = item.name
        // For fat 30, carbs 40, protein 30 this gives "(<fats>:30% <carbs>:40% <protein>:30%)",
        // then the description on the next line.
        val tempString = "(" + context.getString(R.string.common_fats) + ":" + item.fat + "% " + context.getString(R.string.common_carbs) + ":" + item.carbs + "% " + context.getString(R.string.common_protein) + ":" + item.protein + "%)" + "\n" + item.description
        holder.textView.text = tempString

        holder.cardView
        // The listener is replaced on every bind, so a recycled card never reports an earlier
        // item.
        holder.cardView.setOnClickListener { itemClick(position, item) }
    }

    override fun getItemCount(): Int {
        //return the number of the items in the list
        return arrayList.size
    }

    // Holder
    class DietPlanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: LinearLayout = itemView.findViewById(R.id.card_view)
        val textView: TextView = itemView.findViewById(R.id.description)
        val titleTextView: TextView = itemView.findViewById(R.id.title)

    }
}
