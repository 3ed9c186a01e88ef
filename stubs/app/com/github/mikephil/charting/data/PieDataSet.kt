// Stand-in for MPAndroidChart's PieDataSet (not served): the slices and the colour of each.
package com.github.mikephil.charting.data

class PieDataSet(val entries: List<PieEntry>, val label: String) {
    var colors: List<Int> = emptyList()
}
