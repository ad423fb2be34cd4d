/*
 * Maps one row of the Parse class Progress to typed properties: an owner, a status, a weight, a
 * body fat percentage and ten body measurements, each a Double. Each getter reads the column named
 * by a companion constant, and each setter puts the value locally until the object is saved.
 * Unlike the other model classes, the built-in column constants here start with a lowercase
 * letter.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseUser

@ParseClassName(ParseProgress.PROGRESS)
class ParseProgress : ParseObject() {

    companion object {
        const val PROGRESS = "Progress"
        const val owner = "Owner"
        const val status = "Status"
        const val weight = "Weight"
        const val bodyFatPercent = "BodyFatPercent"
        const val wrist = "Wrist"
        const val ankle = "Ankle"
        const val chest = "Chest"
        const val shoulder = "Shoulder"
        const val neck = "Neck"
        const val waist = "Waist"
        const val arm = "Arm"
        const val forearm = "Forearm"
        const val thigh = "Thigh"
        const val calf = "Calf"


        const val objectId = "objectId"
        const val createdAt = "createdAt"
        const val updatedAt = "updatedAt"
    }

    /**
     * Reading owner throws when the Owner column is unset, because of the !!.
     */
    var owner: ParseUser
        get() = getParseUser(Companion.owner)!!
        set(value) = put(Companion.owner, value)

    var status: Int
        get() = getInt(Companion.status)
        set(value) = put(Companion.status, value)

    var weight: Double
        get() = getDouble(Companion.weight)
        set(value) = put(Companion.weight, value)

    /**
     * The property name differs from the constant, so the bare bodyFatPercent resolves to the
     * companion constant and reads the BodyFatPercent column.
     */
    var bodyFatPercentage: Double
        get() = getDouble(bodyFatPercent)
        set(value) = put(bodyFatPercent, value)

    /**
     * Every measurement reads 0.0 when unset, so callers cannot tell a missing value from a
     * recorded 0.
     */
    var wrist: Double
        get() = getDouble(Companion.wrist)
        set(value) = put(Companion.wrist, value)

    var ankle: Double
        get() = getDouble(Companion.ankle)
        set(value) = put(Companion.ankle, value)

    var chest: Double
        get() = getDouble(Companion.chest)
        set(value) = put(Companion.chest, value)

    var shoulder: Double
        get() = getDouble(Companion.shoulder)
        set(value) = put(Companion.shoulder, value)

    var neck: Double
        get() = getDouble(Companion.neck)
        set(value) = put(Companion.neck, value)

    var waist: Double
        get() = getDouble(Companion.waist)
        set(value) = put(Companion.waist, value)

    var arm: Double
        get() = getDouble(Companion.arm)
        set(value) = put(Companion.arm, value)

    var forearm: Double
        get() = getDouble(Companion.forearm)
        set(value) = put(Companion.forearm, value)

    var thigh: Double
        get() = getDouble(Companion.thigh)
        set(value) = put(Companion.thigh, value)

    var calf: Double
        get() = getDouble(Companion.calf)
        set(value) = put(Companion.calf, value)

}
