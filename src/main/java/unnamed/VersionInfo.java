/*
 * Builds the version line for the about screen from the localized label, the version name and the
 * product version for the current license type. For example, version 3.1 and build 42 give the
 * label, a space, then 3.1-42.
 */
package unnamed;

import com.quanorix.ems2.R;

public class VersionInfo {

    public static String getVersionText() {

        String versionName = PackageUtils.getVersionName();

        final long build = ProductConfigs.getProductConfig().getProductVersion(LicenseState.getLicenseType());
        String result = ResourceHelper.getString2(R.string.about_version) + " " + versionName + "-" + build;

        return result;
    }

}
