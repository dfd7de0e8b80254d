package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.LinkedList;

public class RtlLayoutHelper {

	/**
	 * Sanitizes the view tree for RTL.
	 *
	 * @param view Reference to the view
	 */
	public static void mirrorViewForRtl(View view) {
		if (isRtl()) {
			if (view != null) {
				// Check if view was modified already (may be in case of recycling)
				if (view.getTag(R.id.view_tag_recycled) == null) {
					mirrorViewTree(view);
					view.setTag(R.id.view_tag_recycled, Boolean.TRUE);
				}
			} else {
				Logger.log(16, RtlLayoutHelper.class, "${255}");
			}
		}
	}

	/**
	 * Helper method to determine if the current layout is RTL or not.
	 *
	 * @return true if layout is RTL
	 */
	public static boolean isRtl() {
		return ResourceHelper.getBoolean2(R.bool.rtl_language);
	}

	/**
	 * Mirrors the provided view.
	 *
	 * @param view Reference to the view
	 */
	protected static void mirrorViewTree(View view) {
		// Recurse to children
		if (view instanceof ViewGroup) {
			// Children are mirrored before the horizontal LinearLayout order is reversed.
			mirrorChildren((ViewGroup) view);
		} else if (view instanceof TextView) {
			flipTextGravity((TextView)view);
		}

		// Change children order
		if (view instanceof LinearLayout) {
			LinearLayout llv = (LinearLayout)view;
			if (llv.getOrientation() == LinearLayout.HORIZONTAL) {
				reverseChildOrder(llv);
			}
		}
	}

	/**
	 * Reverse order of children of the linear layout
	 *
	 * @param view Reference to linear layout
	 */
	public static void reverseChildOrder(LinearLayout view) {
		// Checks RTL itself because it is public and may be called directly.
		if (isRtl()) {
			LinkedList<View> children = new LinkedList<View>();
			final int childCount = view.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				children.add(view.getChildAt(i));
			}
			// Views must be detached before being added again in reverse order.
			view.removeAllViews();
			for (int i = children.size() - 1; i >= 0; --i) {
				view.addView(children.get(i));
			}
		}
	}

	//=========================================================================
	// Private static methods.
	//=========================================================================

	/**
	 * Mirrors text gravity LEFT -> RIGHT
	 *
	 * @param textView Reference to the text view
	 */
	public static void flipTextGravity(TextView textView) {
		textView.setGravity(flipGravityBits(textView.getGravity()));
	}

	/**
	 * Mirrors gravity bits LEFT -> RIGHT
	 *
	 * @param gravity Initial gravity
	 *
	 * @return Mirrored gravity
	 */
	private static int flipGravityBits(int gravity) {
		// Replace the "pull before" horizontal bit with the "pull after" bit
		if ((gravity & 2) != 0) {
			// Only left becomes right; right gravity is never turned into left.
			gravity = (gravity & ~2) | 4;
		}
		return gravity;
	}

	/**
	 * Mirrors all children views of the provided ViewGroup.
	 *
	 * @param parent A ViewGroup
	 */
	private static void mirrorChildren(ViewGroup parent) {
		final int count = parent.getChildCount();
		for (int i = 0; i < count; i++ ) {
			View inner = parent.getChildAt(i);
			mirrorLayoutParams(inner);
			mirrorViewTree(inner);
		}
	}

	/**
	 * Mirrors the layout parameters of the view.
	 *
	 * @param view The view to change layout parameters
	 */
	private static void mirrorLayoutParams(View view) {
		// Swap left to right dimensions in layout parameters
		ViewGroup.LayoutParams params = view .getLayoutParams();
		if (params instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)params;
			final int[] verbs = rp.getRules();

			// Swap alignParentLeft and alignParentRight rules
			swapRuleIndices(verbs, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT);

			// Swap leftOf and rightOf rules
			swapRuleIndices(verbs, RelativeLayout.LEFT_OF, RelativeLayout.RIGHT_OF);

			swapRuleIndices(verbs, RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_RIGHT);
		}

		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)params;
			// Margins are swapped unconditionally, so mirroring twice restores the original.
			int leftMargin = mp.leftMargin;
			mp.leftMargin = mp.rightMargin;
			mp.rightMargin = leftMargin;
		}

		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)params;
			lp.gravity = flipGravityBits(lp.gravity);
		}

		// Reassigning the params makes the view lay out again with the changed values.
		view.setLayoutParams(params);
	}

	/**
	 * Swaps two entries of the rules array.
	 *
	 * @param rules Layout rules ({@link RelativeLayout.LayoutParams#getRules()})
	 * @param shouldBeLeft left-related index
	 * @param shouldBeRight right-related index
	 */
	private static void swapRuleIndices(int[] rules, int shouldBeLeft, int shouldBeRight) {
		// Swaps rule values; for example an alignParentLeft rule becomes alignParentRight.
		int tmp = rules[shouldBeRight];
		rules[shouldBeRight] = rules[shouldBeLeft];
		rules[shouldBeLeft] = tmp;
	}
}
