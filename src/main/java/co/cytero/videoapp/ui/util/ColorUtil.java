package co.cytero.videoapp.ui.util;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class ColorUtil {

	/**
	 * Linear color interpolation based on color alpha, red,
	 * green, and bluecolor components
	 * @param colorFrom Starting color
	 * @param colorTo Final color
	 * @param percent Percent of result color between colorFrom and colorTo, where 0 is completely colorFrom and 100 is completely colorTo
	 * @return Result color
	 */
	public static int interpolateColor(int colorFrom, int colorTo, int percent) {
		int alpha = interpolate(Color.alpha(colorFrom), Color.alpha(colorTo), percent);
		int red = interpolate(Color.red(colorFrom), Color.red(colorTo), percent);
		int green = interpolate(Color.green(colorFrom), Color.green(colorTo), percent);
		int blue = interpolate(Color.blue(colorFrom), Color.blue(colorTo), percent);
		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Integer math truncates toward zero; 0 to 255 at 50 percent gives 127.
	 */
	private static int interpolate(int colorA, int colorB, int percent) {
        // Percent outside 0 to 100 is not clamped and can give channel values outside 0 to 255.
        return colorA + ((colorB - colorA) * percent) / 100;
    }


	public static String resColorToString(Context context, @ColorRes int color) {
		// Drops the alpha byte, so only the RGB part is formatted.
		int colorValue = ContextCompat.getColor(context, color) & 0xffffff;
		// Six lower-case hex digits, zero padded; pure red gives "#ff0000".
		return String.format("#%06x", colorValue);

	}
}
