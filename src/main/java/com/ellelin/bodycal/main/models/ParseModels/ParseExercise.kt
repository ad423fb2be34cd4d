/*
 * Maps one row of the Parse class Exercise onto a ParseObject subclass: a name plus four integer
 * columns. Each property reads with getString or getInt and writes with put under its companion
 * key, and changes stay local until the object is saved.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject

// EXERCISE

@ParseClassName(ParseExercise.EXERCISE)
class ParseExercise: ParseObject() {

    companion object {

        const val EXERCISE = "Exercise"

        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"

        const val exercise = "Name"
        const val oneHundredThirtyPounds = "OneHundredThirtyPounds"
        const val oneHundredFiftyFivePounds = "OneHundredFiftyFivePounds"
        const val oneHundredEightyPounds = "OneHundredEightyPounds"
        const val twoHundredFivePounds = "TwoHundredFivePounds"
        const val status = "Status"

    }

    /**
     * Throws on read when Name is absent, since getString yields null and the declared type is
     * non-null.
     */
    var exercise: String
        get() {
            return getString(ParseExercise.exercise)
        }
        set(value) {
            put(ParseExercise.exercise, value)
        }

    /**
     * getInt gives 0 for an absent or non-numeric value, so an unset column and a stored zero read
     * alike. A stored 4.9 reads as 4 because the Number is truncated to an int, and the same holds
     * for the three columns below.
     */
    var oneHundredThirtyPounds: Int
        get() {
            return getInt(ParseExercise.oneHundredThirtyPounds)
        }
        set(value) {
            put(ParseExercise.oneHundredThirtyPounds, value)
        }

    var oneHundredFiftyFivePounds : Int
        get() {
            return getInt(ParseExercise.oneHundredFiftyFivePounds)
        }
        set(value) {
            put(ParseExercise.oneHundredFiftyFivePounds, value)
        }

    var oneHundredEightyPounds: Int
        get() {
            return getInt(ParseExercise.oneHundredEightyPounds)
        }
        set(value) {
            put(ParseExercise.oneHundredEightyPounds, value)
        }

    var twoHundredFivePounds: Int
        get() {
            return getInt(ParseExercise.twoHundredFivePounds)
        }
        set(value) {
            put(ParseExercise.twoHundredFivePounds, value)
        }
}
