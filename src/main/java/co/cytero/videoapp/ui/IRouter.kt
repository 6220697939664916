package co.cytero.videoapp.ui

/**
 * Marker for the navigation objects that activities hand to presenters.
 */
interface IRouter
