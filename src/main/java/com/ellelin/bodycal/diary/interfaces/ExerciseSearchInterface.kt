/*
 * Single callback that hands its implementer an object id string.
 */
package com.ellelin.bodycal.diary.interfaces

interface ExerciseSearchInterface {
    fun goToDetailFragment(objectId:String)
}
