/*
 * Callbacks that pass an object id to its implementer or request adding food.
 */
package com.ellelin.bodycal.diary.interfaces

interface FoodSearchInterface {
    fun goToDetailFragment(objectId:String)
    fun addFood()
}
