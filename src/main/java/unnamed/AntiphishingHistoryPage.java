/*
 * Shows a single-select, editable list of web history entries. bindToView builds the list adapter
 * with this page as its view binder, and the adapter then calls bind for each row it shows.
 * showHistory stores a warning threshold and hands the entries to that adapter, so bindToView must
 * run before showHistory or getAdapter, because the adapter field stays null until then.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

public class AntiphishingHistoryPage extends LayoutFragment implements SelectableList.ViewBinder<WebHistoryItem> {
    private SelectableList<WebHistoryItem> historyAdapter;
    /**
     * Timestamp boundary that bind compares each entry's timestamp against; only entries stamped
     * strictly later get the warning background.
     */
    private long warningThreshold;

    public AntiphishingHistoryPage() {
        setLayoutId(R.layout.antiphishing_page_history);
    }

    /**
     * setLoadingEnabled is called before bindToView so the adapter is checkable when it attaches;
     * single select and editing are set after.
     */
    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        // The adapter gets two row layouts and this page as binder, so every row it inflates is
        // filled in by bind.
        this.historyAdapter = new SelectableListAdapter<>(R.layout.antiphishing_history_item, R.layout.antiphishing_history_detail_item, this);
        this.historyAdapter.setLoadingEnabled(true);
        this.historyAdapter.bindToView(view.findViewById(R.id.list_layout));
        this.historyAdapter.setSingleSelect(true);
        this.historyAdapter.setEditable(true);
    }

    @Override
    public void bind(WebHistoryItem item, View view, SelectableList.BindingDirection direction) {
        long date = item.getTimestamp();
        ((TextView) view.findViewById(R.id.page)).setText(item.getUrl());
        if (this.historyAdapter.handleTouch(view)) {
        }
        ViewUtils.setText2(view, R.id.log_date, DateTimeUtils.formatDayLabel(date));
        ViewUtils.setText2(view, R.id.log_time, DateTimeUtils.formatTimeLong(date));
        ImageView typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        // Example: with a threshold of 1000, an entry stamped 1001 gets the warning background and
        // one stamped exactly 1000 does not.
        if (this.warningThreshold < date) {
            view.setBackgroundResource(R.drawable.list_item_background_warning);
        }
        // Only the PROCEED_ANYWAY action selects the blocked icon; every other action value gets
        // the allowed icon.
        if (item.getAction() == DangerChoice.PROCEED_ANYWAY) {
            typeIcon.setBackgroundResource(R.drawable.list_icon_history_item_blocked);
        } else {
            typeIcon.setBackgroundResource(R.drawable.list_icon_history_item_allowed);
        }
        TextView categories = (TextView) view.findViewById(R.id.categories);
        // 0 is View.VISIBLE, so the category label is shown on every row.
        categories.setVisibility(0);
        // The entry's count is read as a ThreatCategory ordinal and turned into a string resource
        // by getTypeTitleRes.
        categories.setText(getTypeTitleRes(item.getCount()));
        RtlLayoutHelper.mirrorViewForRtl(view);
    }

    /**
     * MALWARE and SCAM get their own strings; every other category returned by fromOrdinal falls
     * back to the phishing string.
     */
    private int getTypeTitleRes(int typeOrdinal) {
        switch (ThreatCategory.fromOrdinal(typeOrdinal)) {
            case MALWARE:
                return R.string.antiphishing_type_malware;
            case SCAM:
                return R.string.antiphishing_type_scam;
            default:
                return R.string.antiphishing_type_phishing;
        }
    }

    /**
     * The threshold is stored even when history is null, in which case the adapter keeps its
     * current items; rows bound afterwards use the new threshold.
     */
    public void showHistory(List<WebHistoryItem> history, long iWarningThreshold) {
        this.warningThreshold = iWarningThreshold;
        if (history != null) {
            this.historyAdapter.setItems(history);
        }
    }

    public SelectableList<WebHistoryItem> getAdapter() {
        return this.historyAdapter;
    }
}
