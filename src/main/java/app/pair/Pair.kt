/*
 * Immutable serializable pair that is compared, hashed and printed by its two values.
 */
package app.pair

import java.io.Serializable

class Pair<out A, out B>(
    val first: A,
    val second: B
) : Serializable {

    override fun toString(): String = "($first, $second)"

    override fun equals(obj: Any?): Boolean {
        return this === obj || obj is Pair<*, *> && this.first == obj.first && this.second == obj.second
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null component, so Pair(null, 1) hashes to 1.
        return first.hashCode() * 31 + second.hashCode()
    }
}
