package co.cytero.core.api.model

/**
 * A discover entry that shows the live TV guide with the given id; it needs no content from the
 * server.
 */
class EpgCategoryContent(override var categoryId: String?, override var title: String?) : Content()
