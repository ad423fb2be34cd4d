/*
 * Binds each FoodDiaryFoodItem to a row from item_food_diary_search_item, showing its name, a
 * confirmed icon, the brand with optional gram text, and its energy. A click on a row shows that
 * row's spinner and passes the item to the itemClick callback the caller supplied.
 */
package com.ellelin.bodycal.diary.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryFoodItem

class FoodDiarySearchRecentAdapter(private val arrayList: List<FoodDiaryFoodItem>, private val context: Context, val itemClick: (FoodDiaryFoodItem) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_food_diary_search_item, parent, false)
        val v = FoodHolder(view)
        // The tint is set once when the holder is created, because recycled holders keep the same
        // ProgressBar.
        v.progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
        return v
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as FoodHolder
        val item = arrayList[position]
        // When name is null, the name, icon and text updates are all skipped, but the spinner
        // reset and click handler below still run.
        item.name?.let()
        {
            holder.name.text = item.name

            // Only the exact string "Yes" shows the icon, and any other value clears it so a
            // recycled row does not keep it.
            if(item.confirmed.equals("Yes"))
                holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_food_confirmed,0,0,0 )
            else
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0 )

            val g =item.grams_Other
            var gramDs = ""
            // For example, grams_Other 150.7 with description "cup" gives ", 150 <calories_in
            // text> cup", since toInt truncates.
            if( item.gram_Description_Other != null && !item.gram_Description_Other.equals("") && g!=null && g !=0.0 )
            {
                gramDs =  ", ${g.toInt()} ${context.getString(R.string.calories_in)} ${item.gram_Description_Other}"

            }

            var tempDescription = item.brand + gramDs

            holder.description.text = tempDescription
            tempDescription = ""+item.energyKCal?.toInt()
            holder.cals.text =  tempDescription

        }

        // The spinner is hidden on every bind, so a spinner shown by an earlier click does not
        // carry over to a reused row.
        holder.progress.visibility = View.GONE
        // Each bind replaces the listener, so a click passes the item now bound to this row.
        holder.container.setOnClickListener {
            holder.progress.visibility = View.VISIBLE
            holder.progress.animate()
            itemClick(item)
        }
    }

    override fun getItemCount(): Int = arrayList.size

    class FoodHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        val container:LinearLayout = itemView.findViewById(R.id.item_food_diary_search_tem_container)
        val name:TextView = itemView.findViewById(R.id.food_name)
        val description: TextView = itemView.findViewById(R.id.food_description)
        val cals: TextView = itemView.findViewById(R.id.food_list_done)
        var progress: ProgressBar = itemView.findViewById(R.id.item_progress)
    }
}
