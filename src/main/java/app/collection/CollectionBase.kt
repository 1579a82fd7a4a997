package app.collection

/**
 * Base of the collection classes (Placeholder); it holds no state and adds no members of its own.
 */
abstract class CollectionBase
