/*
 * Integer helpers exposed to Java as static methods through @JvmStatic: an ascending range builder
 * and two-value maximum and minimum.
 */
package app.math

open class IntMath : MathBase() {

    companion object {

        @JvmStatic
        fun createRange(start: Int, endInclusive: Int): SteppedRange {
            // Ascending from start to endInclusive, one at a time.
            return SteppedRange.RangeFactory.create(start, endInclusive, 1)
        }

        @JvmStatic
        fun max(a: Int, b: Int): Int {
            // On a tie, a is returned, e.g. max(4, 4) yields a.
            return if (a < b) {
                b
            } else {
                a
            }
        }

        @JvmStatic
        fun min(a: Int, b: Int): Int {
            // On a tie, a is returned, as in max.
            return if (a > b) {
                b
            } else {
                a
            }
        }
    }
}
