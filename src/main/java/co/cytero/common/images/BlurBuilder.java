/*
 * Blurs an image by downscaling it and then box filtering. blur scales the image to 40 percent
 * into a mutable ARGB_8888 copy, runs boxBlur over the rows into a scratch buffer and over the
 * columns back, and then writes the pixels out.
 */
package co.cytero.common.images;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes a blurred copy of an image for backgrounds. The image is scaled down first, which both
 * speeds up the blur and widens it, then blurred with a horizontal and a vertical box pass.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.4f;
    private static final int BLUR_RADIUS = 8;

    public static Bitmap blur(Context context, Bitmap image) {
        // The size is rounded with a floor of 1, so 1000 x 500 becomes 400 x 200 and no side is
        // ever 0.
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));

        // The copy is mutable, which setPixels below needs.
        Bitmap output = Bitmap.createScaledBitmap(image, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);

        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        boxBlur(pixels, buffer, width, height, true);
        boxBlur(buffer, pixels, width, height, false);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Averages each pixel with its neighbours within the radius along one axis, channel by channel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges: with radius 8, i = 0 averages pixels 0 to 8,
                // while pixels in the middle average 17, and count is never 0.
                int from = Math.max(0, i - BLUR_RADIUS);
                int to = Math.min(length - 1, i + BLUR_RADIUS);
                for (int k = from; k <= to; k++) {
                    int pixel = in[horizontal ? line * width + k : k * width + line];
                    // This is an unsigned shift, because a pixel with alpha 128 or more is a
                    // negative int.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                    count++;
                }
                out[horizontal ? line * width + i : i * width + line] =
                        ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
