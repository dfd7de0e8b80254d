/*
 * Both constants hold the platform file separator, so directory and file paths are joined the same
 * way.
 */
package unnamed;

import java.io.File;

public interface PathConstants {
	public static final String dirSeparator = File.separator;
	public static final String fileSeparator = File.separator;
}
