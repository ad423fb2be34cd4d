/*
 * Extends the Parse account class with profile columns. Each column has a set/get function pair
 * that writes with put and reads with getDate, getInt, getDouble or getString, using keys from the
 * companion object. A nullable property over the same column delegates to those functions. proUser
 * exists only as a property and reads and writes its column directly.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseUser
import java.util.Date

/**
 * "_User" is the reserved Parse class for accounts, so instances of this type are the logged-in
 * user objects.
 */
@ParseClassName("_User")
class User : ParseUser() {

    // Table columns
    fun setDOB(value: Date) {
        put(User.dob, value)
    }

    /**
     * Returns null when the DOB column was never set.
     */
    fun getDOB(): Date? = getDate(User.dob)

    fun setGender(value: Int) {
        put(User.gender, value)
    }

    /**
     * getInt yields 0 for an unset column, so this returns 0 rather than null when no gender is
     * stored.
     */
    fun getGender(): Int? = getInt(User.gender)

    fun setHeight(value: Double) {
        put(User.height, value)
    }

    /**
     * getDouble likewise returns 0.0 for an unset height, never null.
     */
    fun getHeight(): Double? = getDouble(User.height)

    fun setFirebaseID(value: String) {
        put(User.firebaseID, value)
    }

    fun getFirebaseID(): String? = getString(User.firebaseID)

    fun setName(value: String) {
        put(User.name, value)
    }

    fun getName(): String? = getString(User.name)

    fun setDisplayPicture(value: String) {
        put(User.displayPicture, value)
    }

    fun getDisplayPicture(): String? = getString(User.displayPicture)

    // The same columns as Kotlin properties, for the callers that read and write them so. A null
    // write leaves the stored value as it is. The JVM names keep the accessors apart from the
    // functions above.
    var dob: Date?
        get() = getDOB()
        set(value) { value?.let { setDOB(it) } }

    /**
     * Reads and writes the same "DOB" column as dob above, so a change through either is seen
     * through the other.
     */
    var DOB: Date?
        @JvmName("DOBProperty") get() = getDOB()
        @JvmName("DOBProperty") set(value) { value?.let { setDOB(it) } }

    /**
     * Setting null is ignored, so there is no way to clear Gender through this property.
     */
    var gender: Int?
        @JvmName("genderProperty") get() = getGender()
        set(value) { value?.let { setGender(it) } }

    var height: Double?
        @JvmName("heightProperty") get() = getHeight()
        set(value) { value?.let { setHeight(it) } }

    var firebaseID: String?
        @JvmName("firebaseIDProperty") get() = getFirebaseID()
        @JvmName("firebaseIDProperty") set(value) { value?.let { setFirebaseID(it) } }

    var name: String?
        @JvmName("nameProperty") get() = getName()
        @JvmName("nameProperty") set(value) { value?.let { setName(it) } }

    var displayPicture: String?
        @JvmName("displayPictureProperty") get() = getDisplayPicture()
        @JvmName("displayPictureProperty") set(value) { value?.let { setDisplayPicture(it) } }

    /**
     * getBoolean reads an unset column as false, so a user with no ProUser value counts as not
     * pro.
     */
    var proUser: Boolean
        get() = getBoolean(User.proUser)
        set(value) {
            put(User.proUser, value)
        }

    // Object columns
    companion object {
        /**
         * Same string as the class annotation.
         */
        const val USER = "_User"

        /**
         * The single key behind getDOB, setDOB, dob and DOB.
         */
        const val dob = "DOB"
        const val gender = "Gender"
        const val height = "Height"
        const val firebaseID = "FirebaseID"
        const val name = "Name"
        const val displayPicture = "DisplayPicture"
        const val proUser = "ProUser"
    }

}
