/*
 * Holds process-wide static state for activation: an ordered list of LicenseEntry modules, two
 * replaceable page classes with defaults, a registered class and a list of ComponentEntry
 * listeners. Callers register entries with addEntry, insertAfter or addEntryFirst, and look them
 * up by title with findEntry. The list getters return a new LinkedList each call, so callers can
 * iterate a snapshot while entries are added.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ActivationTarget {
	private static List<LicenseEntry> modules = new LinkedList<>();
	private static Class<?> resyncSkipPageClass = ActivationResyncSkipScreen.class;
	private static Class<?> activationTypesPageClass = ActivationTypesPage.class;
	private static Class<?> registeredClass;
	private static List<ComponentEntry> listeners = new LinkedList<>();

	public static <T extends BasePage & StepController> Class<T> getResyncSkipPageClass() {
		// The cast is unchecked, so a class that is not really a BasePage and StepController fails
		// only where the caller uses it.
		return (Class<T>) resyncSkipPageClass;
	}

	public static <T extends BasePage & StepController> void setResyncSkipPageClass(Class<T> value) {
		resyncSkipPageClass = value;
	}

	public static <T extends BasePage & StepController> Class<T> getActivationTypesPageClass() {
		return (Class<T>) activationTypesPageClass;
	}

	public static <T extends BasePage & StepController> void setActivationTypesPageClass(Class<T> value) {
		activationTypesPageClass = value;
	}

	/**
	 * Takes the given page out of the flow: where it stands as the activation types page, the
	 * default types page comes back.
	 */
	public static void removePage(Class<?> page) {
		// Compares by reference; a page that is not the current types page leaves the slot
		// unchanged.
		if (activationTypesPageClass == page) {
			activationTypesPageClass = ActivationTypesPage.class;
		}
	}

	public static List<LicenseEntry> getAllTargets() {
		return new LinkedList<>(modules);
	}

	public static LicenseEntry addEntry(LicenseEntry page) {
		modules.add(page);
		return page;
	}

	public static LicenseEntry insertAfter(LicenseEntry afterPage, LicenseEntry newPage) {
		// indexOf matches with equals; for example, with [A, B], insertAfter(A, C) gives [A, C,
		// B].
		int index = modules.indexOf(afterPage);

		if (index == -1) {
			// When afterPage is absent, the miss is logged and newPage goes to the end of the
			// list.
			Logger.log(16, ActivationTarget.class, "${130}");
			modules.add(newPage);
		} else {
			modules.add(index + 1, newPage);
		}
		return newPage;
	}

	public static LicenseEntry findEntry(String title) {
		LicenseEntry result = null;
		for (LicenseEntry page : modules) {
			// The first entry with an equal title wins and null comes back when none matches; a
			// null title throws NullPointerException here.
			if (title.equals(page.getTitle())) {
				result = page;
				break;
			}
		}
		return result;
	}

	public static void addEntryFirst(LicenseEntry page) {
		for (LicenseEntry m : modules) {
			// Removes at most one earlier entry whose getAddress() is == to the new one, then
			// appends the new entry at the end of the list.
			if (m.getAddress() == page.getAddress()) {
				modules.remove(m);
				break;
			}
		}
		modules.add(page);
	}

	public static Class<?> getRegisteredClass() {
		return registeredClass;
	}

	public static List<ComponentEntry> getListeners() {
		return new LinkedList<>(listeners);
	}

	public static void addListener(ComponentEntry listener) {
		listeners.add(listener);
	}

}
