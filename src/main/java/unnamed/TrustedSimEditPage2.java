package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

/**
 * Edit page for {@link TrustedEntry}.
 * 
 * <p>
 * Currently used for TrustedSIM objects.
 * 
 */
public class TrustedSimEditPage2 extends EditModeFragment {
	private EditText simNameInput;
	private EditText imsiInput;
	private boolean isNewSim;
	private StateChangeListener trustedEntryViewListener;
	/**
	 * One watcher is shared by both inputs.
	 */
	private Task2 watcher = new SimTextWatcher(this);

	/**
	 * Default constructor for loading from layout.
	 */
	public TrustedSimEditPage2() {
		super();
		setLayoutId(R.layout.antitheft_page_trusted_sim_edit);
	}

	/**
	 * Sets whether displayed item is new object which was not saved yet.
	 * 
	 * @param isNew
	 *            {@code true} when currently displayed TrustedSIM is new one.
	 */
	public void setNewSim(boolean isNew) {
		isNewSim = isNew;
	}

	@Override
	public void bindToView(View view) {
		simNameInput = (EditText) view.findViewById(R.id.sim_name);
		imsiInput = (EditText) view.findViewById(R.id.sim_imsi);

		simNameInput.addTextChangedListener(watcher);
		imsiInput.addTextChangedListener(watcher);
		super.bindToView(view);
	}

	/**
	 * @param trustedSim
	 *            sim object to display.
	 */
	public void setSim(TrustedEntry trustedSim) {
		// Restored text is not overwritten by the entry.
		if (!isStateRestored()) {
			simNameInput.setText(trustedSim.getName());
			imsiInput.setText(trustedSim.getValue());
		}
		// Both fields are disabled when the page is not editable; the IMSI also when the SIM is not new.
		ViewUtils.setEnabledState(simNameInput, !isEditable());
		ViewUtils.setEnabledState(imsiInput, !isEditable() || !isNewSim);
		updateOkState();
	}

	/**
	 * Focuses the SIM name input and shows the keyboard.
	 */
	public void focusSimName() {
		simNameInput.requestFocus();
		simNameInput.selectAll();
		ViewUtils3.showKeyboard(simNameInput);
	}

	/**
	 * Reads current view state to passed object.
	 * 
	 * @param trustedSim
	 *            entry to save data into.
	 */
	public void saveSim(TrustedEntry trustedSim) {
		trustedSim.setName(simNameInput.getText().toString());
		trustedSim.setValue(imsiInput.getText().toString());
	}

	/**
	 * OK requires both the name and the IMSI to be non-blank after trimming.
	 */
	final void updateOkState() {
		if (trustedEntryViewListener != null) {
			trustedEntryViewListener.onStateChanged(simNameInput.getText().toString().trim().length() > 0
					&& imsiInput.getText().toString().trim().length() > 0);
		}
	}

	/**
	 * @param listener
	 *            view state listener.
	 */
	public void setListener(StateChangeListener listener) {
		trustedEntryViewListener = listener;
	}

	@Override
	public void saveState(RequestWriter<ParamKey> writer) {
		super.saveState(writer);
		writer.putString(ParamKey.SIM_NAME, simNameInput.getText().toString());
		writer.putString(ParamKey.SIM_IMSI, imsiInput.getText().toString());
	}

	@Override
	public void restoreState(RequestReader<ParamKey> reader) {
		simNameInput.setText(reader.getString(ParamKey.SIM_NAME));
		imsiInput.setText(reader.getString(ParamKey.SIM_IMSI));
		// The base restore runs after the fields are filled.
		super.restoreState(reader);
	}
}
