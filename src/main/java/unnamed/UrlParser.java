package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a url into scheme, user info, host, domain, path, query and fragment.
 */
public class UrlParser {

	/**
	 * Captures the first path segment of a path.
	 */
	private static final Pattern pathPattern = Pattern.compile("(/.*?)/.*");

	/*
	 * (?:(.*?)://)? ...1st group - protocol ; http - https - ftp ...
	 * (?:(.*?)@)?   ...2nd group - user authentication and infos
	 * ((?:.*?\.)?([^.]*?\.[^.]*?))   ...3rd & 4th group - host name and its last two labels (domain)
	 * (/.*?)? ...5th group - complete path
	 * (?:\?(.*?))? ...6th group query string
	 * (?:#(.*?))? ...7th group fragment
	 */
	private static final Pattern urlPattern = Pattern.compile("^(?:(.*?)://)?(?:(.*?)@)?((?:.*?\\.)?([^.]*?\\.[^.]*?))" +
															  "(/.*?)?(?:\\?(.*?))?(?:#(.*?))?");


	/** Host prefixes removed by stripWww */
	private static String[] WWW_PREFIXES = {"www.", "m."};
	private String scheme = "";
	private String host = "";
	private String domain = "";
	private String path = "";
	private String query = "";
	private String fragment = "";
	private String authority = "";
	private final String original; // url string

	private UrlParser(String original) {
		this.original = original;
	}

	public String getScheme() {
		return scheme;
	}


	public static UrlParser parse(String url) {
		return parse(url, false);
	}

	public static UrlParser parse(String url, boolean fixupHost) {
		UrlParser parser = new UrlParser(url);

		// Parts are lowercased; toString still gives the original text.
		String lowerCase = url.toLowerCase();
		Matcher m = urlPattern.matcher(lowerCase);
		if (m.matches()) {
			String s;
			s = m.group(1);
			if (s != null) {
				parser.scheme = s;
			}
			s = m.group(2);
			if (s != null) {
				parser.authority = s;
			}
			s = m.group(3);
			parser.host = fixupHost ? stripWww(s) : s;
			s = m.group(4);
			if (s != null) {
				parser.domain = s;
			}
			s = m.group(5);
			if (s != null) {
				// collapse runs of slashes or backslashes into one slash and drop trailing ones
				if (fixupHost) {
					parser.path = normalizePath(s);
				} else {
					parser.path = s;
				}
			}
			s = m.group(6);
			if (s != null) {
				parser.query = s;
			}
			s = m.group(7);
			if (s != null) {
				parser.fragment = s;
			}
		}
		return parser;
	}

	private static String normalizePath(String path) {
		// "a//b\\c/" becomes "/a/b/c" after the trailing slash is dropped.
		return path.replaceAll("(/|\\\\)+", "/").replaceAll("(/|\\\\)+$", "");
	}

	/**
	 * @param host host (possibly with www)
	 * @return host without the www. or m. prefix
	 */
	private static String stripWww(String host) {
		String result = host;

		for (String wwwPrefix : WWW_PREFIXES) {
			if (result.startsWith(wwwPrefix)) {
				result = result.replaceFirst(wwwPrefix, "");
			}
		}

		return result;
	}

	/** Returns the original url */
	@Override
	public String toString() {
		return original;
	}

	public String getDomain() {
		return domain;
	}
}
