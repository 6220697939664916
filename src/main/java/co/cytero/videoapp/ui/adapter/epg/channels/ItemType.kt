/*
 * Row kinds whose ordinals are view types: CATEGORY 0, CHANNEL 1.
 */
package co.cytero.videoapp.ui.adapter.epg.channels

enum class ItemType { CATEGORY, CHANNEL }
