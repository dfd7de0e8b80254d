package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;

import com.quanorix.ems2.core.EmsApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@LogLevel(level = 64)
public class FileUtils
{
    /**
     * Runs the command and returns all of its stdout. Any failure yields the output read so far,
     * often an empty string. The process is not waited for or destroyed, and stderr is never read.
     */
    public static String readCommandOutput(String command)
    {
        InputStreamReader ir = null;
        StringBuilder out    = new StringBuilder();

        try
        {
            Process proc = Runtime.getRuntime().exec(command);
            if (proc != null)
            {
                final int BUFFER_SIZE = 1024;
                char []data = new char[BUFFER_SIZE];

                ir = new InputStreamReader(proc.getInputStream());
                while (true)
                {
                    int size = ir.read(data);
                    if (size == -1)
                        break;
                    out.append(data, 0, size);
                }
            }
        }
        catch(Exception e)
        {
            // suppress, return empty result
        }
        finally {
            try {
                if (ir != null)
                    ir.close();
            } catch (IOException e) {
                // already closing, suppress exception
            }
        }

        return out.toString();
    }

    /**
     * Collects storage roots from /proc/mounts, vold.fstab and the primary external path. It drops
     * devices that share a mount point with the external storage, nested paths and directories
     * that do not exist.
     */
    public static List<String> getStorageDrives()
    {
        PerformanceTracker.startWatch(PerformanceTracker.TrackType.CORE, "getStorageDrives");

        List<String>        drivesAll          = new LinkedList<String>();
        HashSet<String>     allDevices         = new HashSet<String>();
        List<MountedDevice> mountedDevicesAll  = new LinkedList<MountedDevice>();
        List<MountPattern>  mountPatternsAll   = new LinkedList<MountPattern>();

        // mount line patterns
        MountPattern pattern = createMountPattern("(?i)(/(mnt|storage|removable)/[^ ]+)((?=[ ]+auto[ ]+)|(?=[ ]+(\\d*[ ]+))).+(/devices/[^ ]+)", 4 /* mount */, 1 /* device */);
        // Patterns are tried in list order, and the first one that matches a line with a non-empty
        // device group wins.
        mountPatternsAll.add(pattern);
        pattern = createMountPattern("(?i)(/[^ ]+).+(/(mnt|storage|removable)/[^ ]+)(?=[ ]+fuse[ ]+)", 1 /* mount */, 2 /* device */);
        mountPatternsAll.add(pattern);
        pattern = createMountPattern("(?i)(/dev/block/vold.*?)(/(mnt|storage|removable)/.+?) vfat .*", 1 /* mount */, 2 /* device */);
        mountPatternsAll.add(pattern);
        pattern = createMountPattern("(?i)(/(mnt|storage|removable)/[^ ]+/extSdCard) (/(mnt|storage|removable)/extSdCard).*", 1 /* mount */, 3 /* device */);
        mountPatternsAll.add(pattern);

        // /proc/mounts
        String fileProcMounts = "/proc/mounts";
        List<MountedDevice> mountedDevices = parseMountFile(fileProcMounts, mountPatternsAll);
        mountedDevicesAll.addAll(mountedDevices);

        // /system/etc/vold.fstab
        String fileVoldFsTab = "/system/etc/vold.fstab";
        mountedDevices = parseMountFile(fileVoldFsTab, mountPatternsAll);
        mountedDevicesAll.addAll(mountedDevices);

        // getExternalStoragePath
        String deviceExternal = StorageUtils.getExternalStoragePath();
        if (!StringUtils.isEmpty(deviceExternal))
            drivesAll.add(deviceExternal);

        HashSet<String> allMountPoints = new HashSet<String>();

        // mount points of the external storage are skipped
        for (MountedDevice md : mountedDevicesAll)
            if (md.device.equals(deviceExternal))
                allMountPoints.add(md.mountPoint);

        for (MountedDevice md : mountedDevicesAll)
        {
            if (!allMountPoints.contains(md.mountPoint))
            {
                allMountPoints.add(md.mountPoint);
                allDevices.add(md.device);
            }
        }

        // merge
        drivesAll.addAll(allDevices);

        // remove duplicit paths
        String prevPath = " ";
        List<String> deleteDuplicitCandidates = new LinkedList<String>();
        // After sorting, a nested path directly follows its parent; for example "/mnt/sdcard/"
        // comes before "/mnt/sdcard/ext", so the second is dropped. The trailing slash keeps
        // "/mnt/sd" from swallowing "/mnt/sd2".
        Collections.sort(drivesAll);

        for (String path: drivesAll)
        {
            if (withTrailingSlash(path).startsWith(prevPath))
                deleteDuplicitCandidates.add(path);
            else
                prevPath = withTrailingSlash(path);
        }
        // removeAll deletes every equal entry, so an exact duplicate of a kept path would remove
        // the kept one too.
        drivesAll.removeAll(deleteDuplicitCandidates);

        removeMissingDirs(drivesAll);

        PerformanceTracker.stopWatch(PerformanceTracker.TrackType.CORE, "getStorageDrives");

        return drivesAll;
    }

