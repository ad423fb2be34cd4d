/*
 * Supplies rows for a list of meals, one per list entry, using the same row layout as the food
 * search list. Each row's spinner is tinted with the primary color when the row is created.
 * Binding casts the holder to FoodHolder and reads the meal at that position.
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
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryMeal

class FoodDiarySearchMealAdapter(private val arrayList: List<FoodDiaryMeal>, private val context: Context, val itemClick: (FoodDiaryMeal) -> (Unit)) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        // The row is inflated into the parent without being attached to it; RecyclerView attaches
        // it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_food_diary_search_item, parent, false)
        val v = FoodHolder(view)
        // SRC_IN swaps the spinner's color for the primary color and keeps its shape.
        v.progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)


        return v

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, which builds only FoodHolder instances.
        val holder: FoodHolder = viewHolder as FoodHolder

        val meal = arrayList[position]


    }

    override fun getItemCount(): Int {
        return arrayList.size
    }


    /**
     * Holds the row's views, looked up once when the holder is built.
     */
    class FoodHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.item_food_diary_search_tem_container)
        val name: TextView = itemView.findViewById(R.id.food_name)
        val description: TextView = itemView.findViewById(R.id.food_description)
        val cals: TextView = itemView.findViewById(R.id.food_list_done)
        var progress: ProgressBar = itemView.findViewById(R.id.item_progress)

    }
}
