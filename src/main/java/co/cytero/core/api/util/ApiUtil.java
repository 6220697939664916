/*
 * Normalizes API URLs by giving protocol-relative ones an https scheme.
 */
package co.cytero.core.api.util;

public class ApiUtil {

	/*
	 * Prepend https protocol if needed
	 */
	public static String prepareUrl(final String url) {
		if (url != null && url.startsWith("//")) {
			final StringBuilder sb = new StringBuilder("https:");
			sb.append(url);
			return sb.toString();
		}
		return url;
	}
}
