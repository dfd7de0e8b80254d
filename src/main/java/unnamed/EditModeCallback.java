/*
 * Access callback that, once access is granted, switches its editor page to edit mode and redraws
 * its buttons.
 */
package unnamed;

class EditModeCallback implements AccessAuthorizer.AccessCallback {
    final AbstractEditorPage page;

    EditModeCallback(AbstractEditorPage page) {
        this.page = page;
    }

    @Override
    public void onAccessGranted() {
        page.setEditorMode(ItemEditPage.EditPageMode.EDIT_MODE);
        page.refreshButtons();
    }
}
