/*
 * Defines three public string constants, each a distinct path-style key that begins with video/.
 */
package co.cytero.core.playback;

public class StubVideo {
    public static final String GEOBLOCKED = "video/geoblocked";
    public static final String PRIVATE = "video/private";
    public static final String UNPLAYABLE = "video/unplayable";
}
