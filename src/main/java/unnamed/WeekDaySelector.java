/*
 * Shows seven toggle buttons for the days of the week and exposes them as a bit mask in which bit
 * 0 is Sunday and bit 6 is Saturday. The constructor reads the configured first day of the week,
 * falling back to the locale's, and turns it into an offset. rotatedIndex then maps each day to
 * its button position, so the row starts on that day. bindToView labels each button with its day
 * name, and the mask getter and setter use the same mapping. Each click on a day tells the
 * listener, which can then read the new mask.
 */
package unnamed;

import android.view.View;
import android.widget.ToggleButton;

import com.quanorix.ems2.R;

public class WeekDaySelector extends ProtectedFragment implements ViewBindable {
    /**
     * The view ids in display order from left to right, whereas dayNameIds is in day order
     * starting from Sunday.
     */
    private static final int dayViewIds[] = { R.id.day_0, R.id.day_1, R.id.day_2,
            R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, };

    private static final int dayNameIds[] = { R.string.common_short_sunday,
            R.string.common_short_monday, R.string.common_short_tuesday,
            R.string.common_short_wednesday, R.string.common_short_thurstday,
            R.string.common_short_friday, R.string.common_short_saturday };

    /**
     * How many positions Sunday is moved from the end: 0 puts Sunday first, 1 puts Monday first
     * and 6 puts Saturday first.
     */
    private final int firstDayOffset;

    public interface DaysChangeListener {
        void onDaysChanged(WeekDaySelector source);
    }

    private DaysChangeListener listener;

    private View container;

    private ToggleButton dayToggles[] = new ToggleButton[7];

    public WeekDaySelector() {
        int firstDay = (Integer)SettingsStore.getSetting(AppSetting.firstDayOfTheWeek);
        // A negative setting means none has been chosen, so the locale's first day is used
        // instead.
        if (firstDay < 0)
            firstDay = ResourceHelper.getFirstDayOfWeek2();

        // the first day is given as its bit in the days mask (Sunday = 1)
        switch (firstDay) {
        // 64 is the Saturday bit. Any value other than 1 (Sunday) or 64 is treated as Monday.
        case 64:
            firstDayOffset = 6;
            break;

        case 1:
            firstDayOffset = 0;
            break;

        case 2:
        default:
            firstDayOffset = 1;
            break;
        }
    }

    @Override
    public void bindToView(View view) {
        container = view;

        for (int i = 0; i < dayToggles.length; i++) {
            int idx = rotatedIndex(i);
            // The name follows day order i, while the button is taken at its rotated position, so
            // each label follows the chosen first day.
            String name = ResourceHelper.getString2(dayNameIds[i]);

            dayToggles[idx] = (ToggleButton)view.findViewById(dayViewIds[idx]);
            dayToggles[idx].setTextOn(name);
            dayToggles[idx].setTextOff(name);
        }

        for (ToggleButton dayToggle : dayToggles)
            dayToggle.setOnClickListener(this);
    }

    private int rotatedIndex(int i) {
        final int offset = dayToggles.length - firstDayOffset;
        // Adds (7 - offset) and wraps around 7. With Monday first (offset 1), Sunday, i = 0, goes
        // to position 6 and Monday, i = 1, to position 0. With Saturday first (offset 6),
        // Saturday, i = 6, goes to position 0.
        return offset + i < dayToggles.length ? offset + i : offset + i - dayToggles.length;
    }

    @Override
    public void onClick(View view) {
        // Every click on a day button reaches the listener, which then reads the state through
        // getDaysMask.
        if (listener != null)
            listener.onDaysChanged(this);
    }

    public int getDaysMask() {
        // Bit i is set when the button for day i, counted from Sunday, is checked. Sunday and
        // Wednesday checked gives 1 | 8 = 9.
        return
                (dayToggles[rotatedIndex(0)].isChecked() ? 1 << 0 : 0) |
                (dayToggles[rotatedIndex(1)].isChecked() ? 1 << 1 : 0) |
                (dayToggles[rotatedIndex(2)].isChecked() ? 1 << 2 : 0) |
                (dayToggles[rotatedIndex(3)].isChecked() ? 1 << 3 : 0) |
                (dayToggles[rotatedIndex(4)].isChecked() ? 1 << 4 : 0) |
                (dayToggles[rotatedIndex(5)].isChecked() ? 1 << 5 : 0) |
                (dayToggles[rotatedIndex(6)].isChecked() ? 1 << 6 : 0);
    }

    public void setDaysMask(int mask) {
        // Bits above 6 are ignored. A mask of 9 checks Sunday and Wednesday wherever their buttons
        // sit.
        dayToggles[rotatedIndex(0)].setChecked((mask & (1 << 0)) != 0);
        dayToggles[rotatedIndex(1)].setChecked((mask & (1 << 1)) != 0);
        dayToggles[rotatedIndex(2)].setChecked((mask & (1 << 2)) != 0);
        dayToggles[rotatedIndex(3)].setChecked((mask & (1 << 3)) != 0);
        dayToggles[rotatedIndex(4)].setChecked((mask & (1 << 4)) != 0);
        dayToggles[rotatedIndex(5)].setChecked((mask & (1 << 5)) != 0);
        dayToggles[rotatedIndex(6)].setChecked((mask & (1 << 6)) != 0);
    }

    public void setContainerVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(DaysChangeListener listener) {
        this.listener = listener;
    }

    public void setToggleBackground(int drawableId) {
        for (ToggleButton dayToggle : dayToggles)
            dayToggle.setBackgroundResource(drawableId);
    }
}
