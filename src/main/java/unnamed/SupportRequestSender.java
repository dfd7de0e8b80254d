/*
 * Sends a support request as one multipart/form-data POST using the boundary "*****". The request
 * holds a part with the support XML, then optionally a zip attachment of diagnostics, then the
 * closing boundary. Callers set the XML, log inclusion and recovery mode through the setters
 * before run; run calls sendSupportRequest and calls markDone when it returns false. The
 * attachment is built in a support directory under the cache from several sources: a configuration
 * report, logcat output, a readme, crash logs, dump files, shared preferences and, when enabled,
 * an archive of the files directory. That directory is deleted after each attempt that connects.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.util.Pair;

import com.quanorix.ems2.R;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;

public class SupportRequestSender extends TimedTask2
{
    /**
     * Computed once at class load; the trailing slash lets file names be appended directly, as in
     * SUPPORT_DIR + "readme.txt".
     */
    private static final String SUPPORT_DIR = StorageUtils.getCacheDirPath() + "support/";

    /**
     * Starts empty rather than null; setSupportXml(null) makes sendSupportRequest skip the request
     * and return false.
     */
    private String supportXml = "";
    /**
     * When false, buildArchive returns null and the request goes out with no attachment part.
     */
    private boolean includeLogs = false;
    /**
     * When true, the version section of the configuration report leaves out module versions.
     */
    private boolean recoveryMode = false;
    /**
     * Set by initSessionId on each send and used in the XML part's file name and in both zip file
     * names.
     */
    private String sessionId;
    private FilenameFilter dumpFilter = new DumpFileFilter();

    @Override
    public void run()
    {
        if (!sendSupportRequest())
        {
            markDone();
        }
    }

    /**
     * Posts the prepared support XML and the attachment archive as a multipart request.
     *
     * @return boolean value indicating whether sending was successful
     */
    private boolean sendSupportRequest()
    {
        HttpConnection supRegConnection;
        boolean isDone = false;

        // A null supportXml means no connection is opened and false is returned.
        if (supportXml != null)
        {
            supRegConnection = new HttpConnection(
                    SettingsStore.getSetting(AppSetting.customerCareRequestUrl),
                    12,
                    true);

            try
            {
                // Configuration must come before the first postString. initSessionId must run
                // before the part header and the archive names are built, because both read
                // sessionId.
                configureConnection(supRegConnection);
                initSessionId();

                // The && short-circuits: if the part header fails, the XML is never posted,
                // nothing else is sent and isDone stays false.
                if (supRegConnection.postString(buildXmlPartHeader()) && supRegConnection.postString(supportXml))
                {
                    String zfName = createSupportArchive();
                    // A null archive name means no attachment, and the request goes straight to
                    // the closing boundary. Otherwise both the attachment header and the file
                    // upload must succeed.
                    if ((zfName == null) || (supRegConnection.postString(buildAttachmentHeader(zfName)) && supRegConnection.uploadFile(new File(zfName))))
                    {
                        // Waiting for a response is turned on only for the last write, the closing
                        // "--*****--" line, whose result becomes isDone.
                        supRegConnection.setWaitForResponse(true);
                        isDone = supRegConnection.postString("\r\n--*****--\r\n");
                    }
                }
            }

            finally
            {
                // Runs even when a post throws, so the support files are removed and the
                // connection closed on every path through the try.
                deleteSupportDirectory();
                supRegConnection.disconnect();

                //if we encountered response with an error
                if (supRegConnection.getResponseCode() == -10)
                {
                }
            }

            if (isDone)
            {
                // crash logs were sent, clean them up
                NativeCrashHandler.cleanCrashLogs();
            }

            // A response code of -10 after a failed send still counts as done, so run does not
            // call markDone in that case.
            if (!isDone && supRegConnection.getResponseCode() == -10)
            {
                isDone = true;
            }
        }

        return isDone;
    }

    private void configureConnection(HttpConnection connection)
    {
        // 60000 ms gives a 60-second connect timeout. The boundary named in Content-Type must
        // match the "*****" used in every part header and in the closing line.
        connection.setConnectTimeout(60000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
        // The intermediate posts do not wait for a reply; sendSupportRequest switches this on only
        // before the closing boundary.
        connection.setWaitForResponse(false);
    }

    private String buildXmlPartHeader()
    {
        //format header
        String outFileName = "product.supreg" + sessionId + "_webxml";
        // For example, sessionId "42" gives filename "product.supreg42_webxml". The header ends in
        // \r\n\r\n, so the XML posted next becomes the body of this part.
        String xmlPartHeader = "--*****\r\nContent-Disposition: post-data; name=\"SupportRequestXML\"; filename=\"" + outFileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";

        return xmlPartHeader;
    }

    private String buildAttachmentHeader(String path)
    {
        File attachmentFile = new File(path);
        String attName = attachmentFile.getName();
        // The leading \r\n ends the previous XML body before the next boundary. Only the file name
        // is sent, so ".../support/attachment_42.zip" appears as "attachment_42.zip".
        String xmlPartHeader = "\r\n--*****\r\nContent-Disposition: post-data; name=\"SupportRequestAttachment\"; filename=\"" + attName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";

        return xmlPartHeader;
    }

    private void initSessionId()
    {
        sessionId = SupportTicketBuilder.generateRequestId();
    }

    public void setSupportXml(String sprtXml)
    {
        this.supportXml = sprtXml;
    }

    public void setIncludeLogs(boolean logs)
    {
        this.includeLogs = logs;
    }

    public void setRecoveryMode(boolean recoveryMode)
    {
        this.recoveryMode = recoveryMode;
    }

    //creates the attachment archive; it is rebuilt without the files archive when too large
    private String createSupportArchive()
    {
        // true allows exactly one rebuild, without the files archive, when the first zip is too
        // large.
        boolean trySmaller = true;
        String result = buildArchive(trySmaller);

        return result;
    }

    private String buildArchive(boolean shrinkIfLarge)
    {
        String result = null;

        // When logs are not requested, nothing is created and null is returned.
        if (includeLogs)
        {
            new File(SUPPORT_DIR).mkdir();

            StringBuilder readmeTextBuilder = new StringBuilder();
            LinkedList<String> filesToAttach = new LinkedList<String>();
            String logCatReport = SUPPORT_DIR + "logcat.txt";
            String readmeFile = SUPPORT_DIR + "readme.txt";
            String cfgDataFile = SUPPORT_DIR + "configuration.txt";
            // Both zip names carry the sessionId; for example, "42" gives attachment_42.zip and
            // files_42.zip.
            String outputFile = SUPPORT_DIR + "attachment_" + sessionId + ".zip";
            String filesArchPath = SUPPORT_DIR + "files_" + sessionId + ".zip";

            if (includeLogs)
            {
                // The configuration report is attached only if writeConfigurationData finished
                // without an IOException.
                if (writeConfigurationData(cfgDataFile))
                {
                    filesToAttach.add(cfgDataFile);
                }

                //logcat
                if (SupportTicketBuilder.containsInLog(logCatReport))
                {
                    filesToAttach.add(logCatReport);
                    readmeTextBuilder.append("Logcat file is successfully created.\n");
                    readmeTextBuilder.append("Application log file is successfully created.\n");
                }
                else
                {
                    // The readme records the logcat outcome either way, so an empty log is noted
                    // rather than silently left out.
                    readmeTextBuilder.append("!!!Logcat is empty.!!!\n");
                }
            }

            // README
            FileUtils.writeFile(readmeFile, readmeTextBuilder.toString());
            // The readme is attached on every build, whatever happened with logcat.
            filesToAttach.add(readmeFile);

            //add crash logs if any
            filesToAttach.addAll(NativeCrashHandler.getCrashLogs());

            if (ProductConfigs.getProductConfig().supportLogsEnabled)
            {
                // The same product-config flag gates both the log files and the files-directory
                // archive.
                filesToAttach.addAll(CrashLogs.listLogFiles());

                //archive files folder without the update subfolder
                if (shrinkIfLarge)
                {
                    // The files directory is zipped with its update subfolder excluded. This
                    // archive is only built on the first, shrinkable pass.
                    ZipArchive fa = new ZipArchive(filesArchPath);
                    fa.addDirectory(StorageUtils.getFilesDirPath());
                    fa.addExclusion(StorageUtils.getFilesDirPath() + "/update");

                    if (fa.write2())
                    {
                        filesToAttach.add(filesArchPath);
                    }
                }
            }

            //add dump folder files to archive
            File dumpDir = new File(StorageUtils.getFilesDirPath(), "dump");
            // listFiles returns null when the directory is missing or unreadable; the loop then
            // walks an empty array instead of throwing.
            File[] lf = dumpDir.listFiles(dumpFilter);
            for (File f : lf != null ? lf : new File[0])
            {
                filesToAttach.add(f.getAbsolutePath());
            }

            //add preferences folder files to archive
            File sharedPrefsDir = new File(StorageUtils.getSharedPrefsDirPath());
            // Every shared-preference file is added without filtering, with the same null handling
            // as the dump folder.
            lf = sharedPrefsDir.listFiles();
            for (File f : lf != null ? lf : new File[0])
            {
                filesToAttach.add(f.getAbsolutePath());
            }

            //if logs and config data files created successfully attempt archiving
            if (FileUtils.isPathListed(filesToAttach, outputFile))
            {
                //delete the files archive now
                FileUtils2.deleteFileByPath(filesArchPath);

                //check size and archive again if allowed to try shrinking
                if ((shrinkIfLarge) && (FileUtils2.fileLength(outputFile) > 5242880L))
                {
                    // Example: a 6,000,000-byte zip exceeds 5242880 bytes (5 × 1024 × 1024), so
                    // everything is rebuilt with shrinkIfLarge false. That pass skips the files
                    // archive and cannot recurse again, and its result is returned whatever its
                    // size.
                    result = buildArchive(false);
                }
                else
                {
                    result = outputFile;
                }
            }
        }

        // Also null when the archiving check fails; sendSupportRequest then sends no attachment.
        return result;
    }

    /**
     * Writes a plain-text report of titled sections to path. It returns true only when the open
     * and every write succeed. An IOException sets false and can leave a partly written file,
     * while other exceptions propagate. The writer is closed in finally, and a failed close is
     * only logged and does not change the result.
     */
    public boolean writeConfigurationData(String path)
    {
        FileWriter writer = null;
        boolean isDone;

        try
        {
            writer = new FileWriter(path);
            // isDone becomes true as soon as the file opens; any later IOException resets it to
            // false.
            isDone = true;

            // write support XML
            writer.write("--------------Support XML data-------------------------\n");
            writer.write(supportXml);

            writer.write("\n\n");
            writer.write("--------------Running processes Info-------------------------\n");
            writer.write(getRunningProcesses());

            writer.write("\n\n");
            writer.write("--------------Application version-------------------------\n");
            writer.write(getVersionInfo());

            writer.write("\n\n");
            writer.write("--------------Application running tasks-------------------------\n");
            // The task scheduler module supplies both this state dump and the thread dump below.
            writer.write(ModuleRegistry.getModule(TaskScheduler.class).dumpState());

            writer.write("\n\n");
            writer.write("--------------Application threads-------------------------\n");
            writer.write(ModuleRegistry.getModule(TaskScheduler.class).dumpThreads());

            writer.write("\n\n");
            writer.write("--------------Storage-------------------------\n");
            writer.write(getStorageInfo());

            writer.write("\n\n");
            writer.write("--------------Device Info-------------------------\n");
            writer.write(getDeviceInfo());

            writer.write("\n\n");
            writer.write("--------------Application files-------------------------\n");
            writer.write(getAppFilesInfo());

            writer.write("\n\n");
            writer.write("--------------Installed apps-------------------------\n");
            writer.write(getInstalledApps());

            writer.write("\n\n");
            writer.write("--------------Installed packages-------------------------\n");
            writer.write(getInstalledPackages());

            writer.write("\n\n");
            writer.write("--------------Installed browsers-------------------------\n");
            writer.write(getInstalledBrowsersInfo2());

            writer.write("\n\n");
            writer.write("--------------Application Settings-------------------------\n");
            writer.write(getApplicationSettings());

            writer.write("\n\n");
            writer.write("--------------System Run Time -------------------------\n");
            writer.write(getSystemRunTime());

            writer.write("\n\n");
            writer.write("--------------App Starts-------------------------\n");
            writer.write(AppLogFile.readLog(AppLogFile.LogType.APP_STARTS));

            writer.write("\n\n");
            writer.write("--------------Performance monitor-------------------------\n");
            writer.write(PerformanceTracker.getReport());

            writer.write("\n\n");
            writer.write("--------------Installed dialers-------------------------\n");
            writer.write(getInstalledDialersInfo());

            writer.write("\n\n");
            writer.write("--------------Telephony service info-------------------------\n");
            writer.write(getTelephonyInfo());
        }

        catch (IOException ex)
        {
            isDone = false;
            Logger.log(4, SupportRequestSender.class, "generateConfigurationData() ex:", ex);
        }

        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException ex)
                {
                    Logger.log(4, SupportRequestSender.class, "generateConfigurationData() ex:", ex);
                }
            }
        }

        return isDone;
    }

    private String getInstalledDialersInfo()
    {
        StringBuilder dialersInfo = new StringBuilder();

        // Raw iterator with a cast: each entry must be a FilterRule, otherwise ClassCastException
        // is thrown; one line is written per entry.
        Iterator dialers = PackageUtils.getKnownDialerApps().iterator();
        while (dialers.hasNext())
        {
            dialersInfo.append(((FilterRule) dialers.next()).toString());
            dialersInfo.append("\n");
        }

        return dialersInfo.toString();
    }

    private String getVersionInfo()
    {
        StringBuilder versionInfo = new StringBuilder();

        versionInfo.append("Version: ").append(PackageUtils.getVersionName()).append("\n");

        //Don't get modules versions in recovery mode.
        if (!recoveryMode)
        {
            for (Pair type : ReportTypeMap.getTypeNames())
            {
                // "%s%s" joins each pair's first and second with no separator between them.
                versionInfo.append(StringUtils.format("Module version: %s%s \n", type.first, type.second));
            }
        }
        else
        {
            versionInfo.append("Recovery mode! Modules versions can't be obtained. \n");
        }

        return versionInfo.toString();
    }

    private String getDeviceInfo()
    {
        final StringBuilder info = new StringBuilder();

        // The entries' toString outputs are appended back to back; no separator is added here.
        for (AnalyticsEvent2 event : StatusReport.buildDeviceEntries())
        {
            final String pair = event.toString();
            info.append(pair);
        }
        final String amazonId = SettingsStore.getSetting(AppSetting.amazonUserId);
        info.append(StringUtils.format("Amazon user id: %s\n", amazonId));
        final String defaultAccount = AccountProvider.getGoogleAccountName();
        info.append(StringUtils.format("User default account: %s\n", defaultAccount));
        final String userName = LicenseState.getLicenseCode();
        info.append(StringUtils.format("Username: %s\n", userName));
        // Update crash is reported as true whenever the updater's lock file exists.
        final boolean updateCrashed = new CrashLockFile(UpdaterModule2.updateLockPath).exists();
        info.append(StringUtils.format("Update crashed: %s\n", updateCrashed));
        info.append(getMuniExperimentInfo());
        info.append("--Subscriber Identity--\n");

        info.append(StringUtils.format("Is phone capability: %s\n", PhoneState.hasPhoneService()));
        info.append(StringUtils.format("Is sim supported: %s\n", PhoneState.hasDeviceId()));
        info.append(StringUtils.format("Is sim removable: %s\n", PhoneState.isOutsideUsCarrier()));
        info.append(StringUtils.format("Is airplane mode on: %s\n", PhoneState.isAirplaneModeOn()));

        return info.toString();
    }

    private String getMuniExperimentInfo()
    {
        String muniResult = "";

        try
        {
            ContainerHolder muniContainerHolder;

            // Returns an empty string in several cases: tag manager disabled, an unsuccessful
            // container load, or any exception, including a failed parameter read, which is only
            // logged.
            if (ProductConfigs.getProductConfig().tagManagerEnabled)
            {
                TagManager tm = TagManager.getInstance(ModuleRegistry.getModule(EmsApplication.class));
                // await() blocks the calling thread until the container load completes;
                // R.raw.google_tags_defaults is the default container given to the load.
                muniContainerHolder = (ContainerHolder) tm.loadContainerPreferFresh(ProductConfigs.getProductConfig().tagContainerId, R.raw.google_tags_defaults).await();

                if (muniContainerHolder.getStatus().isSuccess())
                {
                    final Container muniTagContainer = muniContainerHolder.getContainer();
                    //read muni trial boolean parameter to be displayed in support request
                    final boolean muniTrialState = muniTagContainer.getBoolean("muni_trial_ab_testing_enabled");
                    muniResult = StringUtils.format("MUNI experiment active: %s\n", muniTrialState);
                }
            }
        }
        catch (Exception ex)
        {
            Logger.log(4, SupportRequestSender.class, "addMuniExperimentData() ex", ex);
        }

        return muniResult;
    }

    private String getStorageInfo()
    {
        StringBuilder info = new StringBuilder();

        // FileSize splits the byte count into a value and a unit, and unitLabel turns the unit
        // into its suffix.
        FileSize dataSize = new FileSize(StorageUtils.getDataTotalSize());
        info.append(StringUtils.format("Total internal memory size: %s %s\n", dataSize.getValue(), unitLabel(dataSize.getUnit())));

        dataSize = new FileSize(StorageUtils.getDataFreeSpace());
        info.append(StringUtils.format("Available internal memory size: %s %s\n", dataSize.getValue(), unitLabel(dataSize.getUnit())));

        //get all mounted file systems
        for (String path : FileUtils.getStorageDrives())
        {
            long tsize = StorageUtils.getTotalSpace(path);
            long sframe = StorageUtils.getFreeSpace(path);
            // A -1 from either query drops that drive from the report entirely.
            if ((tsize != -1) && (sframe != -1))
            {
                FileSize fs_total = new FileSize(tsize);
                FileSize fs_free = new FileSize(sframe);
                info.append("storage:" + path + "\n");
                info.append(StringUtils.format(" - total size: %s %s\n", fs_total.getValue(), unitLabel(fs_total.getUnit())));
                info.append(StringUtils.format(" - free size: %s %s\n", fs_free.getValue(), unitLabel(fs_free.getUnit())));
            }
        }
        return info.toString();
    }

    private String getAppFilesInfo()
    {
        StringBuilder appFiles = new StringBuilder();

        appFiles.append(StringUtils.format("Application internal directory: %s\n", StorageUtils.getFilesDirPath())).append(getDirectoryContents(StorageUtils.getFilesDirPath())).append(StringUtils.format("Application external directory: %s\n ", StorageUtils.getExternalFilesDirPath())).append(getDirectoryContents(StorageUtils.getExternalFilesDirPath()));

        return appFiles.toString();
    }

    private String getDirectoryContents(String folderPath)
    {
        StringBuilder folderContent = new StringBuilder();

        // A null or empty path yields an empty string.
        if (!StringUtils.isEmpty(folderPath))
        {
            File folder = new File(folderPath);
            // listFiles returns null for a non-directory or an unreadable folder, which leaves the
            // result empty.
            File[] files = folder.listFiles();
            if (files != null)
            {
                for (File child : files)
                {
                    // Recurses into subdirectories. Directories themselves are not listed, only
                    // the files inside them, each with its full path.
                    if (child.isDirectory())
                    {
                        folderContent.append(getDirectoryContents(child.getPath()));
                    }
                    else
                    {
                        FileSize fileSize = new FileSize(child.length());
                        folderContent.append(StringUtils.format("FILE NAME: %s FILE SIZE: %s%s \n", child.getPath(), fileSize.getValue(), unitLabel(fileSize.getUnit())));
                    }
                }
            }
        }

        return folderContent.toString();
    }

    private String getRunningProcesses()
    {
        // "top -m 50 -n 1" asks for one snapshot limited to 50 processes; trim drops surrounding
        // whitespace.
        return FileUtils.readCommandOutput("top -m 50 -n 1").trim();
    }

    private String getInstalledApps()
    {
        StringBuilder installedApps = new StringBuilder();

        Iterator installedPackages = PackageUtils.getInstalledApps().iterator();
        while (installedPackages.hasNext())
        {
            installedApps.append(((FilterRule) installedPackages.next()).toString());
            installedApps.append("\n");
        }

        return installedApps.toString();
    }

    private String getInstalledPackages()
    {
        StringBuilder installedPackages = new StringBuilder();

        // getInstalledApps2 feeds this "Installed packages" section, while getInstalledApps above
        // feeds "Installed apps".
        Iterator installedPackagesList = PackageUtils.getInstalledApps2().iterator();
        while (installedPackagesList.hasNext())
        {
            installedPackages.append(((FilterRule) installedPackagesList.next()).toString());
            installedPackages.append("\n");
        }

        return installedPackages.toString();
    }

    private String getInstalledBrowsersInfo2()
    {
        PackageManager packageManager = ModuleRegistry.getModule(EmsApplication.class).getPackageManager();
        StringBuilder browsersInfo = new StringBuilder();

        for (ResolveInfo info : PackageUtils.queryViewIntentActivities())
        {
            try
            {
                // A failed package lookup is logged and only that entry is skipped. Each success
                // adds a line such as "pkg 2.1(21)": name, version name, then version code in
                // parentheses.
                String packageName = info.activityInfo.packageName;
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                //generate string representation of installed browsers: packageName and version string
                browsersInfo.append(StringUtils.format(true, "%s %s(%d)\n",
                        packageName,
                        packageInfo.versionName,
                        packageInfo.versionCode));
            }
            catch (Throwable ex)
            {
                Logger.log(4, SupportRequestSender.class, "getInstalledBrowsersInfo() ex", ex);
            }
        }

        return browsersInfo.toString();
    }

    private String getApplicationSettings()
    {
        StringBuilder settingsString = new StringBuilder();

        for (AnalyticsEvent2 event : StatusReport.buildStatusList())
        {
            settingsString.append(event.toString());
        }

        return settingsString.toString();
    }

    private String getSystemRunTime()
    {
        StringBuilder sb = new StringBuilder();
        long time = FileUtils.getElapsedRealtime();

        // Labelled as including deep sleep, while SystemClock.uptimeMillis below stops counting
        // during deep sleep.
        sb.append("Time since boot (including deep sleep): ").append(DateTimeUtils.formatDurationDays(time)).append("\n");
        time = SystemClock.uptimeMillis();
        sb.append("Time since boot (excluding deep sleep): ").append(DateTimeUtils.formatDurationDays(time)).append("\n");

        return sb.toString();
    }

    private void deleteSupportDirectory()
    {
        File f = new File(SUPPORT_DIR);

        File[] lf = f.listFiles();
        // Null when the directory does not exist, in which case nothing is deleted.
        if (lf != null)
        {
            for (File file : lf)
            {
                // Only direct children are deleted. File.delete removes only empty directories, so
                // a non-empty child directory stays, and the final directory delete then fails
                // too.
                file.delete();
            }

            new File(SUPPORT_DIR).delete();
        }
    }

    private static String unitLabel(FileSize.SizeUnit unit)
    {
        String label;

        switch (unit)
        {
            case GIGABYTES:
                label = "GB";
                break;

            case MEGABYTES:
                label = "MB";
                break;

            case KILOBYTES:
                label = "KB";
                break;

            // Any unit other than the three named, including plain bytes, gets "B".
            default:
                label = "B";
        }

        return label;
    }

    private String getTelephonyInfo()
    {
        StringBuilder telephonyInfo = new StringBuilder();

        telephonyInfo.append("--Telephony service methods--\n");

        Method[] telephonyMethods = TelephonyMethods.getTelephonyMethods();
        for (Method mtd : telephonyMethods)
        {
            // Method.toString gives each method's full signature, written one per line.
            telephonyInfo.append(mtd.toString()).append("\n");
        }

        return telephonyInfo.toString();
    }
}
