/*
 * Wraps one required ArrayList of SlabList entries in an immutable value.
 */
package com.mellero.model

import java.util.ArrayList

data class TypeList (
    val slab:ArrayList<SlabList>
){

}
