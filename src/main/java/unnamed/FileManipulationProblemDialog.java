/*
 * An error dialog for a failed remove, quarantine or restore of a file or an app. It takes a
 * RestoreResultCode and a file name from its arguments and shows the matching description, with
 * the name, under a common error header. createArguments builds those arguments, and onSaveArgs
 * writes the same two keys back. onRestoreArgs reads them and then fills in the text, so the
 * message is rebuilt on every restore. The OK button dismisses the dialog, and other clicks go to
 * the superclass.
 */
package unnamed;

import com.quanorix.ems2.R;

@ScreenInfo("FileManipulationProblemDialog")
public class FileManipulationProblemDialog extends DetachedDialog {

    private FileManipulationProblemDialog2 dialogFragment = new FileManipulationProblemDialog2();

    /**
     * Set only in onRestoreArgs; showProblemMessage switches on it.
     */
    private RestoreResultCode problemType;
    private String fileName;

    @Override
    public void onArgsReady(BaseDialog controller) {
        super.onArgsReady(controller);
        // Routes fragment clicks, including the OK button, to onFragmentClicked below.
        dialogFragment.setOnFragmentClickLissener(this);
    }

    private void showProblemMessage() {
        dialogFragment.setHeaderText(R.string.common_error);
        // A code with no case here leaves only the header set, and a null problemType makes this
        // enum switch throw NullPointerException.
        switch (problemType) {
            case APPLICATION_CANT_BE_REMOVED:
                dialogFragment.setReasonDescription(R.string.unremovable_app_description, fileName);
                break;
            case REMOVAL_FAILED_NOT_ENOUGH_PERMISSIONS:
                dialogFragment.setReasonDescription(R.string.remove_file_failed_not_enough_rights_description, fileName);
                break;
            // Storage failures specific to KitKat get their own messages, separate from the
            // not-enough-permissions and unknown-reason cases.
            case REMOVAL_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT:
                dialogFragment.setReasonDescription(R.string.remove_file_failed_external_storage_on_kit_kat_description, fileName);
                break;
            case QUARANTINE_FILE_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT:
                dialogFragment.setReasonDescription(R.string.quarantine_file_failed_external_storage_on_kit_kat_description, fileName);
                break;
            case QUARANTINE_FILE_FAILED_FULL_QUARANTINE:
                dialogFragment.setReasonDescription(R.string.quarantine_file_failed_full_quarantine_description, fileName);
                break;
            case QUARANTINE_FILE_FAILED_UNKNOWN_REASON:
                dialogFragment.setReasonDescription(R.string.quarantine_file_failed_unknown_reason_description, fileName);
                break;
            case QUARANTINE_BACKUP_APPLICATION_FAILED_FULL_QUARANTINE:
                dialogFragment.setReasonDescription(R.string.quarantine_app_failed_full_quarantine_description, fileName);
                break;
            case QUARANTINE_BACKUP_APPLICATION_FAILED_UNKNOWN_REASON:
                dialogFragment.setReasonDescription(R.string.quarantine_app_failed_unknown_reason_description, fileName);
                break;
            case RESTORATION_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT:
                dialogFragment.setReasonDescription(R.string.quarantine_restore_failed_external_storage_on_kit_kat_description, fileName);
                break;
            case RESTORATION_FAILED_FILE_WITH_SAME_NAME_ALREADY_EXISTS:
                dialogFragment.setReasonDescription(R.string.quarantine_restore_failed_same_file_exists_description, fileName);
                break;
            case RESTORATION_FAILED_NOT_ENOUGH_MEMORY:
                dialogFragment.setReasonDescription(R.string.quarantine_restore_failed_full_memory_description, fileName);
                break;
            case RESTORATION_FAILED_EXTERNAL_MEMORY_NOT_MOUNTED:
                dialogFragment.setReasonDescription(R.string.quarantine_restore_failed_memory_not_mounted_description, fileName);
                break;
            case RESTORATION_FAILED_UNKNOWN_REASON:
                dialogFragment.setReasonDescription(R.string.quarantine_restore_failed_unknown_reason_description, fileName);
                break;
        }
    }

    @Override
    public BaseDialog getFragment() {
        return dialogFragment;
    }

    @Override
    public void onFragmentClicked(int id) {
        if (id == R.id.ok_button) {
            dismiss();
        } else {
            super.onFragmentClicked(id);
        }
    }

    @Override
    public void onRestoreArgs(RequestReader<ControllerState> args) {
        // Both values are read before showProblemMessage runs, which is why it is called last.
        problemType = (RestoreResultCode) args.getEnum(ControllerState.FILE_MANIPULATION_PROBLEM, RestoreResultCode.class);
        fileName = args.getString(ControllerState.FILE_NAME);
        super.onRestoreArgs(args);
        showProblemMessage();
    }

    @Override
    public void onSaveArgs(RequestWriter<ControllerState> request) {
        // Writes the same keys that createArguments uses, so saved state and fresh arguments are
        // read back the same way.
        request.putEnum(ControllerState.FILE_MANIPULATION_PROBLEM, problemType);
        request.putString(ControllerState.FILE_NAME, fileName);
        super.onSaveArgs(request);
    }

    /**
     * Example: createArguments(QUARANTINE_FILE_FAILED_FULL_QUARANTINE, name) leads to the
     * full-quarantine description with that name filled in.
     */
    public static RequestWriter<ControllerState> createArguments(RestoreResultCode problemType, String fileName) {
        RequestWriter<ControllerState> request = new RequestWriter<>();
        request.putEnum(ControllerState.FILE_MANIPULATION_PROBLEM, problemType);
        request.putString(ControllerState.FILE_NAME, fileName);
        return request;
    }
}