    private static void removeMissingDirs(List<String> drivesAll)
    {
        // check if folder exists (remove it if doesn't exists)
        Iterator<String> it = drivesAll.iterator();
        while(it.hasNext())
        {
            String path = it.next();
            File pathFile = new File(path);

            if (pathFile.exists() && pathFile.isDirectory())
                continue;

            it.remove();
        }
    }

    private static String withTrailingSlash(String path)
    {
        if (!path.endsWith("/"))
            path += "/";
        return path;
    }

    private static MountPattern createMountPattern(String aPatternStr, int mountGroup, int deviceGroup)
    {
        MountPattern pattern = new MountPattern();
        pattern.pattern = Pattern.compile(aPatternStr);
        pattern.deviceGroup = deviceGroup;
        pattern.mountGroup = mountGroup;
        return pattern;
    }

    /**
     * Parses mount file and extracts mounted devices.
     */
    private static List<MountedDevice> parseMountFile(String fileName, List<MountPattern> mountPatterns)
    {
        List<MountedDevice> mountedDevices = new LinkedList<FileUtils.MountedDevice>();
        try
        {
            File fileToParse = new File(fileName);
            if (fileToParse.exists())
            {
                BufferedReader reader;
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileToParse)));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    if (StringUtils.isEmpty(line))
                        continue;

                    if (line.startsWith("#"))
                        continue;

