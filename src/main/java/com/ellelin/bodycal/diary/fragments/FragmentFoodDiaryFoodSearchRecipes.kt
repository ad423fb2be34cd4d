/*
 * Inflates the shared search base layout and fills in nothing. newInstance stores a page number in
 * the fragment's arguments, and onCreate reads it back into mPage.
 */
package com.ellelin.bodycal.diary.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ellelin.bodycal.R

class FragmentFoodDiaryFoodSearchRecipes : Fragment() {
    private var mPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If there are no arguments, mPage stays 0, and getInt also returns 0 when the key is
            // missing.
            mPage = it.getInt(ARG_PAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_food_diary_search_base_fragment, container, false)
    }

    companion object {

        /**
         * The private setter lets other code read this key but not change it, so newInstance and
         * onCreate use the same key.
         */
        var ARG_PAGE = "ARG_PAGE"
            private set

        fun newInstance(page: Int): FragmentFoodDiaryFoodSearchRecipes {
            val args = Bundle()
            args.putInt(ARG_PAGE, page)
            val fragment = FragmentFoodDiaryFoodSearchRecipes()
            fragment.arguments = args
            return fragment
        }
    }


}
