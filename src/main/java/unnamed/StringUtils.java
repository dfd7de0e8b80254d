package unnamed;

import android.util.Patterns;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Null-safe string checks, locale-independent formatting, key normalization and XML escaping.
 */
public class StringUtils {
	private StringUtils() {}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	/**
	 * Formats with Locale.US, so digits stay ASCII in paths, file names and protocol strings. A
	 * null or malformed format is logged and the format itself (or "") is returned.
	 */
	public static String format(String format, Object... args) {
		return format(false, format, args);
	}

	/**
	 * With forced set, a null or malformed format throws instead of being returned as it is.
	 */
	public static String format(boolean forced, String format, Object... args) {
		try {
			return String.format(Locale.US, format, args);
		} catch (IllegalFormatException | NullPointerException e) {
			if (forced) {
				throw e;
			}
			Logger.log(16, StringUtils.class, "format() ", format, e);
			return format == null ? "" : format;
		}
	}

	/**
	 * Null becomes "", other text is trimmed.
	 */
	public static String cleanup(String text) {
		return text == null ? "" : text.trim();
	}

	public static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * Trimmed and lower-cased, for comparisons and map keys that ignore case and surrounding
	 * spaces; null becomes "".
	 */
	public static String normalize(String text) {
		return text == null ? "" : text.trim().toLowerCase(Locale.US);
	}

	/**
	 * Digits with an optional leading minus sign.
	 */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("-?\\d+");
	}

	/**
	 * The value read as a decimal long, or defaultValue when it is missing or not a number.
	 */
	public static long toLongOrDefault(String value, long defaultValue) {
		try {
			return value == null ? defaultValue : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean isValidEmail(CharSequence email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Escapes text for an XML attribute value; null becomes "".
	 */
	public static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Reverses escape.
	 */
	public static String unescapeXml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
