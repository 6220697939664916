// Stand-in for the app's REST API (the co.cytero.app.BuildConfig endpoints), which can't be had:
// the small media files it serves, made in code.
package stubs.api;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Placeholder images of one colour, and a silent HLS stream (MP3 segments of empty frames). */
final class Media {

    /** Seconds of one segment. */
    static final int SEGMENT_SECONDS = 2;

    private static final byte[] SEGMENT = silentMp3(SEGMENT_SECONDS);

    private Media() {
    }

    /** A 64x36 image of one colour, as "png" or "gif". */
    static byte[] image(Color color, String format) {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** "#RRGGBB" when given, else a colour made from the name, so each item keeps its own. */
    static Color color(String hex, String name) {
        if (hex != null && hex.matches("#[0-9a-fA-F]{6}")) {
            return new Color(Integer.parseInt(hex.substring(1), 16));
        }
        float hue = (name.hashCode() & 0xffff) / 65535f;
        return Color.getHSBColor(hue, 0.45f, 0.7f);
    }

    /**
     * A media playlist. On demand it lists every segment of the item and ends; live it lists the
     * last three segments by the clock, without an end, so the player keeps reloading it.
     */
    static String playlist(long durationSec, boolean live, long nowMillis) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append(SEGMENT_SECONDS).append('\n');
        long first;
        long count;
        if (live) {
            first = nowMillis / 1000 / SEGMENT_SECONDS - 3;
            count = 3;
        } else {
            first = 0;
            count = Math.max(1, Math.min(durationSec / SEGMENT_SECONDS, 10_000));
        }
        sb.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long i = first; i < first + count; i++) {
            sb.append(String.format(Locale.US, "#EXTINF:%d.0,\nseg%d.mp3\n", SEGMENT_SECONDS, i));
        }
        if (!live) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        return sb.toString();
    }

    /** Every segment holds the same silence. */
    static byte[] segment() {
        return SEGMENT;
    }

    /**
     * MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames whose side information is all
     * zero, which decode to silence. One frame lasts 1152 samples.
     */
    private static byte[] silentMp3(int seconds) {
        int frameLength = 144 * 128_000 / 44_100;
        int frames = (int) Math.ceil(seconds * 44_100 / 1152.0);
        byte[] data = new byte[frames * frameLength];
        for (int f = 0; f < frames; f++) {
            int at = f * frameLength;
            data[at] = (byte) 0xFF;
            data[at + 1] = (byte) 0xFB;
            data[at + 2] = (byte) 0x90;
            data[at + 3] = (byte) 0xC4;
        }
        return data;
    }
}
