package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.core.EmsApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for managing Android processes.
 */
public class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * Stops the core service first and then kills this process with signal 9, so nothing after
     * this call runs.
     */
    public static void forceStop() {
        CoreService coreService = ModuleRegistry.getModule(CoreService.class);
        if (coreService != null) {
            coreService.stopSelf();
        }
        // 9 = SIGKILL
        android.os.Process.sendSignal(android.os.Process.myPid(), 9);
    }

    /**
     * Kills all other processes of this application's package, keeping the current one.
     */
    public static void killOtherProcesses() {
        // The current PID is excluded, so the caller survives.
        killProcessesByPackage(PackageUtils.getOwnPackageName(), android.os.Process.myPid());
    }

    /**
     * Gets name of top activity (process). This might be a different application.
     *
     * @return the name of top activity or empty string
     */
    public static String getTopActivityClassName() {
        ActivityManager actMngr = (ActivityManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.ACTIVITY_SERVICE);

        // Only the single top task is requested, and an empty list gives an empty string.
        List<ActivityManager.RunningTaskInfo> Info = actMngr.getRunningTasks(1);

        if (Info.size() > 0) {
            return Info.get(0).topActivity.getClassName();
        } else {
            return "";
        }
    }

    /**
     * Kills processes associated with package name.
     *
     * @param packageName name of package associated with process
     * @param exceptionFor PID to exclude
     */
    private static void killProcessesByPackage(String packageName, int exceptionFor) {
        ActivityManager activityManager = (ActivityManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.ACTIVITY_SERVICE);

        for (RunningAppProcessInfo currProcInfo : activityManager.getRunningAppProcesses()) {
            for (String currProcPackage : currProcInfo.pkgList) {
                if (packageName.equals(currProcPackage)) {
                    if (currProcInfo.pid != exceptionFor) {
                        android.os.Process.sendSignal(currProcInfo.pid, 9);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Kills processes associated with package name.
     *
     * @param packageName name of package associated with process
     */
    public static void killPackage(String packageName) {
        // Integer.MIN_VALUE cannot be a real PID, so no process is spared.
        killProcessesByPackage(packageName, Integer.MIN_VALUE);
    }

    /**
     * Gets current process name.
     *
     * @return current process name
     */
    public static String getCurrentProcessName() {
        ActivityManager activityManager = (ActivityManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
        int currPid = android.os.Process.myPid();
        for (RunningAppProcessInfo info : pids) {
            if (info.pid == currPid) {
                return info.processName;
            }
        }
        return "";
    }

    /**
     * Returns if the core of application was restarted by system after killing its process.
     *
     * @return if the core of application was restarted by system after killing its process.
     */
    public static boolean wasRestartedBySystem() {
        CoreService coreService = ModuleRegistry.getModule(CoreService.class);

        return coreService != null ? coreService.isRestartedBySystem() : false;
    }

    public static boolean isRecoveryActivity() {
        String processName = ProcessUtils.getCurrentProcessName();
        // Matches the process name exactly, and returns false when the current process is not
        // found, because its name is then empty.
        return processName.equals("com.quanorix.ems2.recoveryActivity");
    }

    /**
     * Gets a list of application running in foreground
     *
     * @return list of package names
     */
    public static List<String> getTopApplications() {
        List<String> appProcesses = new ArrayList<String>();
        ActivityManager activityManager = ((ActivityManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.ACTIVITY_SERVICE));
        // Only on SDK 20 and 21 is the hidden processState field read by reflection. Any failure
        // is logged, and the partial list is returned.
        if (FileUtils.getSdkVersion() > 19 && FileUtils.getSdkVersion() < 22) {
            List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
            try {
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    Field field = app.getClass().getDeclaredField("processState");
                    field.setAccessible(true);
                    Integer state = (Integer) field.get(app);
                    // Processes whose state is 1 or 2 are counted as top.
                    if (state == 2 || state == 1)
                        appProcesses.add(app.processName);
                }
            } catch (Exception e) {
                Logger.log(8, ProcessUtils.class, new Object[]{"Could not retrieve top application for android L and newer"});
            }
        }else {
            // Other SDK levels report at most the package of the single top task.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if (taskInfo.size() > 0)
                appProcesses.add(taskInfo.get(0).topActivity.getPackageName());
        }
        return appProcesses;
    }
}
