// Stand-in for the uni-app runtime's number helpers: script's parseInt and the Number comparison operator.
package io.dcloud.uts

fun parseInt(string: String): Number {
    // A "0x" prefix gives 0 here, since only decimal digits are read; script's parseInt reads it
    // as hex.
    val digits = Regex("^\\s*[+-]?\\d+").find(string)?.value?.trim() ?: return Double.NaN
    val value = digits.toDouble()
    return if (value >= Int.MIN_VALUE && value <= Int.MAX_VALUE) value.toInt() else value
}

operator fun Number.compareTo(other: Number): Int {
    return this.toDouble().compareTo(other.toDouble())
}
