/*
 * Click callback that receives the clicked view, its position and the bound item.
 */
package com.app.learncab.Student.utilities

import android.view.View

interface RecyclerviewCallbacks<T> {
    fun onItemClick(view: View, position: Int, item: T)
}
