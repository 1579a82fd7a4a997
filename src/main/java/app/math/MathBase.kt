package app.math

/**
 * Base of the integer helpers (IntMath); it holds no state and adds no members of its own.
 */
abstract class MathBase
