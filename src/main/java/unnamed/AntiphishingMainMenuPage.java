/*
 * Premium antiphishing page that lists browsers and offers a history menu entry. bindToView must
 * run first: it looks up the views and builds the list that setBrowsers, setDescriptionVisible and
 * bind depend on. The list calls back into bind for each row. bind picks the name and icon, with a
 * fixed label and launcher icon for this app's own package. It then shows either a checked-pages
 * count or a not-supported text, with a matching state background, depending on the entry's type
 * id.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

public class AntiphishingMainMenuPage extends PremiumFeaturePage implements SelectableList.ViewBinder<ConfigEntry2> {

    private EntityListView<ConfigEntry2> browserList;
    private View rootView;
    private View menuItems4;
    private TextView descriptionText;
    private TextView noteText;

    public AntiphishingMainMenuPage() {
        setLayoutId(R.layout.antiphishing_page_main_menu);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        showPremiumFeature(R.string.tile_antiphishing);

        // getView returns this, so it is null until bindToView has run.
        rootView = view;
        menuItems4 = rootView.findViewById(R.id.menu_items);
        // This page is passed as the row binder, so the list calls bind for every item it shows.
        browserList = new EntityListView<ConfigEntry2>(R.layout.list_item_browser, this);
        browserList.setLoadingEnabled(true);
        browserList.bindToView(view.findViewById(R.id.list_layout));
        browserList.setSingleSelect(false);
        descriptionText = (TextView) view.findViewById(R.id.description);
        noteText = (TextView) view.findViewById(R.id.note);

        addMenuItem(rootView.findViewById(R.id.antiphishing_history), R.string.menu_history, R.drawable.menu_icon_logs,
                R.drawable.menu_icon_logs_warning, false);
    }

    public void setBrowsers(List<ConfigEntry2> browsers) {
        browserList.setItems(browsers);
    }

    public void setNoteVisible(boolean visible) {
        if(visible) {
            noteText.setVisibility(View.GONE);
        }
        else {
            descriptionText.setText(R.string.antiphishing_supported_browsers);
            noteText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The menu-items block is shown and hidden together with the description, so both stay in
     * step.
     */
    @Override
    public void setDescriptionVisible(boolean visible) {
        super.setDescriptionVisible(visible);

        if (visible) {
            menuItems4.setVisibility(View.VISIBLE);
        } else {
            menuItems4.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(ConfigEntry2 entry, View view, SelectableList.BindingDirection direction) {
        // An entry's value is treated as a package name: it is compared with the app's own package
        // here and used to look up the icon below.
        boolean isOwnBrowser = entry.getValue().equals(PackageUtils.getOwnPackageName());
        TextView nameView = (TextView) view.findViewById(R.id.name);

        nameView.setText(!isOwnBrowser ? entry.getName() : ResourceHelper.getString2(R.string.safe_browser_launcher_name));
        // The page itself receives taps on the browser name.
        nameView.setOnClickListener(this);

        final Drawable icon = PackageUtils.getAppIcon(entry.getValue());
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        if (!isOwnBrowser) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setImageResource(R.drawable.ic_launcher_browser);
        }

        TextView detailView = (TextView) view.findViewById(R.id.detail);
        int backgroundRes;
        // Type id 0 takes the supported branch, where the entry's flags are put into the text as a
        // number; flags of 12 give "12" in the checked-pages string. Any other id shows the
        // not-supported text and the allow/block background.
        if (entry.getTypeId() == 0) {
            detailView.setText(StringUtils.format(ResourceHelper.getString2(R.string.antiphishing_browser_checked_pages),
                    String.valueOf(entry.getFlags())));
            backgroundRes = R.drawable.checkbox_allow;
        } else {
            detailView.setText(R.string.antiphishing_browser_not_supported);
            backgroundRes = R.drawable.checkbox_allow_block;
        }

        final View iconView2 = view.findViewById(R.id.iconState);
        iconView2.setBackgroundResource(backgroundRes);
        // Mirroring runs last, on the finished row, so it applies to the texts and icons set
        // above.
        RtlLayoutHelper.mirrorViewForRtl(view);
    }
}
