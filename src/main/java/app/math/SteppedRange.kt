package app.math

/**
 * The integers from first towards last, inclusive, in steps of step (negative: descending).
 */
class SteppedRange private constructor(val first: Int, val last: Int, val step: Int) : Iterable<Int> {

    override fun iterator(): Iterator<Int> = IntProgression.fromClosedRange(first, last, step).iterator()

    companion object RangeFactory {

        /** A step of 0 never reaches the end and is refused. */
        @JvmStatic
        fun create(first: Int, last: Int, step: Int): SteppedRange {
            require(step != 0) { "step must not be 0" }
            return SteppedRange(first, last, step)
        }
    }
}
