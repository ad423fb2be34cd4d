/*
 * Maps rows of the strength benchmark Parse class onto typed Kotlin properties. Each property
 * reads its column with getString or getInt and writes it with put, using the key strings kept in
 * the companion object. A row pairs an exercise, a gender and a bodyweight with five Int values,
 * one for each level from beginner to elite.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * Ties this subclass to the server class of this exact spelling, which must stay equal to
 * STRENGTHSTANDARDS below.
 */
@ParseClassName("StrenghtStandards")
class ParseStrengthStandards : ParseObject() {

    // Table columns
    var exercise: String
        get() = getString(ParseStrengthStandards.exercise)
        set(value) {
            put(ParseStrengthStandards.exercise, value)
        }

    var gender: String
        get() = getString(ParseStrengthStandards.gender)
        set(value) {
            put(ParseStrengthStandards.gender, value)
        }

    /**
     * getInt reads a missing or non-numeric column as 0, so every Int property here returns 0 for
     * an unset value rather than failing.
     */
    var bodyweight: Int
        get() = getInt(ParseStrengthStandards.bodyweight)
        set(value) {
            put(ParseStrengthStandards.bodyweight, value)
        }

    var beginner: Int
        get() = getInt(ParseStrengthStandards.beginner)
        set(value) {
            put(ParseStrengthStandards.beginner, value)
        }

    var novice: Int
        get() = getInt(ParseStrengthStandards.novice)
        set(value) {
            put(ParseStrengthStandards.novice, value)
        }

    var intermediate: Int
        get() = getInt(ParseStrengthStandards.intermediate)
        set(value) {
            put(ParseStrengthStandards.intermediate, value)
        }

    var advanced: Int
        get() = getInt(ParseStrengthStandards.advanced)
        set(value) {
            put(ParseStrengthStandards.advanced, value)
        }

    var elite: Int
        get() = getInt(ParseStrengthStandards.elite)
        set(value) {
            put(ParseStrengthStandards.elite, value)
        }

    // Object columns
    companion object {
        /**
         * Class name used when a query is built by name rather than by class; it must match the
         * annotation above character for character.
         */
        const val STRENGTHSTANDARDS = "StrenghtStandards"
        /**
         * The three built-in columns every Parse object has; no property in this class reads them.
         */
        const val objectId = "objectId"
        const val createdAt = "createdAt"
        const val updatedAt = "updatedAt"

        /**
         * Column keys are case-sensitive on the server, so these capitalised strings must match
         * the stored column names.
         */
        const val exercise = "Exercise"
        const val gender = "Gender"
        const val bodyweight = "Bodyweight"
        const val beginner = "Beginner"
        const val novice = "Novice"
        const val intermediate = "Intermediate"
        const val advanced = "Advanced"
        const val elite = "Elite"
    }

}
