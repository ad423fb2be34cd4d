/*
 * Runs Parse queries for food diary items, copies a local item's fields onto a Parse object, and
 * sorts and deduplicates result lists. Text search works as a callback chain:
 * serverFoodItemBrandSearch falls back to serverFoodItemNameSearch, which can fall back to
 * serverFoodItemContainsNameSearch. Each step passes earlier hits forward, and the chain ends in
 * one getFoodItemListCallback call. The suspend methods run a blocking find() inside
 * async(CommonPool), await it, and catch errors, so the default result is left on failure. The id
 * and barcode searches pin what they find and save it to the local DB, which
 * getItemUsingObjectIDFromPin then reads.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryFoodItem
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryFoodItem
import com.ellelin.bodycal.main.utils.ParseErrorHandler
import com.ellelin.bodycal.main.utils.ParseUtils
import java.util.Collections
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

/**
 * Holds only a companion object, so every method is called on the class itself and no instance
 * state exists.
 */
class ParseFoodItemQueries {
    /**
     * Success is reported as false, with a null list, when a query fails. Lists are passed only when the query finished
     * without error.
     */
    interface getFoodItemListCallback {
        /**
         * Called once per search chain, from whichever query's FindCallback ends it.
         */
        fun returnFoodItem(success: Boolean, foodList: List<ParseFoodDiaryFoodItem>?)
    }

