/*
 * Base page for editing an item. It keeps an editor mode (new, edit or view) and a current item
 * index. While the page is editable and unlocked it shows Cancel and Save. In view mode it shows
 * only an edit-as-admin button, and when locked it calls refreshFragment. Pressing edit-as-admin
 * asks for admin access, and EditModeCallback then switches to edit mode and redraws the buttons.
 * Mode and index are written by createArguments and onSaveState and read back in onRestoreState,
 * in both cases with the mode stored as its ordinal.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public abstract class AbstractEditorPage extends BasePage {
    private static final ActionButton EDIT_AS_ADMIN_BUTTON = new ActionButton(R.id.edit_as_admin_button,
            0, R.string.antispam_edit_as_admin);

    /**
     * Defaults to NEW_ITEM, so a page that never restores state starts out editable.
     */
    private ItemEditPage.EditPageMode editorMode = ItemEditPage.EditPageMode.NEW_ITEM;
    private int currentIndex = 0;
    /**
     * When true, onPageAttached leaves the action bar mode alone and refreshButtons hides the
     * button bar instead of showing any buttons.
     */
    private boolean locked;

    protected boolean isLocked() {
        return locked;
    }

    public ItemEditPage.EditPageMode getEditorMode() {
        return editorMode;
    }

    protected void setEditorMode(ItemEditPage.EditPageMode mode) {
        editorMode = mode;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        if (!locked) {
            getFragment().getHost().setMode(ActionBarPage.ActionBarMode.STANDARD);
        }
        getPageController().setOnFragmentClickLissener(this);
    }

    /**
     * Three cases: editable and unlocked shows Cancel and Save; view mode and unlocked shows only
     * edit-as-admin on the right; locked hides the bar through refreshFragment.
     */
    final void refreshButtons() {
        if (editorMode != ItemEditPage.EditPageMode.VIEW_MODE && !isLocked()) {
            showButtons(PageFragment.CANCEL_BUTTON, PageFragment.SAVE_BUTTON);
        } else if (editorMode == ItemEditPage.EditPageMode.VIEW_MODE && !isLocked()) {
            showButtons(null, EDIT_AS_ADMIN_BUTTON);
        } else {
            refreshFragment();
        }
    }

    /**
     * Setting the index also redraws the buttons, which onAction relies on after it changes the
     * mode.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        refreshButtons();
    }

    @Override
    public void onFragmentClicked(int viewId) {
        super.onFragmentClicked(viewId);
        switch (viewId) {
            case R.id.edit_as_admin_button:
                // Leaving view mode needs admin access, and the mode changes only in the callback
                // once access is granted.
                this.authorizeAccess(AccessLevel.ADMIN, new EditModeCallback(this));
                break;
            case R.id.save_button:
                // Save does nothing in view mode; in the other modes canSave decides whether the
                // page closes.
                if (editorMode != ItemEditPage.EditPageMode.VIEW_MODE) {
                    if (canSave()) {
                        getFragment().goBack();
                    }
                }
                break;
            case R.id.cancel_button:
                getFragment().goBack();
                break;
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Authorization is rechecked every time the page is shown, and then the buttons are
        // redrawn for the current mode.
        getPageController().refreshAuthorization();
        refreshButtons();
    }

    @Override
    public void onAction(int id) {
        switch (id) {
            // Action id 1 switches to edit mode directly, without the admin check, then resets the
            // action bar and redraws the buttons through setCurrentIndex.
            case 1:
                getFragment().getHost().setMode(ActionBarPage.ActionBarMode.STANDARD);
                editorMode = ItemEditPage.EditPageMode.EDIT_MODE;
                setCurrentIndex(currentIndex);
                break;
        }
        super.onAction(id);
    }

    /**
     * Hook for subclasses; returning false keeps the page open when Save is pressed.
     */
    protected boolean canSave() {
        return true;
    }

    @Override
    public void onSaveState(RequestWriter<ControllerState> ss) {
        // Uses the same keys as createArguments, so onRestoreState reads either source the same
        // way.
        ss.putInt(ControllerState.CURRENT_ITEM_INDEX, currentIndex);
        ss.putInt(ControllerState.EDITOR_MODE, editorMode.ordinal());
        super.onSaveState(ss);
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> ss) {
        currentIndex = ss.getInt(ControllerState.CURRENT_ITEM_INDEX);
        // Stored as an ordinal, so reordering ItemEditPage.EditPageMode constants breaks restore of saved
        // state.
        editorMode = ItemEditPage.EditPageMode.values()[ss.getInt(ControllerState.EDITOR_MODE)];
        super.onRestoreState(ss);
    }

    /**
     * Builds the opening arguments: for example, EDIT_MODE with index 3 stores EDIT_MODE's ordinal
     * and 3, which onRestoreState turns back into the mode and index.
     */
    public static RequestWriter<ControllerState> createArguments(ItemEditPage.EditPageMode mode, int currentIndex) {
        RequestWriter<ControllerState> licencer = new RequestWriter<ControllerState>();
        licencer.putInt(ControllerState.CURRENT_ITEM_INDEX, currentIndex);
        licencer.putInt(ControllerState.EDITOR_MODE, mode.ordinal());
        return licencer;
    }

}
