/*
 * Base of the discover entries; subclasses supply a mutable categoryId and title.
 */
package co.cytero.core.api.model

/**
 * One entry of the discover screen: a category with its channels, or a live TV guide.
 */
abstract class Content {

    abstract var categoryId: String?

    abstract var title: String?
}
