/*
 * Adapts a list of food search results to a RecyclerView, with paging as the user scrolls. Items
 * whose objectId is null are drawn as a loading row; all other items are drawn as a food row
 * showing name, brand, serving and calories. A scroll listener on the RecyclerView calls the
 * load-more listener once the end of the list comes near, then stops firing until the caller calls
 * setLoaded after appending results. Tapping a food row shows its spinner and passes the item to
 * itemClick.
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
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryFoodItem

class FoodDiarySearchAdapter(mRecyclerView: RecyclerView, private val arrayList: ArrayList<ParseFoodDiaryFoodItem>, private val context: Context, val itemClick: (ParseFoodDiaryFoodItem) -> (Unit)) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private var visibleThreshold = 5
    /**
     * Both counts are refreshed from the layout manager on every scroll event before the threshold
     * test.
     */
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * Set when a load is requested and cleared only by setLoaded, so only one load request is made
     * per batch.
     */
    private var isLoading: Boolean = false
    private var mOnLoadMoreListener: OnLoadMoreListener? = null

    private val VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1


    /**
     * The RecyclerView must already have a LinearLayoutManager when the adapter is built, or the
     * cast below throws.
     */
    init {

        val linearLayoutManager = mRecyclerView
                .layoutManager as LinearLayoutManager

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // With 20 items and item 15 as the last visible one, 20 <= 15 + 5 fires a load; at
                // item 14 it does not. The flag is set even when no listener is registered.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener!!.onLoadMore()
                    }
                    isLoading = true
                }
            }
        })


    }


    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }

    /**
     * A placeholder entry with a null objectId, appended to the list, is what shows the loading
     * spinner at the bottom.
     */
    override fun getItemViewType(position: Int): Int {
        val o = arrayList[position]

        return if (o.objectId == null) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val vh: RecyclerView.ViewHolder


        if (viewType == VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_food_diary_search_item, parent, false)
            val v = FoodHolder(view)
            // Tints the row's spinner with the primary color; SRC_IN keeps the spinner's shape and
            // replaces only its color.
            v.progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            vh = v
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false)
            vh = LoadingViewHolder(view)


        }

        return vh

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder is FoodHolder) {

            val holder = viewHolder

            val item = arrayList[position]

            val name = item.name

            // A row whose name is null keeps the text and drawable its view held before; only the
            // spinner and click listener below are reset.
            if (name != null) {
                holder.name.text = name
                if (item.confirmed == "Yes") {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_food_confirmed, 0, 0, 0)
                } else {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                var perServing = ""

                // The serving suffix needs a non-empty description and a non-zero gram amount,
                // e.g. 30.0 and "1 slice" give ", 30.0 in 1 slice".
                if (item.gram_Description_Other != null && !item.gram_Description_Other.equals("", ignoreCase = false) && item.grams_Other != null
                        && item.grams_Other != 0.0) {
                    perServing = ", " + item.grams_Other + " in " + item.gram_Description_Other
                }

                val tempDescription = item.brand + perServing

                holder.description.text = tempDescription

                // toInt truncates rather than rounds, so 250.7 kcal shows as "250".
                val tempCals = "" + item.energyKCal?.toInt()

                holder.cals.text = tempCals

            }


            // Hidden on every bind, so a recycled row does not keep the spinner from an earlier
            // tap.
            holder.progress.visibility = View.GONE

            // The listener captures the item bound at this position.
            holder.container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    holder.progress.visibility = View.VISIBLE
                    holder.progress.animate()
                    itemClick.invoke(item)
                }
            })
        } else {
            // Any holder that is not a FoodHolder was created for the loading view type.
            val loadingViewHolder = viewHolder as LoadingViewHolder
            loadingViewHolder.progressBar.setIndeterminate(true)
        }


    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Call after new results are added, so that the next scroll near the end can request another
     * batch.
     */
    fun setLoaded() {
        isLoading = false
    }


    /**
     * Views are looked up once, when the holder is created, and reused on each bind.
     */
    class FoodHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.item_food_diary_search_tem_container)
        val name: TextView = itemView.findViewById(R.id.food_name)
        val description: TextView = itemView.findViewById(R.id.food_description)
        val cals: TextView = itemView.findViewById(R.id.food_list_done)
        var progress: ProgressBar = itemView.findViewById(R.id.item_progress)

    }
}
