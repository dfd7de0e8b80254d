package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * List shown to user from which he can pick SIM he wants to see detail.
 * 
 */
public class TrustedSimListPage2 extends LayoutFragment implements SelectableList.ViewBinder<TrustedEntry> {
	private EntityListView<TrustedEntry> simList;
	private View loadCurrentLayout;

	/**
	 * Confirm dialog for removing the current SIM, created with the page so the listener can be
	 * set before binding.
	 */
	private ConnectionErrorDialog deleteButton = new ConnectionErrorDialog();

	/**
	 * Default constructor using page layout.
	 */
	public TrustedSimListPage2() {
		super();
		setLayoutId(R.layout.antitheft_page_trusted_sim_list);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		simList = new EntityListView<TrustedEntry>(R.layout.antitheft_list_sim_item, this);
		simList.bindToView(view.findViewById(R.id.list_layout));
		simList.setSingleSelect(true);
		simList.setEditable(true);
		loadCurrentLayout = view.findViewById(R.id.load_current_layout);
		view.findViewById(R.id.load_current).setOnClickListener(this);
		// The dialog's content is set on each bind.
		deleteButton.setContent(R.string.antitheft_delete_selected_sim, //
				R.string.antitheft_remove_current_sim_from_trusted_confirmation, R.layout.buttons_dialog_cancel_delete);
	}

	@Override
	public void setOnFragmentClickLissener(ProtectedFragment.FragmentClickListener listener) {
		// The dialog shares the page's click listener so its buttons reach the same handler.
		deleteButton.setOnFragmentClickLissener(listener);
		super.setOnFragmentClickLissener(listener);
	}

	public void showLoadCurrentButton() {
		// Shows the confirm dialog, anchored on the load-current layout.
		deleteButton.showDelayed(loadCurrentLayout);
	}

	@Override
	public void bind(TrustedEntry entity, View view, SelectableList.BindingDirection direction) {
		ViewUtils.setText2(view, R.id.sim_name, entity.getName());
		ViewUtils.setText2(view, R.id.sim_imsi, entity.getValue());
		RtlLayoutHelper.mirrorViewForRtl(view);
	}

	/**
	 * @return List containing trusted SIMs
	 */
	public EntityListView<TrustedEntry> getSimList() {
		return simList;
	}

	/**
	 * Sets visibility of layout containing {@code Load current SIM} button.
	 * 
	 * @param visible
	 *            {@code true} when adding current SIM is available.
	 */
	public void setLoadCurrentVisible(boolean visible) {
		loadCurrentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void saveState(RequestWriter<ParamKey> writer) {
		// The dialog is dismissed before the base save, so it is not persisted.
		if (deleteButton != null) {
			deleteButton.dismiss();
		}
		super.saveState(writer);
	}
}
