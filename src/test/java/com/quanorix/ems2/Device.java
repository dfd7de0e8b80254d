package com.quanorix.ems2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSetting;
import unnamed.BasePage;
import unnamed.CommandDispatcher;
import unnamed.ConfigLoader;
import unnamed.ConfigSettings;
import unnamed.Credentials;
import unnamed.IntentLauncher;
import unnamed.LicenseManager;
import unnamed.Module;
import unnamed.ModuleBus;
import unnamed.ModuleInitializer;
import unnamed.ModuleRegistry;
import unnamed.ResourceHelper;
import unnamed.SettingsStore;
import unnamed.StorageUtils;
import unnamed.ValidityState;
import unnamed.XmlTreeParser;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

/**
 * Plays the system's part for the tests: it creates the CoreService that the app starts and hands
 * its binder to the activities that bind it, launches activities and runs the main looper.
 */
public final class Device {

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates the CoreService that the start-up chain asked for and lets activities bind it. */
    public static void startCoreService() {
        Intent started = shadowOf(app()).getNextStartedService();
        CoreService service = Robolectric.buildService(CoreService.class,
                started != null ? started : new Intent(app(), CoreService.class)).create().get();
        if (started != null) {
            service.onStartCommand(started, 0, 1);
        }
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), CoreService.class), service.onBind(started));
        idle();
    }

    /** Launches an activity as the system does, with the core service running. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        startCoreService();
        T activity = Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
        idle();
        return activity;
    }

    /** Launches the main screen past the first-run wizard (the intent extra MainActivity reads). */
    public static MainActivity launchMain() {
        return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("IGNORE_WIZARDS", true));
    }

    /** The next activity the app started, launched; null when none was started or it is another app's (an implicit intent, left for the test to read). */
    public static Activity launchNext() {
        Intent next = shadowOf(app()).peekNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        shadowOf(app()).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands the app's next started activity intent to the activity on top, through onNewIntent, when it is
     * for that activity's class and the manifest makes the class single-top, as the system does; false
     * (nothing handed) otherwise.
     */
    public static boolean deliverNext(Activity top) {
        Intent next = shadowOf(app()).peekNextStartedActivity();
        try {
            if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(top.getClass().getName())
                    || app().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        shadowOf(app()).getNextStartedActivity();
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(top, next);
        idle();
        return true;
    }

    /** Opens a page the way the app does, on an install past its first-run wizard; returns its activity. */
    public static Activity open(GuiModuleNavigationPath path) {
        return open(path, null);
    }

    /** Opens a page as {@link #open(GuiModuleNavigationPath)} does, behind a verified licence of the given kind (none if null). */
    public static Activity open(GuiModuleNavigationPath path, LicenseManager.LicenseState licence) {
        SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);
        launchMain();
        if (licence != null) {
            license(licence);
        }
        IntentLauncher.openModulePage(path);
        Activity a = launchNext(), n;
        while (a instanceof MainActivity && (n = launchNext()) != null) a = n;
        return a;
    }

    /** The page controller an activity shows. */
    public static BasePage page(Activity a) {
        return ((PageFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.frame_page_detail)).getController();
    }

    /** The texts of every text view with the given id under the root, in order (a list's rows). */
    public static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** Taps the button of the activity's action bar (standard or fixed row) that carries the given action. */
    public static void tapAction(Activity a, int code) {
        for (int bar : new int[] {R.id.action_bar_standard_buttons, R.id.action_bar_fixed_buttons}) {
            ViewGroup buttons = a.findViewById(bar);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if (((ActionButton) buttons.getChildAt(i).getTag()).getCode() == code) {
                    buttons.getChildAt(i).performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no action button " + code);
    }

    /** Fires the app's alarms scheduled with the given action, as the system does once they are due. */
    public static void fireAlarms(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                app().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
            }
        }
    }

    /** Runs the main looper, letting the app's task threads work, until the condition holds (at most the given seconds, in 20 ms steps). */
    public static boolean await(BooleanSupplier done, int seconds) {
        for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return done.getAsBoolean();
    }

    /**
     * Puts the started app where a verified licence of the given kind (FREE or PREMIUM) puts it: the
     * licence file at LicenseManager's own path, LicenseManager's state and result a success that
     * expires in a year, and the licence module's own broadcast for a valid licence. The native
     * stand-in still refuses every check, so apply this once the start has settled; a later
     * re-verification falls back to no licence.
     */
    public static void license(LicenseManager.LicenseState kind) {
        try {
            File file = new File(StorageUtils.getFilesDirPath() + (kind == LicenseManager.LicenseState.PREMIUM ? "sysengine.dat" : "sysengine.raw"));
            file.getParentFile().mkdirs();
            file.createNewFile();
            UtilityModule.LicenseInfo info = new UtilityModule.LicenseInfo();
            set(info, "statusCode", 0);
            set(info, "productName", "Mobile Security");
            set(info, "productVersion", "2");
            set(info, "expiryMillis", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
            set(info, "rawParams", "");
            LicenseManager licenses = ModuleRegistry.getModule(LicenseManager.class);
            set(licenses, "state", kind);
            ((UtilityModule.LicenseInfo[]) get(licenses, "verificationResults"))[kind.ordinal()] = info;
            Object dexter = ((Map<?, ?>) get(null, CommandDispatcher.class, "modules")).get(ModuleAddress.DEXTER);
            Method apply = dexter.getClass().getDeclaredMethod("applyLicenseState", ValidityState.class, boolean.class);
            apply.setAccessible(true);
            apply.invoke(dexter, ValidityState.VALID, true);
            idle();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets switches of res/raw/custom (name, value, ...) on the started app: the configuration is
     * read again as ConfigLoader reads it, with those nodes, and the installers that ModuleInitializer
     * adds for it and not for the shipped one run, as at the start. A node of the shipped file takes
     * the value in its place; another is added, a String value as a STRING node, a number a DWORD.
     */
    public static void configure(Object... switches) {
        try {
            String xml = new String(ResourceHelper.openRawResource(R.raw.custom).readAllBytes(), StandardCharsets.UTF_8);
            for (int i = 0; i < switches.length; i += 2) {
                String node = "<NODE NAME=\"" + switches[i] + "\"";
                xml = xml.contains(node) ? xml.replaceAll(node + " VALUE=\"[^\"]*\"", node + " VALUE=\"" + switches[i + 1] + "\"")
                        : xml.replace("<CONFIG>", "<CONFIG>" + node + " VALUE=\"" + switches[i + 1] + "\" TYPE=\"" + (switches[i + 1] instanceof String ? "STRING" : "DWORD") + "\"/>");
            }
            ConfigLoader loader = ModuleRegistry.getModule(ConfigLoader.class);
            ConfigSettings shipped = loader.getSettings();
            ConfigSettings settings = new ConfigSettings(XmlTreeParser.parse4(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
            set(loader, "settings", settings);
            List<Class<?>> before = new ArrayList<>();
            for (Module m : Installers.of(shipped)) {
                before.add(m.getClass());
            }
            for (Module m : Installers.of(settings)) {
                if (!before.contains(m.getClass())) {
                    m.init();
                }
            }
            idle();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The installers that the app's start runs for a configuration. */
    private static final class Installers extends ModuleInitializer {
        static List<Module> of(ConfigSettings settings) {
            return new Installers().buildInitSteps(settings);
        }
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static Object get(Object target, String name) throws ReflectiveOperationException {
        return get(target, target.getClass(), name);
    }

    private static Object get(Object target, Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Points the ECP server setting at a fresh folder where the native stand-in plays the web portal
     * (files "configuration", "actions" and "requests"; see stubs/native/ecp.c) and returns it.
     */
    public static File portal() {
        File dir = RuntimeEnvironment.getTempDirectory().create("portal").toFile();
        SettingsStore.setSetting(AppSetting.ecpServer, "file:" + dir.getAbsolutePath());
        idle();
        return dir;
    }

    /** Signs the device in to the portal stand-in as its sign-in page does (jane@example.org), waiting until it is connected. */
    public static void signIn() {
        ModuleBus.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_PROVIDER_ASSOCIATE, new Credentials("jane@example.org", "Portal123"));
        if (!await(() -> Boolean.TRUE.equals(ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult()), 10)) {
            throw new IllegalStateException("not connected to the portal stand-in");
        }
    }

    /** A push message with the given text, through the app's receiver for this product's provider (Amazon device messaging). */
    public static void push(String text) {
        app().sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("message", text));
    }

    /** Runs the main looper's due tasks and those due in the next ten seconds (not the app's daily timers). */
    public static void idle() {
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}
