/*
 * Two no-argument callbacks that ask the implementer to shift a pager left or right.
 */
package com.ellelin.bodycal.diary.interfaces

interface PagerInterface {
    fun movePagerLeft()
    fun movePagerRight()
}
