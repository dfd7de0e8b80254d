/*
 * Dialog with an IMSI field and a name field for a SIM entry. Callers can prefill both fields, and
 * readEntry turns their current text into a TrustedEntry. The fields exist only after bindToView
 * runs, so the setters and readEntry must be called after binding. The yes and no buttons report
 * their clicks to this dialog.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

public class AddCurrentSimDialog2 extends BaseDialog {

    private EditText imsiEdit;
    private EditText nameEdit;

    public AddCurrentSimDialog2() {
        setLayoutId(R.layout.antitheft_dialog_add_current_sim);
    }

    @Override
    public void bindToView(View dlgView) {
        super.bindToView(dlgView);

        imsiEdit = (EditText) dlgView.findViewById(R.id.sim_imsi);
        nameEdit = (EditText) dlgView.findViewById(R.id.sim_name);
        nameEdit.clearFocus();

        dlgView.findViewById(R.id.no_button).setOnClickListener(this);
        dlgView.findViewById(R.id.yes_button).setOnClickListener(this);
    }

    /**
     * The IMSI text becomes the entry's value, the same field TrustedSimListPage compares with the
     * current IMSI.
     */
    public TrustedEntry readEntry() {
        TrustedEntry entity = new TrustedEntry();
        Editable name = nameEdit.getText();
        Editable imsi = imsiEdit.getText();
        entity.setName(name.toString());
        entity.setValue(imsi.toString());
        return entity;
    }

    public void setName(String name) {
        nameEdit.setText(name);
    }

    public void setImsi(String imsi) {
        imsiEdit.setText(imsi);
    }

    public void setImsiFocus(boolean hasFocus) {
        ViewUtils.setEnabledState(imsiEdit, true);
    }
}
