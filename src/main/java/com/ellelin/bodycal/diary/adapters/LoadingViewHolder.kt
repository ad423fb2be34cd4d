/*
 * Row holder that looks up progress_bar_loading once, when it is created, and exposes it as
 * progressBar.
 */
package com.ellelin.bodycal.diary.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import com.ellelin.bodycal.R

class LoadingViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
     val progressBar  = itemView.findViewById(R.id.progress_bar_loading) as ProgressBar
 }
