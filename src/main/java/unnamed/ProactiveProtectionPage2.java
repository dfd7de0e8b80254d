/*
 * Builds the anti-theft proactive protection settings page. It has toggle rows for unlock-failure
 * protection, unknown-SIM protection and saving photos, plus dropdowns for the maximum number of
 * failed unlock attempts and the time for correction. bindToView creates the rows.
 * setAttemptOptions and setCorrectionOptions must then build the dropdown adapters before
 * showAttemptsDropdown or showCorrectionDropdown is called. Each adapter wraps plain integers in
 * item objects (AttemptCount, UnlockTime) for display and preselects the item equal to the current
 * value. It hands each selection back to the caller's Integer listener as the number taken out of
 * the item.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Anti-theft proactive protection settings page.
 */
public class ProactiveProtectionPage2 extends MenuItemsFragment {

	private ToggleMenuItem unlockFailRow;
	private ToggleMenuItem simGuardRow;
	private ToggleMenuItem photosRow;
	/**
	 * Null until setAttemptOptions runs, and showAttemptsDropdown dereferences it.
	 */
	private ObjectMenuItem<AttemptCount> attemptsAdapter;
	private MenuItemWithStatus maxAttemptsSpinner;
	/**
	 * Null until setCorrectionOptions runs, and showCorrectionDropdown dereferences it.
	 */
	private ObjectMenuItem<UnlockTime> correctionAdapter;
	private MenuItemWithStatus correctionTimeSpinner;
	private View unlockFailLayout;
	/**
	 * Kept from bindToView as the anchor view that both dropdowns pass to showDelayed.
	 */
	private View rootView;

	/**
	 * Default constructor loading page from layout.
	 */
	public ProactiveProtectionPage2() {
		super();
		setLayoutId(R.layout.antitheft_page_proactive_protection);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		rootView = view;
		unlockFailLayout = view.findViewById(R.id.unlock_fail_layout);
		unlockFailRow = (ToggleMenuItem) addMenuItem(view.findViewById(R.id.unlock_fail), R.string.antitheft_proactive_when_unlock_fails);
		unlockFailRow.setStatusRes(R.string.antitheft_proactive_when_unlock_fails_desc);

		simGuardRow = (ToggleMenuItem) addMenuItem(view.findViewById(R.id.sim_guard), R.string.antitheft_proactive_when_unknown_sim);
		simGuardRow.setStatusRes(R.string.antitheft_proactive_when_unknown_sim_desc);

		maxAttemptsSpinner = (MenuItemWithStatus) addMenuItem(view.findViewById(R.id.max_attempts), R.string.antitheft_max_failed_unlock_attemts);
		maxAttemptsSpinner.setDividerVisible(false);

		correctionTimeSpinner = (MenuItemWithStatus) addMenuItem(view.findViewById(R.id.correction_time),
				R.string.antitheft_time_for_correction);
		correctionTimeSpinner.setDividerVisible(false);
		photosRow = (ToggleMenuItem) addMenuItem(view.findViewById(R.id.photos_to_gallery), R.string.antitheft_save_photos_to_gallery);
	}

	/**
	 * @param values
	 *            values to show.
	 * @param current
	 *            current value to select.
	 * @param attemptSelectionListener
	 *            selection listener.
	 */
	public void setAttemptOptions(int[] values, int current, final BaseControl.ItemSelectionListener<Integer> attemptSelectionListener) {
		attemptsAdapter = new ObjectMenuItem<AttemptCount>();
		attemptsAdapter.setItemView(maxAttemptsSpinner);
		attemptsAdapter.setHeaderResource(R.string.antitheft_max_failed_unlock_attemts);
		attemptsAdapter.setSelectionGroup(R.id.max_attempts);
		// Wraps each integer in the given order. Duplicates are kept, and indexOf below picks the
		// first of them.
		List<AttemptCount> workValues = new ArrayList<AttemptCount>(values.length);
		for (int i : values) {
			workValues.add(new AttemptCount(i));
		}
		attemptsAdapter.setItems(workValues);
		// AttemptCount equality compares only the count, so a new wrapper finds the matching item.
		// For example, values {3, 5, 10} with current 5 selects index 1, while current 7 gives -1
		// and nothing is preselected.
		int selected = workValues.indexOf(new AttemptCount(current));
		if (selected > -1) {
			attemptsAdapter.selectIndex(selected);
		}

		// The wrapper passes the caller's listener the raw attempt count, not the AttemptCount
		// object.
		attemptsAdapter.setSelectionListener(new AttemptSelectionListener(this, attemptSelectionListener));
	}

	/**
	 * @param current
	 *            current value to select.
	 * @param correctionSelectionListener
	 *            selection listener.
	 */
	public void setCorrectionOptions(int current, BaseControl.ItemSelectionListener<Integer> correctionSelectionListener) {
		// The choices are fixed at 15 seconds, 30 seconds, 1 minute and disabled, whatever the
		// caller's current value is.
		List<UnlockTime> workValues = Arrays.asList(new UnlockTime[] { UnlockTime.PRESET_15_SECONDS, UnlockTime.PRESET_30_SECONDS,
				UnlockTime.PRESET_1_MINUTE, UnlockTime.DISABLED });
		correctionAdapter = new TimeValueAdapter(this);
		correctionAdapter.setItemView(correctionTimeSpinner);
		correctionAdapter.setSelectionGroup(R.id.correction_time);
		correctionAdapter.setHeaderResource(R.string.antitheft_time_for_correction);
		correctionAdapter.setItems(workValues);

		// UnlockTime equality compares only the value in seconds. So current 60 matches the
		// one-minute preset at index 2, current 0 matches DISABLED at index 3, and any other value
		// leaves nothing preselected.
		int selected = workValues.indexOf(new UnlockTime(current));

		if (selected > -1) {
			correctionAdapter.selectIndex(selected);
		}

		correctionAdapter.setSelectionListener(new TimeValueSelectionListener(this, correctionSelectionListener));
	}

