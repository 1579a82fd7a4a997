/*
 * Open subclass of CollectionBase that adds no members of its own.
 */
package app.collection

open class Placeholder : CollectionBase()
