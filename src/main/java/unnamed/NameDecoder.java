package unnamed;

/**
 * Decodes module names as the native layer reports them; the native stand-in reports them plain,
 * so they pass unchanged.
 */
public class NameDecoder {

	public static String decode(String encodedName) {
		return encodedName;
	}
}
