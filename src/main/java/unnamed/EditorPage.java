/*
 * Base for item editor pages that wraps an ItemEditPage fragment, whose mode decides which action
 * buttons show. Until markEditorInitialized is called, a view-mode editor offers an edit-as-admin
 * button, and any other mode shows cancel and save. The admin button asks for ADMIN access and,
 * through AdminAuthorizationCallback, switches the page to edit mode. Save goes back only when
 * getSelectionMask returns true. The item index and the mode are carried as an int and an enum
 * ordinal, both by the static argument builders and by onSaveState.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public abstract class EditorPage extends BasePage {

    private static final ActionButton editAsAdminButton = new ActionButton(R.id.edit_as_admin_button, 0, R.string.antispam_edit_as_admin);

    private boolean editorInitialized;
    private int currentItemIndex = 0;

    @Override
    public LayoutFragment getPageController() {
        return getPageFragmentController();
    }

    public abstract ItemEditPage getPageFragmentController();

    protected boolean isEditorInitialized() {
        return editorInitialized;
    }

    protected void markEditorInitialized() {
        editorInitialized = true;
    }

    protected ItemEditPage.EditPageMode getEditorMode(){
        return getPageFragmentController().getMode();
    }

    protected void setListener(ItemEditPage.EditPageMode editPageMode) {
        getPageFragmentController().setMode(editPageMode);
    }

    public int getCurrentItemIndex() {
        return currentItemIndex;
    }

    @Override
    public void onPageAttached(PageFragment controller) {
        super.onPageAttached(controller);
        // Before initialization, the host action bar is reset to STANDARD mode on each attach.
        if (!editorInitialized){
            getFragment().getHost().setMode(ActionBarPage.ActionBarMode.STANDARD);
        }
        getPageFragmentController().setOnFragmentClickLissener(this);
        refreshEditorMode();
    }

    /**
     * Example: EDIT_MODE while not initialized shows cancel and save, and VIEW_MODE while not
     * initialized shows only the admin button. Once initialized, every mode just refreshes the
     * fragment.
     */
    void refreshEditorMode() {
        ItemEditPage.EditPageMode editPageMode = getEditorMode();
        if (editPageMode != ItemEditPage.EditPageMode.VIEW_MODE && !isEditorInitialized()) {
            showButtons(PageFragment.CANCEL_BUTTON, PageFragment.SAVE_BUTTON);
        } else if (editPageMode == ItemEditPage.EditPageMode.VIEW_MODE && !isEditorInitialized()) {
            showButtons(null, editAsAdminButton);
        } else {
            refreshFragment();
        }
    }

    @Override
    public void onFragmentClicked(int id) {
        // The superclass handles the click first, then this switch.
        super.onFragmentClicked(id);
        switch (id) {
            case R.id.edit_as_admin_button:
                authorizeAccess(AccessLevel.ADMIN, new AdminAuthorizationCallback(this));
                break;
            case R.id.save_button:
                boolean finished = getSelectionMask();
                // The base getSelectionMask returns true, so save goes straight back unless a
                // subclass returns false.
                if (finished) {
                    navigateBack();
                }
                break;
            case R.id.cancel_button:
                navigateBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Authorization is refreshed on every show, before the mode check that picks the buttons.
        getPageFragmentController().refreshAuthorization();
        refreshEditorMode();
    }

    protected boolean getSelectionMask() {
        return true;
    }

    @Override
    public void onSaveState(RequestWriter<ControllerState> request) {
        request.putInt(ControllerState.CURRENT_ITEM_INDEX, currentItemIndex);
        request.putInt(ControllerState.EDITOR_MODE, getEditorMode().ordinal());
        super.onSaveState(request);
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> request) {
        currentItemIndex = request.getInt(ControllerState.CURRENT_ITEM_INDEX);
        // Restores the mode by ordinal, so the order of EditPageMode constants must match what was
        // saved; an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
        setListener(ItemEditPage.EditPageMode.values()[request.getInt(ControllerState.EDITOR_MODE)]);
        super.onRestoreState(request);
    }

    /**
     * Same result as createArguments with EDIT_MODE.
     */
    public static RequestWriter<ControllerState> createEditArguments(int itemIndex) {
        RequestWriter<ControllerState> args = new RequestWriter<>();
        args.putInt(ControllerState.CURRENT_ITEM_INDEX, itemIndex);
        args.putInt(ControllerState.EDITOR_MODE, ItemEditPage.EditPageMode.EDIT_MODE.ordinal());
        return args;
    }

    public static RequestWriter<ControllerState> createArguments(ItemEditPage.EditPageMode editorMode, int itemIndex) {
        RequestWriter<ControllerState> request = new RequestWriter<>();
        request.putInt(ControllerState.CURRENT_ITEM_INDEX, itemIndex);
        request.putInt(ControllerState.EDITOR_MODE, editorMode.ordinal());
        return request;
    }
}