    companion object {
        /**
         * Only these keys are fetched by the search methods. removeDuplicates compares Name,
         * Energy_Kcal and Brand, so those keys must stay in the list.
         */
        val shortList = listOf("objectId",
            "Name",
            "Brand",
            "Energy_Kcal",
            "Gram_Description_Other",
            "Grams_Other",
            "Confirmed")

        /**
         * Returns the same object it was given, or null when given null, in which case nothing is
         * written. Text fields (name, brand, barcode, confirmed, gram and image fields) are copied
         * only when non-null, so a null leaves the existing value. Every numeric field is copied
         * as is, overwriting the target.
         */
        fun populateParseItem(parseFoodDiaryFoodItem : ParseFoodDiaryFoodItem?, foodDiaryItem: FoodDiaryFoodItem): ParseFoodDiaryFoodItem? {
            if (foodDiaryItem.name != null) if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.name = foodDiaryItem.name
            }
            if (foodDiaryItem.brand != null) if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.brand = foodDiaryItem.brand
            }
            if (foodDiaryItem.barcode != null) if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.barcode = foodDiaryItem.barcode
            }
            if (foodDiaryItem.confirmed != null) if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.confirmed = foodDiaryItem.confirmed
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.waterGram = foodDiaryItem.waterGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.energyKCal = foodDiaryItem.energyKCal
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.proteinGram = foodDiaryItem.proteinGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.lipidGram = foodDiaryItem.lipidGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.ashGram = foodDiaryItem.ashGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.carbGram = foodDiaryItem.carbGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.fiberGram = foodDiaryItem.fiberGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.sugarGram = foodDiaryItem.sugarGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.calciumMGram = foodDiaryItem.calciumMGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.ironMGram = foodDiaryItem.ironMGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.magnesium_MGram = foodDiaryItem.magnesium_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.phosphorus_MGram = foodDiaryItem.phosphorus_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.zinc_MGram = foodDiaryItem.zinc_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.copper_MGram = foodDiaryItem.copper_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.maganese_MGram = foodDiaryItem.maganese_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.selenium_UGram = foodDiaryItem.selenium_UGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.vit_C_MGram = foodDiaryItem.vit_C_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.thiamin_MGram = foodDiaryItem.thiamin_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.riboflavin_MGram = foodDiaryItem.riboflavin_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.niacin_MGram = foodDiaryItem.niacin_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.pantothenic_acid_MGram = foodDiaryItem.pantothenic_acid_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.vit_B6_MGram = foodDiaryItem.vit_B6_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.folate_Ugram = foodDiaryItem.folate_Ugram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.folic_Acid_IGram = foodDiaryItem.folic_Acid_IGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.food_Folate_Ugram = foodDiaryItem.food_Folate_Ugram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.choline_MGram = foodDiaryItem.choline_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.vit_B12_Ugram = foodDiaryItem.vit_B12_Ugram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.vit_A_IU = foodDiaryItem.vit_A_IU
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.retinol_Gram = foodDiaryItem.retinol_Gram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.alpha_Carot_UGram = foodDiaryItem.alpha_Carot_UGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.beta_Carot_UGram = foodDiaryItem.beta_Carot_UGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.lycopene_UGram = foodDiaryItem.lycopene_UGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.fat_Saturdate_Gram = foodDiaryItem.fat_Saturdate_Gram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.vit_D_IU = foodDiaryItem.vit_D_IU
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.fat_Polyunsaturated = foodDiaryItem.fat_Polyunsaturated
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.vit_E_MGram = foodDiaryItem.vit_E_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.vit_D_Ugram = foodDiaryItem.vit_D_Ugram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.fat_Monosaturdated_Gram = foodDiaryItem.fat_Monosaturdated_Gram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.vit_K_UGram = foodDiaryItem.vit_K_UGram
            }
            if (parseFoodDiaryFoodItem != null) {
                // Local potassium and sodium map to the fields with the _MGram suffix.
                parseFoodDiaryFoodItem.potassium_MGram = foodDiaryItem.potassium
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.sodium_MGram = foodDiaryItem.sodium
            }
            if (foodDiaryItem.gram_Description != null) if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.gram_Description = foodDiaryItem.gram_Description
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.cholesterol_MGram = foodDiaryItem.cholesterol_MGram
            }
            if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.grams = foodDiaryItem.grams
            }
            if (foodDiaryItem.grams_Other != null) if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.grams_Other = foodDiaryItem.grams_Other
            }
            if (foodDiaryItem.gram_Description_Other != null) if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.gram_Description_Other = foodDiaryItem.gram_Description_Other
            }
            if (foodDiaryItem.image_Small != null) if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.image_Small = foodDiaryItem.image_Small
            }
            if (foodDiaryItem.image_Large != null) if (parseFoodDiaryFoodItem != null) {
                parseFoodDiaryFoodItem.image_Large = foodDiaryItem.image_Large
            }
            return parseFoodDiaryFoodItem
        }

        /**
         * Fetches one page of up to 25 text-search results. It tries a brand-plus-name query first
         * and uses a regex name query when that yields nothing; the list is empty if both fail.
         */
        suspend fun serverFoodItemSearchReturn(foodItem: String, context: Context, skip: Int): ArrayList<ParseFoodDiaryFoodItem> {
            // Assigned inside the async block and read only after await, so the write is complete
            // before the check below.
            var results = ArrayList<ParseFoodDiaryFoodItem>()
            try {
                // await rethrows a ParseException thrown by find(), so the catch below handles
                // server errors from the background work.
                val job = async(CommonPool) {
                    val result = foodItem.split(" ")
                    val query = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java)
                    query.selectKeys(shortList)
                    // split always returns at least one element, so Brand is always constrained.
                    // An empty search gives an empty first word.
                    if (result.size >= 1) {
                        query.whereContains("Brand", result[0].toUpperCase())
                    }
                    // For "HEINZ BAKED BEANS", Brand must contain "HEINZ" and Name gets contains
                    // constraints for "BAKED" and "BEANS".
                    for (item in result.drop(1)) {
                        query.whereContains("Name", item.toUpperCase())
                    }
                    for (itemToRemove in result.indices) {
                        if (itemToRemove == 0) {
                            //Do Nothing
                        } else {
                            query.whereContains("Name", result[itemToRemove].toUpperCase())
                        }
                    }

                    // Paging offset; a skip of 25 with the limit below gives the second page. The
                    // fallback reuses the same offset.
                    query.skip = skip

                    query.limit = 25
                    results = ArrayList(query.find())
                }
                job.await()
            } catch (e: ParseException) {
                // After an error, results stays empty, so the fallback query below still runs.
                val handler = ParseErrorHandler()
                handler.handleParseError(e, context)
            }

            // Only first-query hits are sorted shortest name first and deduplicated.
            if (results.isNotEmpty()) {
                return ArrayList(orderByStringSize(results))
            } else {
                try {
                    val job2 = async(CommonPool) {
                        val result = foodItem.split(" ")
                        val query = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java)
                        query.selectKeys(shortList)
                        // Brand is ignored here; Name is matched against the pattern built by
                        // ParseUtils.allWordsPattern from all the words.
                        query.whereMatches("Name", ParseUtils.allWordsPattern(result))
                        query.skip = skip
                        query.limit = 25
                        results = ArrayList(query.find())
                    }
                    job2.await()
                } catch (e: ParseException) {
                    val handler = ParseErrorHandler()
                    handler.handleParseError(e, context)
                }

                // Returned in server order, without sorting or deduplication, and empty if this
                // query fails too.
                return results
            }
        }


        /**
         * First step of the callback chain. Brand must start with the first word, and Name must
         * contain each later word, both in upper case.
         */
        fun serverFoodItemBrandSearch(foodItem: String, callback: getFoodItemListCallback) {
            val result = foodItem.split(" ")
            val query = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java)
            query.selectKeys(shortList)
            if (result.size >= 1) {
                query.whereStartsWith("Brand", result[0].toUpperCase())
            }
            // A single-word search constrains Brand only.
            if (result.size > 1) {
                for (itemToRemove in result.indices) {
                    if (itemToRemove == 0) {
                        //Do Nothing
                    } else {
                        query.whereContains("Name", result[itemToRemove].toUpperCase())
                    }
                }
            }

            query.limit = 25
            // findInBackground delivers the result on the Parse callback, so this method returns
            // before any result exists.
            query.findInBackground(object : FindCallback<ParseFoodDiaryFoodItem> {
                override fun done(itemList: MutableList<ParseFoodDiaryFoodItem>?, e: ParseException?) {
                    if (e == null && itemList != null) {
                        // More than 8 hits ends the chain here. For example, 12 hits are returned
                        // sorted, while 5 hits are carried into the name search.
                        if (!itemList.isEmpty() && itemList.size > 8) {
                            callback.returnFoodItem(true, orderByStringSize(itemList))
                        } else {
                            serverFoodItemNameSearch(foodItem, callback, itemList)
                        }
                    } else {
                        // On error or null list the callback gets false and null, and no later
                        // step runs.
                        callback.returnFoodItem(false, null)
                    }
                }
            })
        }

        /**
         * Second step. Name must start with the whole search string in upper case, so the split
         * words go unused.
         */
        fun serverFoodItemNameSearch(foodItem: String, callback: getFoodItemListCallback, currentItems: List<ParseFoodDiaryFoodItem>) {
            val result = foodItem.split(" ")
            val query = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java)
            query.selectKeys(shortList)
            query.whereStartsWith("Name", foodItem.toUpperCase())
            query.limit = 25
            query.findInBackground(object : FindCallback<ParseFoodDiaryFoodItem> {
                override fun done(itemList: MutableList<ParseFoodDiaryFoodItem>?, e: ParseException?) {
                    if (e == null && itemList != null) {
                        // Carried brand hits are appended to this query's list, so a later sort
                        // and dedupe sees both.
                        if (!currentItems.isEmpty()) {
                            for (item in currentItems) {
                                itemList.add(item)
                            }
                        }
                        // For example, 10 name hits plus 5 carried gives 15 and is returned, while
                        // 9 plus 5 gives 14 and goes to the contains search.
                        if (itemList.size < 15) {
                            // Only currentItems, the carried brand hits, is passed on, not this
                            // query's list.
                            serverFoodItemContainsNameSearch(foodItem, callback, currentItems)
                        } else {
                            callback.returnFoodItem(true, orderByStringSize(itemList))
                        }
                    } else {
                        // A failure here drops the carried items too, since the callback gets
                        // null.
                        callback.returnFoodItem(false, null)
                    }
                }
            })
        }

        /**
         * Last step. Name must contain the whole search string, and the carried items are added
         * before the list is returned.
         */
        fun serverFoodItemContainsNameSearch(foodItem: String, callback: getFoodItemListCallback, currentItems: List<ParseFoodDiaryFoodItem>) {
            val result = foodItem.split(" ")
            val query = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java)
            query.selectKeys(shortList)
            query.whereContains("Name", foodItem.toUpperCase())
            query.limit = 25
            query.findInBackground(object : FindCallback<ParseFoodDiaryFoodItem> {
                override fun done(itemList: MutableList<ParseFoodDiaryFoodItem>?, e: ParseException?) {
                    if (e == null && itemList != null) {
                        if (!currentItems.isEmpty()) {
                            for (item in currentItems) {
                                itemList.add(item)
                            }
                        }
                        // Always reports success when the query succeeded, even with an empty
                        // combined list.
                        callback.returnFoodItem(true, orderByStringSize(itemList))
                    } else {
                        callback.returnFoodItem(false, null)
                    }
                }
            })
        }

        /**
         * Fetches the matching items from the server, pins each one and stores it through
         * SaveObject. Nothing is returned, and errors are only printed.
         */
        suspend fun searchServerForItemsById(context: Context, id: String) {
            try {
                val job = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java)
                    // whereMatches treats the id as a regular expression, not as an exact value.
                    query.whereMatches("objectId", id)
                    query.limit = 1000

                    val itemList = query.find()
                    for (item in itemList) {
                        // pin() makes the item visible to getItemUsingObjectIDFromPin. An
                        // exception here stops the loop, and items already handled stay saved.
                        item.pin()
                        SaveObject.saveParseItemToLocalDB(context, item)
                    }
                }
                job.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns the objectId of the first item with this exact barcode after pinning and saving
         * it, or "PARSE_NULL_ID" when none is found or an error occurs.
         */
        suspend fun searchServerForItemsByBarcode(context: Context, barcode: String): String {
            var result = "PARSE_NULL_ID"
            try {
                val job = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java)
                    query.whereEqualTo("Barcode", barcode)
                    // With limit 1, at most one item is pinned and saved.
                    query.limit = 1

                    val itemList = query.find()
                    for (item in itemList) {
                        item.pin()
                        SaveObject.saveParseItemToLocalDB(context, item)
                    }
                    if (itemList.size > 0) {
                        // Written inside the async block; it is visible to the return because
                        // await completes first.
                        result = itemList[0].objectId
                    }
                }
                job.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * Looks only in the local datastore, so the item must have been pinned beforehand by one
         * of the server search methods. The first match is returned, or null when none is.
         */
        suspend fun getItemUsingObjectIDFromPin(objectId: String): ParseFoodDiaryFoodItem? {
            var list: List<ParseFoodDiaryFoodItem> = ArrayList()
            try {
                val job = async(CommonPool) {
                    val parseItem = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java)
                    // Restricts the query to pinned objects, so no network request is made.
                    parseItem.fromLocalDatastore()
                    // The objectId is used as a regular expression pattern.
                    parseItem.whereMatches("objectId", objectId)
                    list = parseItem.find()
                }
                job.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return list.firstOrNull()
        }

        /**
         * Queries the server with every field, unlike the search methods. The first match is
         * returned, or null when none is.
         */
        suspend fun getItemUsingObjectID(objectId : String) : ParseFoodDiaryFoodItem? {
            var list : List<ParseFoodDiaryFoodItem> = ArrayList()
            try {
                val job = async(CommonPool) {
                    // No selectKeys is applied, so the returned object has every field, not just
                    // shortList.
                    val parseItem = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java)
                    parseItem.whereMatches("objectId", objectId)
                    list = parseItem.find()
                }
                job.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return list.firstOrNull()
        }

        /**
         * Sorts the given list in place, shortest name first, then returns a deduplicated copy.
         * Names "APPLE PIE", "APPLES" and "APPLE" sort to "APPLE PIE", "APPLES", "APPLE", and the
         * reverse gives "APPLE", "APPLES", "APPLE PIE".
         */
        fun orderByStringSize(list: MutableList<ParseFoodDiaryFoodItem>): List<ParseFoodDiaryFoodItem> {

            // Sorts longest names first; the reverse then puts the shortest names first
            val x1 = object : Comparator<ParseFoodDiaryFoodItem> {
                override fun compare(o1: ParseFoodDiaryFoodItem, o2: ParseFoodDiaryFoodItem): Int {
                    // Names are force-unwrapped, so any item with a null name throws a
                    // NullPointerException.
                    return if (o1.name!!.length > o2.name!!.length) {
                        -1
                    } else if (o1.name!!.length < o2.name!!.length) {
                        1
                    } else {
                        0
                    }
                }
            }
            // Collections.sort is stable, so equal-length names keep their input order until the
            // reverse below flips it.
            Collections.sort(list, x1)
            Collections.reverse(list)
            // The copy keeps deduplication from shrinking the caller's list, though the caller
            // still sees the sort order.
            return removeDuplicates(ArrayList(list))
        }


        /**
         * Keeps the first of each group of items with equal name, energy and brand and removes the
         * later ones. The cost is quadratic in list size.
         */
        fun removeDuplicates(al: ArrayList<ParseFoodDiaryFoodItem>): List<ParseFoodDiaryFoodItem> {
            // The range is fixed at loop start; once items are removed, later i past the new size
            // do nothing, because al[i] is read only while j = i + 1 is below the size.
            for (i in al.indices) {
                var j = i + 1
                while (j < al.size) {
                    // Kotlin == compares by equals, so two separate items with the same values
                    // count as duplicates.
                    if (al[i].name == al[j].name && al[i].energyKCal == al[j].energyKCal && al[i].brand == al[j].brand) {
                        al.removeAt(j)
                        // Removal shifts the next item into slot j, so j is stepped back to test
                        // that item too.
                        j--
                    }
                    j++
                }
            }
            // Returns a read-only copy of the deduplicated list.
            return al.toList()
        }
    }

}
