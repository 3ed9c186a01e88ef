/*
 * Holds a single slab label.
 */
package com.mellero.model

data class SlabList(
    val slab: String = ""
) {
    /**
     * Returns only the slab text rather than the generated SlabList(slab=...) form.
     */
    override fun toString(): String {
        return slab.toString()
    }
}
