/*
 * Turns integer bit masks into an ordered list of ActionButton objects for a page's action bar,
 * plus one standalone menu button. createButtons tests each mask against a fixed series of bits
 * and appends one button per set bit, so the list order follows the series of checks, not the bit
 * values or the order the caller wrote the masks in.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;

import java.util.LinkedList;

/**
 * Factory class for action buttons.
 */
public class ActionButtons {

	/**
	 * Creates set of menu buttons by specified codes (bit masks).
	 */
	public static LinkedList<ActionButton> createButtons(int... codes) {
		LinkedList<ActionButton> buttons = new LinkedList<ActionButton>();

		// Each argument is decoded on its own, so the same bit passed twice, as in
		// createButtons(1, 1), yields two edit buttons, and a call with no arguments returns an
		// empty list. Example: createButtons(1 | 2 | 8) gives quarantine, edit, delete in that
		// order.
		for (int code : codes) {
			if ((code & 8) != 0) {
				buttons.add(new ActionButton(8, R.drawable.action_button_quarantine,
					R.string.antivirus_quarantine));
			}
			if ((code & 1) != 0) {
				buttons.add(new ActionButton(1, R.drawable.action_button_edit,
					R.string.common_edit));
			}
			if ((code & 0x10) != 0) {
				buttons.add(new ActionButton(16, R.drawable.action_button_edit,
					R.string.common_edit_rule));
			}
			if ((code & 0x4000) != 0) {
				buttons.add(new ActionButton(16384, R.drawable.action_button_edit,
					R.string.common_view_rule));
			}
			if ((code & 0x400) != 0) {
				buttons.add(new ActionButton(1024, R.drawable.action_button_allow,
					R.string.common_add_rule));
			}
			if ((code & 0x200) != 0) {
				buttons.add(new ActionButton(512, R.drawable.action_button_block,
					R.string.common_add_rule));
			}
			if ((code & 0x20000) != 0) {
				buttons.add(new ActionButton(131072, R.drawable.action_button_whitelist,
					R.string.antivirus_ignore));
			}
			if ((code & 2) != 0) {
				buttons.add(new ActionButton(2, R.drawable.action_button_delete,
					R.string.common_delete));
			}
			// Bit 0x10000 produces the same id 2 as the plain delete bit, but with
			// AccessLevel.ADMIN. Bit 0x8000 below does likewise for the add id 4, with a zero
			// caption, so a click handler sees one id for both variants.
			if ((code & 0x10000) != 0) {
				buttons.add(new ActionButton(2, R.drawable.action_button_delete,
					R.string.common_delete, AccessLevel.ADMIN));
			}
			if ((code & 0x10000000) != 0) {
				buttons.add(new ActionButton(268435456, R.drawable.action_button_cancel));
			}
			// 0x80000000 is the int sign bit, so this test holds for any negative code, and the
			// button id Integer.MIN_VALUE has the same bit pattern.
			if ((code & 0x80000000) != 0) {
				buttons.add(new ActionButton(Integer.MIN_VALUE, R.drawable.action_button_help,
					R.string.actionbar_help));
			}
			if ((code & 4) != 0) {
				buttons.add(new ActionButton(4, R.drawable.action_button_add));
			}
			if ((code & 0x8000) != 0) {
				buttons.add(new ActionButton(4, R.drawable.action_button_add, 0, AccessLevel.ADMIN));
			}

			if ((code & 0x1000) != 0) {
				buttons.add(new ActionButton(4096, R.drawable.menu_icon_instructions,
					R.string.premium_your_license));
			}
			if ((code & 0x4000000) != 0) {
				buttons.add(new ActionButton(67108864, R.drawable.action_button_help,
					R.string.customer_care));
			}
			if ((code & 0x2000000) != 0) {
				buttons.add(new ActionButton(33554432, R.drawable.action_button_help,
					R.string.actionbar_about));
			}
			if ((code & 0x40) != 0) {
				buttons.add(new ActionButton(64, R.drawable.action_resume));
			}
			if ((code & 0x80) != 0) {
				buttons.add(new ActionButton(128, R.drawable.menu_icon_settings));
			}
			if ((code & 0x100) != 0) {
				buttons.add(new ActionButton(256, R.drawable.action_button_restore,
					R.string.common_restore, AccessLevel.ADMIN));
			}

			// The debug button needs both its bit and PackageUtils.isDebugMode(); otherwise the
			// bit is ignored.
			if ((code & 0x800) != 0 && PackageUtils.isDebugMode()) {
				buttons.add(new ActionButton(2048, R.drawable.debug_page_icon,
					R.string.debug));
			}
		}

		return buttons;
	}

	/**
	 * Id 134217728 (0x8000000) is not among the bits createButtons tests, so this button can only
	 * be obtained here.
	 */
	public static ActionButton createMenuButton() {
		return new ActionButton(134217728, R.drawable.action_button_menu);
	}
}