	/**
	 * Shows the selection of maximum failed unlock attempts.
	 */
	public void showAttemptsDropdown() {
		attemptsAdapter.showDelayed(rootView);
	}

	/**
	 * Shows the selection of time for correction.
	 */
	public void showCorrectionDropdown() {
		correctionAdapter.showDelayed(rootView);
	}

	/**
	 * @param visible
	 *            set unlock fail options visible.
	 */
	public void setUnlockFailVisible(boolean visible) {
		// Hides or shows the whole unlock-failure group, not just its toggle row.
		unlockFailLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param visible
	 *            set SIM guard row visible.
	 */
	public void setSimGuardVisible(boolean visible) {
		simGuardRow.setRootVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param visible
	 *            set photos row visible.
	 */
	public void setPhotosVisible(boolean visible) {
		photosRow.setRootVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param checked
	 *            checked state
	 */
	public void setPhotosChecked(boolean checked) {
		photosRow.setEnabledChecked(checked);
	}

	/**
	 * @param checked
	 *            checked state
	 */
	public void setUnlockFailEnabled(boolean checked) {
		unlockFailRow.setEnabledChecked(checked);
		unlockFailRow.setEnabledText(R.string.antitheft_proactive_when_unlock_fails_desc);
	}

	/**
	 * @param checked
	 *            checked state
	 */
	public void setSimGuardEnabled(boolean checked) {
		simGuardRow.setEnabledChecked(checked);
		simGuardRow.setEnabledText(R.string.antitheft_proactive_when_unknown_sim_desc);
	}

	/**
	 * Pairs a duration in seconds (value) with how it is shown: displayCount units of unit. For
	 * example, the one-minute preset stores 60 seconds but displays 1 minute.
	 */
	static class UnlockTime {
		public static UnlockTime PRESET_15_SECONDS = new UnlockTime(15, 15, TimeUnit.SECOND);
		public static UnlockTime PRESET_30_SECONDS = new UnlockTime(30, 30, TimeUnit.SECOND);
		public static UnlockTime PRESET_1_MINUTE = new UnlockTime(60, 1, TimeUnit.MINUTE);
		/**
		 * All fields are zero and the unit is UNDEFINED, so toString shows the disabled text.
		 */
		public static UnlockTime DISABLED = new UnlockTime();
		final int value;
		private final int displayCount;
		private final TimeUnit unit;

		enum TimeUnit {
			UNDEFINED, SECOND, MINUTE;
		}

		private UnlockTime() {
			this(0, 0, TimeUnit.UNDEFINED);
		}

		/**
		 * Treats v as seconds both for storage and for display. setCorrectionOptions uses it to
		 * build the lookup key for indexOf.
		 */
		public UnlockTime(int v) {
			this(v, v, TimeUnit.SECOND);
		}

		private UnlockTime(int v, int c, TimeUnit t) {
			value = v;
			displayCount = c;
			unit = t;
		}

		@Override
		public String toString() {
			String result = "";
			// A zero display count is checked before the unit, so DISABLED shows the disabled
			// text.
			if (displayCount == 0) {
				result = ResourceHelper.getString(R.string.common_disabled);
			} else if (unit == TimeUnit.SECOND) {
				result = ResourceHelper.getFormattedString(R.string.antitheft_time_in_seconds, displayCount);
			} else if (unit == TimeUnit.MINUTE) {
				result = ResourceHelper.getFormattedString(R.string.antitheft_time_in_minutes, displayCount);
			} else {
				// Reached for a non-zero count with the UNDEFINED unit. It logs and returns the
				// empty string.
				Logger.log(16, UnlockTime.class, new Object[] { "${232}" });
			}
			return result;
		}

		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o instanceof UnlockTime) {
				UnlockTime actual = (UnlockTime) o;
				result = value == actual.value;
			}
			return result;
		}

		@Override
		public int hashCode() {
			int result = value;
			result = 31 * result + displayCount;
			result = 31 * result + unit.hashCode();
			return result;
		}
	}

	/**
	 * Wraps an attempt count so the dropdown shows it in the localized status text. Two wrappers
	 * are equal when their counts match.
	 */
	static class AttemptCount {
		int attempts;

		@Override
		public String toString() {
			return ResourceHelper.getFormattedString(R.string.antitheft_max_failed_unlock_attemts_status, attempts);
		}

		public AttemptCount(int attempts) {
			super();
			this.attempts = attempts;
		}

		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o instanceof AttemptCount) {
				AttemptCount actual = (AttemptCount) o;
				result = attempts == actual.attempts;
			}
			return result;
		}
	}

}
