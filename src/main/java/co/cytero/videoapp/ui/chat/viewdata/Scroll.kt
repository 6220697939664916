/*
 * Maps integer scroll-state ids to named states.
 */
package co.cytero.videoapp.ui.chat.viewdata

enum class Scroll(val id: Int) {

    IDLE(0),
    DRAGGING(1),
    SETTLING(2);

    companion object {

        /**
         * Checks each value in turn. An id that matches no value, such as 3, returns null.
         */
        fun from(id: Int): Scroll? {
            for (scroll in values()) {
                if (scroll.id == id) {
                    return scroll
                }
            }
            return null
        }
    }
}
