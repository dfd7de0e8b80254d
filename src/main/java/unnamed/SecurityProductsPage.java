/*
 * Layout fragment that lists detected products in a list whose single-select mode is turned off.
 * The loading view stays up until setProducts supplies the items, which swaps it for the loaded
 * view. bind is the list's view binder: it fills each row with the FilterRule's name and an icon
 * from PackageUtils for the rule's value. bindToView must run before setProducts, because it
 * creates the list and finds both views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.quanorix.ems2.R;

import java.util.List;

/**
 * Default fragment displaying list of detected security product(s).
 */
public class SecurityProductsPage extends LayoutFragment implements SelectableList.ViewBinder<FilterRule> {

	private EntityListView<FilterRule> productsList;
	private View loadingView;
	private View loadedView;

	public SecurityProductsPage() {
		setLayoutId(R.layout.security_products_detection_page);
	}

	public void setProducts(final List<FilterRule> products) {
		productsList.setItems(products);
		loadingView.setVisibility(View.GONE);
		loadedView.setVisibility(View.VISIBLE);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);

		// Rows are inflated from the product item layout and filled through this class's bind.
		productsList = new EntityListView<FilterRule>(R.layout.list_item_ems_products, this);
		productsList.bindToView(view.findViewById(R.id.list_layout));

		productsList.setSingleSelect(false);

		loadingView = view.findViewById(R.id.content_loading);
		loadedView = view.findViewById(R.id.content_loaded);
	}

	@Override
	public void bind(FilterRule item, View view, SelectableList.BindingDirection bindDirection) {
		ViewUtils.setText2(view, R.id.name, item.getName());

		ImageView icon = (ImageView) view.findViewById(R.id.icon);

		icon.setImageDrawable(PackageUtils.getAppIcon(item.getValue()));

		// Each bound row goes through the right-to-left helper, not only the page root.
		RtlLayoutHelper.mirrorViewForRtl(view);
	}
}
