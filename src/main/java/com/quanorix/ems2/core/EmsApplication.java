/*
 * Picks the startup work for the current process by its name. The browser process loads a browser
 * class by reflection and initializes it, the package-monitor process does nothing further, and
 * the recovery process runs only RecoveryController. Every other process initializes all modules.
 * Only that last case sets needsLanguageReload, so configuration changes trigger a localization
 * reload only there.
 */
package com.quanorix.ems2.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.ModuleBus;
import unnamed.ModuleInitializer;
import unnamed.ModuleRegistry;
import unnamed.Logger;
import unnamed.PerformanceTracker;
import unnamed.ProcessUtils;
import unnamed.Reflect;
import unnamed.RecoveryController;

public class EmsApplication extends Application {

    private boolean needsLanguageReload;

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleRegistry.registerModule(EmsApplication.class, this);

        needsLanguageReload = false;
        String processName = ProcessUtils.getCurrentProcessName();
        if (processName.equals("com.quanorix.securebrowser")) {
            initBrowser();
        } else if (!processName.equals("com.quanorix.ems2.packageMonitorReceiver")) {
            if (processName.equals("com.quanorix.ems2.recoveryActivity")) {
                initRecovery(new ModuleInitializer());
            } else {
                needsLanguageReload = true;
                initModules(new ModuleInitializer());
            }
        }
    }

    private void initBrowser() {
        // A null class means the browser code is absent and the step is skipped; init is invoked
        // as a static method with this application as its Context.
        Class browser = Reflect.loadClass("com.quanorix.browser.Browser");
        if (browser != null) {
            try {
                browser.getMethod("init", Context.class).invoke(null, this);
            } catch (Exception e) {
                Logger.log(16, EmsApplication.class, "${155}", e);
            }
        }
    }

    private void initModules(ModuleInitializer moduleInitializer) {
        // Registered before initialize so that the initializer can already be found in
        // ModuleRegistry while the modules set themselves up.
        ModuleRegistry.registerModule(ModuleInitializer.class, moduleInitializer);
        PerformanceTracker.startWatch(PerformanceTracker.TrackType.CORE, "Init");
        moduleInitializer.initialize();
        PerformanceTracker.stopWatch(PerformanceTracker.TrackType.CORE, "Init");
    }

    private void initRecovery(ModuleInitializer moduleInitializer) {
        ModuleRegistry.registerModule(ModuleInitializer.class, moduleInitializer);
        new RecoveryController().init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the process that ran initModules sends the reload command; the other processes skip
        // it.
        if (needsLanguageReload) {
            ModuleBus.sendCommandTo(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_RELOAD_LANGUAGE);
        }
        super.onConfigurationChanged(newConfig);
    }

}
