/*
 * Single no-argument callback that tells its implementer to load more items.
 */
package com.ellelin.bodycal.diary.interfaces

interface OnLoadMoreListener {
    fun onLoadMore()
}
