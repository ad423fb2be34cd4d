/*
 * Maps one row of the Parse class Diet_Plans onto a ParseObject subclass whose typed properties
 * read and write fields under the key strings held in the companion. Setters only change the local
 * object, and nothing reaches the server until a save call on it.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject

// DIET PLAN

@ParseClassName(ParseDietPlan.DIET_PLAN)
class ParseDietPlan: ParseObject() {

    companion object {

        const val DIET_PLAN = "Diet_Plans"

        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"

        const val name = "Name"
        const val description = "Description"
        const val carbs = "Carbs"
        const val fat = "Fat"
        const val protein = "Protein"
        const val status = "Status"

    }

    /**
     * Reading this before Name is set throws, because getString returns null for an absent key and
     * the type is non-null. The qualified ParseDietPlan.name picks the companion key, since a bare
     * name here would call this same getter again.
     */
    var name: String
        get() {
            return getString(ParseDietPlan.name)
        }
        set(value) {
            put(ParseDietPlan.name, value)
        }

    var description: String
        get() {
            return getString(ParseDietPlan.description)
        }
        set(value) {
            put(ParseDietPlan.description, value)
        }

    var carbs: Int
        get() {
            return getInt(ParseDietPlan.carbs)
        }
        set(value) {
            put(ParseDietPlan.carbs, value)
        }

    var fat: Int
        get() {
            return getInt(ParseDietPlan.fat)
        }
        set(value) {
            put(ParseDietPlan.fat, value)
        }

    var protein: Int
        get() {
            return getInt(ParseDietPlan.protein)
        }
        set(value) {
            put(ParseDietPlan.protein, value)
        }

    var status: Int
        get() {
            return getInt(ParseDietPlan.status)
        }
        set(value) {
            put(ParseDietPlan.status, value)
        }
}
