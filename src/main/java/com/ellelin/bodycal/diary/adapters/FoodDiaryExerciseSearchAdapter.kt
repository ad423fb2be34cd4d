/*
 * Lists exercise search results, each with an estimated calorie figure for the user's body weight,
 * and signals when more results should be fetched. The init block attaches a scroll listener to
 * the given RecyclerView. When the last visible row comes within visibleThreshold of the end, the
 * listener calls the load more listener and sets isLoading, which stays set until the caller calls
 * setLoaded. Entries with a null objectId are drawn as loading rows. A tap on any other row shows
 * that row's progress bar and passes the exercise to itemClick.
 */
package com.ellelin.bodycal.diary.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ellelin.bodycal.R
import com.ellelin.bodycal.diary.interfaces.OnLoadMoreListener
import com.ellelin.bodycal.main.models.ParseModels.ParseExercise
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.Utils

/**
 *
 * Adapter used to populate the lists for exercises in the exercise search. More items are
 * requested through the load more listener when the list is scrolled near its end.
 *
 * */

class FoodDiaryExerciseSearchAdapter(mRecyclerView: RecyclerView, private val bodyWeightInLbs: Double, private val arrayList: List<ParseExercise>, private val context: Context, val itemClick: (ParseExercise) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * These are the row type codes. getItemViewType returns one of them and onCreateViewHolder
     * branches on it.
     */
    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1

    /**
     * Both counters are refreshed from the layout manager on every scroll event before the load
     * check runs.
     */
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * Blocks repeated load requests while one is pending. The scroll listener sets it and only
     * setLoaded clears it.
     */
    private var isLoading: Boolean = false

    private var mOnLoadMoreListener: OnLoadMoreListener? = null
    /**
     * Sets how many rows from the end trigger loading. With 20 items, loading starts once the last
     * visible position reaches 15, since 20 <= 15 + 5.
     */
    private var visibleThreshold = 5

    /**
     * The scroll listener reads this field on each event, so a listener set after construction is
     * still used.
     */
    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener){
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }

    override fun getItemViewType(position: Int): Int {
        // A null objectId marks a placeholder entry, which is drawn as a loading row instead of an
        // exercise.
        return if (arrayList[position].objectId == null){
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == VIEW_TYPE_ITEM) {
            val v = LayoutInflater.from(context).inflate(R.layout.item_food_diary_exercise_search_item, parent, false)
            val v1 = ExerciseHolder(v)
            // Fonts and the progress tint are applied once, when the holder is created, rather
            // than on every bind.
            v1.name.typeface = Utils.getBodyBoldFont(context)
            v1.cals.typeface = Utils.getBodyBoldFont(context)
            v1.description.typeface = Utils.getBodyItalicFont(context)
            v1.progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            viewHolder = v1
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false)
            viewHolder = LoadingViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Only exercise holders get data. Loading holders just have their spinner set to
        // indeterminate.
        if (viewHolder is ExerciseHolder) {
        val holder = viewHolder

        val exercise = arrayList[position]

        val exerciseName = exercise.exercise
        holder.name.text = exerciseName


        // Weight preference codes: 0 is kilograms, 1 is pounds, 2 is stone plus pounds. Any other
        // value prints raw pounds with a literal "LBS".
        val weightsPref = SharedPrefs.getWeightPrefs(context)
        when (weightsPref) {
            //LBS
            1 -> {
                var tempDescription = context.getString(R.string.exercise_search_estimated) + " " + bodyWeightInLbs + " " + context.getString(R.string.measurement_lbs)
                holder.description.text = tempDescription
            }
            //KG
            0 -> {
                var tempDescription = context.getString(R.string.exercise_search_estimated) + " " + MeasurementConversions.convertLBtoKG(bodyWeightInLbs) + " " + context.getString(R.string.measurement_kg)
                holder.description.text = tempDescription
            }
            //ST
            2 -> {
                // convertLBtoST is read at index 0 for stone and at index 1 for the remaining
                // pounds, and each value is cut to a whole number with toInt.
                var tempDescription = context.getString(R.string.exercise_search_estimated) + " " + MeasurementConversions.convertLBtoST(bodyWeightInLbs)[0].toInt() + " " + context.getString(R.string.measurement_st) + " " +  MeasurementConversions.convertLBtoST(bodyWeightInLbs)[1].toInt() + " " + context.getString(R.string.measurement_lbs) + " " + context.getString(R.string.Lbs)
                holder.description.text = tempDescription
            }
            else -> {
                var tempDescription = context.getString(R.string.exercise_search_estimated) + " " + bodyWeightInLbs + " LBS"
                holder.description.text = tempDescription
            }
        }

        /**
         * Calculates the amount of calories for the exercise searched
         *
         * */
        if (bodyWeightInLbs < 155) {
            // Weight bands pick the column. Under 155 lbs uses the 130 lb value, 155 to under 180
            // the 155 lb value, 180 to under 205 the 180 lb value, and 205 or more the 205 lb
            // value. For example, 170 lbs shows oneHundredFiftyFivePounds.
            holder.cals.text = "" + exercise.oneHundredThirtyPounds
        } else if (bodyWeightInLbs < 180) {
            holder.cals.text = "" + exercise.oneHundredFiftyFivePounds
        } else if (bodyWeightInLbs < 205) {
            holder.cals.text = "" + exercise.oneHundredEightyPounds
        } else {
            holder.cals.text = "" + exercise.twoHundredFivePounds
        }

        holder.container
        // Hides any spinner left visible by an earlier tap on a reused holder before this row is
        // shown.
        holder.progress.visibility = View.GONE

        // The click listener is replaced on every bind, so it always captures the exercise at the
        // current position.
        holder.container.setOnClickListener({

            //Run the function
            holder.progress.visibility = View.VISIBLE
            holder.progress.animate()
            itemClick(exercise)

            })

        } else {
            (viewHolder as LoadingViewHolder).progressBar.isIndeterminate = true
        }

    }

    /**
     * Call this after a requested page has been added. Until then, the scroll listener does not
     * ask for more items.
     */
    fun setLoaded() {
        isLoading = false
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    class ExerciseHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.item_exercise_diary_search_tem_container)
        val name: TextView = itemView.findViewById<TextView>(R.id.exercise_name)
        val description: TextView = itemView.findViewById<TextView>(R.id.exercise_description)
        val cals: TextView = itemView.findViewById<TextView>(R.id.exercise_list_done)
        var progress: ProgressBar = itemView.findViewById<ProgressBar>(R.id.item_progress)
    }

    init {
        // The cast needs the RecyclerView to already have a LinearLayoutManager when the adapter
        // is built; otherwise construction throws.
        val linearLayoutManager: LinearLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalItemCount = linearLayoutManager.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()

                    // This runs on every scroll, upward ones included. isLoading limits the
                    // callback to one call per pending load.
                    if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener!!.onLoadMore()
                        }
                        isLoading = true
                    }
                }
            })
    }

}
