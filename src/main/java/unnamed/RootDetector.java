/*
 * Reports the device as rooted if build tags contain test-keys, a Superuser APK exists, or which
 * su prints output lacking not found.
 */
package unnamed;

import android.os.Build;

import java.io.File;

public class RootDetector {

	public static boolean isRooted() {
		String tags = Build.TAGS;
		return tags != null && tags.contains("test-keys") || new File("/system/app/Superuser.apk").exists() || hasSuBinary();
	}

	private static boolean hasSuBinary() {

		String report = FileUtils.readCommandOutput("which su");

		return !StringUtils.isEmpty(report) && !report.contains("not found");
	}
}
