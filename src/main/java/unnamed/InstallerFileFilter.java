/*
 * Accepts only file names that start with "ems". VersionCheckModule passes it to File.listFiles to
 * pick out installer files for cleanup.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/*package*/class InstallerFileFilter implements FilenameFilter {

    final VersionCheckModule owner;

    /*package*/InstallerFileFilter(VersionCheckModule owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("ems"); //$NON-NLS-1$
    }
}
