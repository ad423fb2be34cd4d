/*
 * Maps the Parse class TestTable with one write-only accessor. setName puts a value into the Name
 * column, which stays local until the object is saved.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName(ParseIDGenerator.TEST_TABLE)
class ParseIDGenerator : ParseObject() {

    companion object {
        const val TEST_TABLE = "TestTable"
        const val Name = "Name"

        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"

    }

    fun setName(Name: String){
        put(ParseIDGenerator.Name, Name)
    }


}