                    for (MountPattern pattern : mountPatterns)
                    {
                        Matcher m = pattern.pattern.matcher(line);
                        if (m.find())
                        {
                            String mountPoint = m.group(pattern.mountGroup);
                            String device = m.group(pattern.deviceGroup);
                            // An empty device group moves on to the next pattern rather than
                            // ending the line.
                            if (!StringUtils.isEmpty(device))
                            {
                                MountedDevice md = new MountedDevice();
                                md.mountPoint = mountPoint;
                                md.device = device;
                                mountedDevices.add(md);
                                break;
                            }
                            else
                            {
                                Logger.log(16, FileUtils.class, new Object[] {"${118}", line});
                            }
                        }
                    }
                }
                reader.close();
            }
        }
        catch (Exception ignore)
        {
        }
        return mountedDevices;
    }

    static class MountPattern
    {
        private Pattern pattern;
        private int mountGroup;
        private int deviceGroup;

        private MountPattern()
        {
        }
    }

    static class MountedDevice
    {
        private String mountPoint;
        private String device;

        private MountedDevice()
        {
        }

        @Override
        public String toString()
        {
            return "MountedDevice[" + mountPoint + ", " + device + "]\n";
        }
    }

    /**
     * Returns the API level of current hardware.
     *
     * @return API level
     */
    public static int getSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdkAtLeast(int minSdkVersion)
    {
        return getSdkVersion() >= minSdkVersion;
    }

    public static boolean isBeforeKitKat()
    {
        return getSdkVersion() < Build.VERSION_CODES.KITKAT;
    }

    public static long getCurrentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    public static long getElapsedRealtime()
    {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Gets timezone offset to UTC in format +HH:MM.
     */
    public static String getTimeZoneOffset()
    {
        // Raw offset only, so daylight saving is ignored. For example +5:30 gives 330 minutes, 5
        // hours and 30 minutes, and prints "+05:30".
        int offsetMinutes = TimeZone.getDefault().getRawOffset() / 1000 / 60;
        int hours = offsetMinutes / 60;
        // abs keeps the minutes positive for negative offsets; for example -210 minutes gives -3
        // hours and 30 minutes, printed "-03:30".
        int minutes = Math.abs(offsetMinutes % 60);

        // Zero returns "00:00" without a sign, unlike every other offset.
        if (hours == 0 && minutes == 0)
            return "00:00";

        return StringUtils.format(false, "%+03d:%02d", new Object[] {Integer.valueOf(hours), Integer.valueOf(minutes)});
    }

    /**
     * Zips the listed files into an archive at path; true when the last of them was written.
     */
    public static boolean isPathListed(LinkedList<String> pathListed, String path)
    {
        return new ZipArchive(path).addFiles(pathListed).write2();
    }

    public static boolean writeFile(String filename, String data)
    {
        boolean res = true;
        FileWriter output = null;

        try
        {
            // Overwrites the file. Returns false on a write failure, but a failure while closing
            // is only logged.
            output = new FileWriter(filename);
            output.write(data);
        }
        catch (IOException ex)
        {
            res = false;
            Logger.log(16, FileUtils.class, new Object[] {"${119}", ex});
        }
        finally
        {
            try
            {
                if (output != null)
                    output.close();
            }
            catch (IOException ex)
            {
                Logger.log(16, FileUtils.class, new Object[] {"${120}", ex});
            }
        }

        return res;
    }

    public static void appendFile(String fileName, String data)
    {
        BufferedWriter out = null;

        try
        {
            // Opens in append mode; errors are only logged, so callers cannot detect failure.
            out = new BufferedWriter(new FileWriter(fileName, true));
            out.write(data);
        }
        catch (Exception exc)
        {
            Logger.log(16, FileUtils.class, new Object[] {"${121}", exc});
        }
        finally
        {
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException ex)
            {
                Logger.log(16, FileUtils.class, new Object[] {"${122}", ex});
            }
        }

    }

    public static boolean fileExists(String filename)
    {
          if(filename == null)
            return false;
          File file = new File(filename);
          return file.exists();
    }

    /**
     * Appends the directory separator if the path does not end with it.
     */
    public static String appendSeparator(String path)
    {
        if (!path.endsWith(PathConstants.dirSeparator))
            path += PathConstants.dirSeparator;
        return path;
    }

    /**
     * Reads file and returns content as Base64 encoded string.
     */
    public static String readFileBase64(String filename)
    {
        byte[] bytes = readFileBytes(new File(filename));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Reads data from given file.
     */
    private static byte[] readFileBytes(File file)
    {
        // Returns an empty array on error or when the file has Integer.MAX_VALUE bytes or more. A
        // short read returns a zero-padded array of the full length.
        byte[] bytes = new byte[0];

        try
        {
            InputStream can = new FileInputStream(file);
            long fileSz = file.length();

            if (fileSz < Integer.MAX_VALUE)
            {
                // create our buffer
                bytes = new byte[(int) fileSz];
                int offset;
                for (offset = 0; offset < bytes.length;)
                {
                    int sizeread = can.read(bytes, offset, bytes.length - offset);
                    if (sizeread < 0)
                        break;
                    offset += sizeread;
                }

                if (offset < bytes.length)
                    Logger.log(16, FileUtils.class, new Object[] {"${123}", file.getName()});

                can.close();
            }
        } catch (Exception e)
        {
            Logger.log(16, FileUtils.class, new Object[] {"${124}", e});
        }

        return bytes;
    }

    /**
     * Returns file name from the path; returns the path itself when it
     * contains no separator.
     */
    public static String getFileName(String filePath)
    {
        int nPos = filePath.lastIndexOf(PathConstants.dirSeparator);
        if (nPos != -1)
            return filePath.substring(nPos + PathConstants.dirSeparator.length());
        return filePath;
    }

    public static boolean copyFile(String sourcePath, String destinationPath)
    {
        boolean result = false;

        try
        {
            FileInputStream in = new FileInputStream(sourcePath);
            FileOutputStream out = new FileOutputStream(destinationPath);

            // Returns true only if the full copy succeeds. On an exception the streams are left
            // open, and a partially written destination may remain.
            byte[] buffer = new byte[4096]; // To hold file contents
            int bytes_read; // How many bytes in buffer

            // Copy chunks until read() returns no more bytes
            while ((bytes_read = in.read(buffer)) > 0)
                out.write(buffer, 0, bytes_read); // Write bytes from the buffer

            result = true;

            in.close();
            out.close();
        }
        catch (IOException ex)
        {
            // nothing to do
        }

        return result;
    }

    public static boolean deleteFile(String aFilename)
    {
        boolean success = false;

        if (aFilename != null && aFilename.length() > 0)
        {
            File file = new File(aFilename);

            // If the direct delete fails, the media store is asked to remove the file. Success is
            // judged only by whether the file is gone afterwards.
            if (file.delete() == false)
                removeFromMediaStore(file);

            if (!file.exists())
                success = true;
        }

        return success;
    }

    private static void removeFromMediaStore(File file)
    {
        try
        {
            // Plain delete failed: try to delete the file via the media store
            String strMediaFilePath = file.getAbsolutePath();
            String[] selArgs =
            {
                strMediaFilePath
            };
            String where = MediaStore.Images.ImageColumns.DATA + "=?";

            ContentResolver localResolver = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            localResolver.delete(filesUri, where, selArgs);

            if (file.exists())
            {
                // last attempt
                ContentValues contentvalues = new ContentValues();
                // create record with same path
                contentvalues.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                localResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);

                // delete the record just inserted together with the file
                localResolver.delete(filesUri, where, selArgs);
            }
        }
        catch (Throwable e)
        {
            // ignore
        }
    }

    public static boolean isOnRemovableStorage(String path)
    {
        // This rescans every mount source on each call.
        List<String> storageDrives = getStorageDrives();
        String externalPath = StorageUtils.getExternalStoragePath();
        if (storageDrives.contains(externalPath))
            storageDrives.remove(externalPath);

        String formattedPath = appendSeparator(path);
        for (String usbDriave : storageDrives)
        {
            // Drive entries carry no trailing slash, so "/mnt/usb" also matches "/mnt/usb2/x".
            if (formattedPath.startsWith(usbDriave))
                return true;
        }
        return false;
    }

    private FileUtils()
    {
    }
}
