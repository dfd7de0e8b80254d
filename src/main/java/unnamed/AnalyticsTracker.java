/*
 * Reports analytics events, transactions and page views by sending commands to the analytics
 * module over ModuleBus, each with its own CmdCode and payload. Page and wizard names come from
 * getPageName, so a ScreenInfo annotation on a class decides the name that is reported and whether
 * the page is reported at all.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.lang.annotation.Annotation;
import java.util.LinkedList;

public class AnalyticsTracker {

    public static void trackEventWithCategory(AnalyticsEvent category, String event) {
        sendEvent(new AnalyticsEvent2(category, event));
    }

    public static void trackEvent(AnalyticsEvent category) {
        sendEvent(new AnalyticsEvent2(category));
    }

    public static void sendEvent(AnalyticsEvent2 event) {
        ModuleBus.sendCommandWithData(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_EVENT, event);
    }

    public static void sendTransaction(PurchaseData action) {
        ModuleBus.sendCommandWithData(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_TRANSACTION, action);
    }

    /**
     * Wizard events always use the category "Wizards", with the page name of the given class as
     * the second value and the event as the third.
     */
    public static void trackWizard(Class<?> iface, String event) {
        sendEvent(new AnalyticsEvent2("Wizards", getPageName(iface), event));
    }

    /**
     * The whole list is sent as one command payload instead of one command per event.
     */
    public static void sendEvents(LinkedList<AnalyticsEvent2> events) {
        ModuleBus.sendCommandWithData(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_EVENTS, events);
    }

    public static void trackPage(Class<?> iface) {
        String path = getPageName(iface);
        // Pages whose ScreenInfo is "DONT_TRACK" are not sent.
        if (!path.equals("DONT_TRACK")) {
            ModuleBus.sendCommandWithData(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_PAGE, path);
        }
    }

    /**
     * Sends the page command with no payload; the page itself is left to the receiving module.
     */
    public static void trackCurrentPage() {
        ModuleBus.sendCommandTo(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_PAGE);
    }

    /**
     * Uses the value of a ScreenInfo annotation if the class carries one, else the simple class
     * name.
     */
    private static String getPageName(Class<?> iface) {
        String path = iface.getSimpleName();
        for (Annotation annotation : iface.getAnnotations()) {
            if (annotation instanceof ScreenInfo) {
                path = ((ScreenInfo) annotation).value();
                break;
            }
        }
        return path;
    }

    /**
     * The DONT_TRACK check applies to the name before the "Wizard_" prefix is added, so a page
     * named Login is sent as "Wizard_Login".
     */
    public static void trackWizardPage(Class<?> wizardPage) {
        String path = getPageName(wizardPage);
        if (!path.equals("DONT_TRACK")) {
            ModuleBus.sendCommandWithData(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_TRACK_PAGE, "Wizard_" + path);
        }
    }
}
