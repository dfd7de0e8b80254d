/*
 * Once access is granted, puts the given editor into EDIT_MODE and reruns its refreshEditorMode.
 */
package unnamed;

class AdminAuthorizationCallback implements AccessAuthorizer.AccessCallback {

    final EditorPage editor;

    AdminAuthorizationCallback(EditorPage editorPage){
        this.editor = editorPage;
    }

    @Override
    public void onAccessGranted() {
        editor.setListener(ItemEditPage.EditPageMode.EDIT_MODE);
        editor.refreshEditorMode();
    }

}
