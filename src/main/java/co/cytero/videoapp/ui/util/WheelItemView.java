/*
 * The wheel drives each row through these calls as it scrolls: the edge flag, the highlight level,
 * and whether the row's own content may scroll.
 */
package co.cytero.videoapp.ui.util;

/**
 * A row of a wheel list, told by the wheel where it stands.
 */
public interface WheelItemView {

    /**
     * True for the first and last visible rows.
     */
    void setIsEdge(boolean isEdge);

    /**
     * 100 at the highlighted position of the wheel, falling to 0 away from it.
     */
    void setHighlightPercentage(int percentage);

    /**
     * Lets the row scroll its content; only the middle row does.
     */
    void startScroll();

    /**
     * Stops the content scrolling that startScroll allowed.
     */
    void pauseScroll();
}
