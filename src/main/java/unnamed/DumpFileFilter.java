/*
 * Accepts only file names ending in ".dmp" (case-sensitive), whatever the directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class DumpFileFilter implements FilenameFilter
{
    @Override
    public boolean accept(File dir, String filename)
    {
        return filename.endsWith(".dmp");
    }
}
