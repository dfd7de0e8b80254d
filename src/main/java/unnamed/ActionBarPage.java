/*
 * Builds and drives a page's top action bar: after bindToView looks up its views, callers set the
 * title, status strip, mode and two rows of buttons. Buttons are inflated from ActionButton lists,
 * and each view is tagged with its ActionButton so clicks and readButtons can recover it. Taps go
 * through onClick, which may first route through authorizeAccess with an AccessGrantedCallback.
 * They end in performAction, which either opens the overflow popup or forwards the code to the
 * ActionListener. bindToView must run before most other methods, since they use the views it
 * finds.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActionBarPage extends ProtectedFragment implements ViewBindable, ListPopup.OnItemSelectedListener
{
   private View actionBar;
   private StatusLevel status;
   private ImageView homeIcon;
   private View homeButton;
   /**
    * Home icon drawable set in bindToView; setMode reapplies it, with the stored title, on
    * returning to STANDARD unless it is zero.
    */
   private int iconRes;
   private TextView headerLabel;
   private View separator;
   private LinearLayout fixedButtons;
   private LinearLayout standardButtons;
   private View statusBar;
   private ListPopup buttonMenu;
   private View backIcon;
   private ActionBarMode mode;
   private ActionListener actionListener;
   /**
    * Kept apart from the header text because selection and edit modes overwrite the header with a
    * count, and STANDARD mode restores it from here.
    */
   private String title;
   /**
    * Remembered so setMode(STANDARD) can show the back icon again after the other modes hid it.
    */
   private boolean backVisible = false;

   @Override
   public void bindToView(View rootView)
   {
      actionBar = rootView.findViewById(R.id.action_bar);
      headerLabel = (TextView) rootView.findViewById(R.id.page_header);
      homeIcon = (ImageView) rootView.findViewById(R.id.page_home_button);
      separator = rootView.findViewById(R.id.page_separator);
      backIcon = rootView.findViewById(R.id.action_bar_back_icon);
      statusBar = rootView.findViewById(R.id.status_header);
      standardButtons = (LinearLayout) rootView.findViewById(R.id.action_bar_standard_buttons);
      fixedButtons = (LinearLayout) rootView.findViewById(R.id.action_bar_fixed_buttons);
      homeButton = rootView.findViewById(R.id.action_bar_home);
      homeButton.setOnClickListener(this);

      // The click listener is attached, but taps stay off until setBackVisible(true) makes the
      // home button clickable.
      homeButton.setClickable(false);
      iconRes = R.drawable.icon_ems;
      homeIcon.setImageResource(iconRes);
      // Only stored, not shown: the header label gets it on the next setMode(STANDARD).
      title = ResourceHelper.getString2(R.string.page_eset_mobile_security);
      RtlLayoutHelper.mirrorViewForRtl(actionBar);
   }

   public void setTitle(int stringId)
   {
      // The resolved string is stored so setMode(STANDARD) can restore it later; the label itself
      // is set from the id.
      title = ResourceHelper.getString2(stringId);
      headerLabel.setText(stringId);
   }

   public void setTitle(String title)
   {
      this.title = title;
      headerLabel.setText(title);
   }

   public String getTitle()
   {
      // Reads the label, not the stored title, so in selection mode this returns the count text
      // built by showSelectionCount.
      return String.valueOf(headerLabel.getText());
   }

   @Deprecated
   public void setProtected(boolean isProtected)
   {
      // true maps to MAXIMUM_PROTECTION and false to WARNING.
      setStatus(isProtected ? StatusLevel.MAXIMUM_PROTECTION : StatusLevel.WARNING);
   }

   public void setStatus(StatusLevel status)
   {
      this.status = status;
      // Shown first so that INVISIBLE can hide it again below; every other level keeps it shown
      // with its own background.
      statusBar.setVisibility(View.VISIBLE);

      switch (status)
      {
      case UNDEFINED:
         statusBar.setBackgroundResource(R.drawable.status_bar_disabled);
         break;

      case WARNING:
         statusBar.setBackgroundResource(R.drawable.status_bar_warning);
         break;

      case MAXIMUM_PROTECTION:
         statusBar.setBackgroundResource(R.drawable.status_bar_ok);
         break;

      case INVISIBLE:
         statusBar.setVisibility(View.GONE);
         break;
      }
   }

   public void showSelectionCount(int count)
   {
      // Runs only while the back icon is INVISIBLE, otherwise the header keeps its text; count 3
      // gives "3 " followed by the selected string.
      if (isBackIconHidden())
      {
         separator.setVisibility(View.VISIBLE);
         String text = String.valueOf(count) + " " + headerLabel.getResources().getString(R.string.common_selected);
         headerLabel.setText(text);
      }
   }

   public void setStandardButtonsVisible(boolean visible)
   {
      // findViewById returns null when the layout lacks this row, so the row may be absent.
      if (standardButtons != null)
         standardButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   public void setStandardButtons(List<ActionButton> actionButtons)
   {
      inflateButtons(actionButtons, standardButtons, true);

      // This only shows the row, never hides it; an empty list clears the row but leaves its
      // visibility as it was.
      if (actionButtons.size() > 0)
         setStandardButtonsVisible(true);
   }

   private List<ActionButton> getFixedButtons()
   {
      // The list is rebuilt from the tags of the fixed row's views, so it is a new LinkedList the
      // caller may change.
      final ActionBarState state = createState();
      return state.fixedButtons;
   }

   public void addButtons(List<ActionButton> actionButtons, boolean atStart)
   {
      // The current fixed buttons are read back and the whole row is inflated again; existing [A,
      // B] plus [C] with atStart gives [C, A, B].
      List<ActionButton> buttons = getFixedButtons();
      if (atStart)
      {
         buttons.addAll(0, actionButtons);
      }
      else
      {
         buttons.addAll(actionButtons);
      }

      setFixedButtons(buttons);
   }

   public void setFixedButtons(List<ActionButton> buttons)
   {
      inflateButtons(buttons, fixedButtons, false);
   }

   public void setButtons(List<ActionButton> buttons, List<ActionButton> menuItems)
   {
      List<ActionButton> fixed = new ArrayList<ActionButton>(buttons);
      // The caller's list is copied, so it is left unchanged, and a menu button is always appended
      // after its buttons.
      fixed.add(ActionButtons.createMenuButton());

      inflateButtons(fixed, fixedButtons, false);
      setupButtonMenu(menuItems);
   }

   private void setupButtonMenu(List<ActionButton> menuItems)
   {
      // Each call replaces any earlier popup; its selections come back through onItemSelected.
      buttonMenu = new ListPopup();
      buttonMenu.setOnItemSelectedListener(this);

      for (final ActionButton button : menuItems)
      {
         buttonMenu.addItem(new ActionMenuItem(button.getLabel(), button.getCode()));
      }
   }

   private void inflateButtons(List<ActionButton> buttons, LinearLayout actionBarButtons, boolean showLabels)
   {
      // A null list leaves the row untouched, while an empty list clears it.
      if (buttons == null)
         return;

      actionBarButtons.removeAllViews();
      LayoutInflater inflater = LayoutInflater.from(actionBarButtons.getContext());

      for (final ActionButton button : buttons)
      {
         // Labels appear only in the standard row and only for a nonzero label id; otherwise the
         // icon-only layout is used.
         int labelId = showLabels ? button.getLabel() : 0;
         final int layoutId = labelId == 0 ? R.layout.action_bar_button : R.layout.action_bar_button_with_label;
         View buttonControl = inflater.inflate(layoutId, actionBarButtons, false);
         // The tag links the view to its ActionButton for onClick and readButtons.
         buttonControl.setTag(button);
         ((ImageView) buttonControl.findViewById(R.id.action_bar_button_icon)).setImageResource(button.getIcon());

         if (labelId != 0)
         {
            ViewUtils.setTextResource(buttonControl, R.id.action_bar_button_label, labelId);
         }

         buttonControl.setOnClickListener(this);

         // In right-to-left layouts each button is inserted at index 0, so the row shows in
         // reverse list order.
         if (RtlLayoutHelper.isRtl())
            actionBarButtons.addView(buttonControl, 0);
         else
            actionBarButtons.addView(buttonControl);
      }
   }

   private LinkedList<ActionButton> readButtons(LinearLayout buttonsHost)
   {
      LinkedList<ActionButton> buttons = new LinkedList<>();
      for (int i = 0; i < buttonsHost.getChildCount(); i++)
      {
         View button = buttonsHost.getChildAt(i);
         // Each child's tag is the ActionButton that inflateButtons set on it.
         buttons.add((ActionButton) button.getTag());
      }

      return buttons;
   }

   /**
    * Receives every action code that performAction does not handle itself.
    */
   public interface ActionListener
   {
      void onAction(int action);
   }

   public void setHeaderVisible(boolean visible)
   {
      headerLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   /**
    * Shows or hides the home/back button, the bar's own way off the page.
    */
   public void setNavigationVisible(boolean visible)
   {
      // INVISIBLE rather than GONE keeps the button's space, so the header does not shift.
      homeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
   }

   /**
    * Enables or disables the fixed buttons shown now; buttons set later start enabled.
    */
   public void setActionsEnabled(boolean enabled)
   {
      for (int i = 0; i < fixedButtons.getChildCount(); i++)
         fixedButtons.getChildAt(i).setEnabled(enabled);
   }

   @Override
   public void onClick(View view)
   {
      // The keyboard is hidden before any action runs, on every tap the bar handles.
      ViewUtils3.hideKeyboard(actionBar);

      switch (view.getId())
      {
      case R.id.action_bar_home:
         // The home button sends 536870912 while the back icon is hidden and 1073741824 while it
         // shows; both pass through performAction like any button code.
         if (isBackIconHidden())
         {
            performAction(536870912);
         }
         else
         {
            performAction(1073741824);
         }
         break;

      default:
         if (view.getTag() instanceof ActionButton)
         {
            ActionButton button = (ActionButton) view.getTag();
            // A button whose access right needs session authentication runs only after
            // authorizeAccess calls onAccessGranted; other buttons run at once.
            if (PasswordManager.isAuthRequiredForSession(button.getAccessRight()))
            {
               final AccessCallback callback = new AccessGrantedCallback(this, button);
               authorizeAccess(button.getAccessRight(), callback);
            }
            else
            {
               performAction(button.getCode());
            }
         }
         break;
      }
   }

   public void setMode(final ActionBarMode newMode)
   {
      // Every mode change first resets the bar: the status becomes UNDEFINED, the fixed row is
      // emptied and the separator is hidden, so callers must set fixed buttons again afterwards.
      setStatus(StatusLevel.UNDEFINED);

      fixedButtons.removeAllViews();
      mode = newMode;

      separator.setVisibility(View.GONE);

      if (newMode == ActionBarMode.STANDARD)
      {
         // The icon is only shown again here; if backVisible is false it keeps the visibility the
         // previous mode left.
         if (backVisible)
            backIcon.setVisibility(View.VISIBLE);

         // Restores the home icon and the stored title that selection and edit modes replaced.
         if (iconRes != 0)
         {
            homeIcon.setImageResource(iconRes);
            headerLabel.setText(title);
         }

         headerLabel.setVisibility(View.VISIBLE);
      }

      if (newMode == ActionBarMode.SELECTING_ITEMS)
      {
         backIcon.setVisibility(View.INVISIBLE);
         homeIcon.setImageResource(R.drawable.action_bar_done);
         // The back icon was made INVISIBLE just above, so this always shows the separator and a
         // count of 0.
         showSelectionCount(0);
         headerLabel.setVisibility(View.VISIBLE);
      }

      if (newMode == ActionBarMode.EDIT_ITEM)
      {
         backIcon.setVisibility(View.INVISIBLE);
         homeIcon.setImageResource(R.drawable.action_bar_done);
         showSelectionCount(0);
         headerLabel.setVisibility(View.GONE);
         // In edit mode the fixed row holds only the buttons created for code 268435456, and the
         // header is hidden.
         setFixedButtons(ActionButtons.createButtons(268435456));
      }

      // Only SELECTING_ITEMS gets the other background and the light text; STANDARD and EDIT_ITEM
      // share the rest.
      actionBar.setBackgroundResource(
            newMode == ActionBarMode.SELECTING_ITEMS ? R.drawable.action_bar_top_background : R.drawable.topheadline);

      headerLabel.setTextColor(newMode == ActionBarMode.SELECTING_ITEMS ? ResourceHelper.getColor2(R.color.text_light)
            : ResourceHelper.getColor2(R.color.text_extra_light));
   }

   public void setBackVisible(boolean backVisible)
   {
      this.backVisible = backVisible;
      backIcon.setVisibility(backVisible ? View.VISIBLE : View.INVISIBLE);
      // Home taps are possible only while the back icon is shown.
      homeButton.setClickable(backVisible);
   }

   public ActionBarMode getMode()
   {
      return mode;
   }

   public boolean isBackIconHidden()
   {
      // Only INVISIBLE counts as hidden; GONE and VISIBLE do not.
      return backIcon.getVisibility() == View.INVISIBLE;
   }

   public void setActionListener(ActionListener actionListener)
   {
      this.actionListener = actionListener;
   }

   public void performAction(int action)
   {
      // This code opens the popup anchored on the fixed row and never reaches the listener; it
      // does nothing if setButtons has not built a popup.
      if (action == 134217728)
      {
         if (null != buttonMenu)
            buttonMenu.show(fixedButtons);
      }
      else
      {
         if (actionListener != null)
         {
            try
            {
               // Exceptions from the listener are logged and not rethrown, so a failing handler
               // does not break the click path.
               actionListener.onAction(action);
            }
            catch (Exception e)
            {
               Logger.log(16, ActionBarPage.class, "${237}", e);
            }
         }
      }
   }

   @Override
   public void onItemSelected(ActionMenuItem item)
   {
      // Popup picks take the same path as button taps.
      performAction(item.getAction());
   }

   private ActionBarState createState()
   {
      // Snapshots the header text, mode, status, listener and both rows; getFixedButtons is its
      // only caller and uses just the fixed row.
      final ActionBarState state = new ActionBarState();
      state.headerText = headerLabel.getText().toString();
      state.title = title;
      state.mode = mode;
      state.standardButtons = readButtons(standardButtons);
      state.fixedButtons = readButtons(fixedButtons);
      state.status = status;
      state.actionListener = actionListener;
      return state;
   }

   /**
    * Plain holder filled by createState; its private fields stay readable from the enclosing
    * ActionBarPage.
    */
   public class ActionBarState
   {
      private String headerText;
      private String title;
      private LinkedList<ActionButton> standardButtons;
      private LinkedList<ActionButton> fixedButtons;
      private ActionBarMode mode;
      private StatusLevel status;
      private ActionListener actionListener;
   }

   /**
    * STANDARD shows the title and the optional back icon; the other two modes show the done icon,
    * and EDIT_ITEM also hides the header.
    */
   public enum ActionBarMode
   {
      STANDARD, SELECTING_ITEMS, EDIT_ITEM,
   }

   /**
    * Picks the status strip background in setStatus; INVISIBLE hides the strip.
    */
   public enum StatusLevel
   {
      INVISIBLE, UNDEFINED, WARNING, MAXIMUM_PROTECTION
   }
}
