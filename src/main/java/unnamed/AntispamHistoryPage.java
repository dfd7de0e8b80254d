package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * History view of the call and SMS filter: the blocked items or the whole call and message
 * history, with the entries newer than the last visit in bold.
 */
public class AntispamHistoryPage extends LayoutFragment implements SelectableList.ViewBinder<CallRecord> {
    private final EntityListView<CallRecord> historyList = new EntityListView<CallRecord>(R.layout.antispam_list_history_item, this);
    private Button blockedItemsButton;
    private Button allItemsButton;
    private long sinceTime;

    public AntispamHistoryPage() {
        setLayoutId(R.layout.antispam_page_history);
    }

    @Override
    public void bindToView(View rootView) {
        super.bindToView(rootView);
        historyList.bindToView(rootView.findViewById(R.id.list_layout));
        blockedItemsButton = (Button) rootView.findViewById(R.id.blocked_items_button);
        blockedItemsButton.setOnClickListener(this);
        allItemsButton = (Button) rootView.findViewById(R.id.all_items_button);
        allItemsButton.setOnClickListener(this);
    }

    @Override
    public void bind(CallRecord item, View view, SelectableList.BindingDirection direction) {
        // An entry's number field holds the name to show; contactName holds the phone number.
        String caption = StringUtils.isEmpty(item.getNumber()) ? item.getContactName() : item.getNumber();
        TextView header = (TextView) view.findViewById(R.id.history_header);
        header.setText(StringUtils.isEmpty(caption) ? ResourceHelper.getString2(R.string.antispam_anonymous) : caption);
        header.setTypeface(null, item.getTimestamp() > sinceTime ? Typeface.BOLD : Typeface.NORMAL);
        ViewUtils.setText2(view, R.id.history_time, DateFormat.getDateTimeInstance().format(new Date(item.getTimestamp())));
        boolean blocked = item.getBlockState() == CallRecord.BlockState.BLOCKED;
        int icon;
        if (item.getEventType() == CallRecord.EventType.CALL) {
            boolean out = item.getDirection() == CallRecord.Direction.OUT;
            icon = out ? (blocked ? R.drawable.icon_mini_call_out_disabled : R.drawable.icon_mini_call_out_enabled)
                    : (blocked ? R.drawable.icon_mini_call_in_disabled : R.drawable.icon_mini_call_in_enabled);
        } else if (item.getEventType() == CallRecord.EventType.MMS) {
            icon = blocked ? R.drawable.icon_mini_mms_in_disabled : R.drawable.icon_mini_mms_in_enabled;
        } else {
            icon = blocked ? R.drawable.icon_mini_sms_in_disabled : R.drawable.icon_mini_sms_in_enabled;
        }
        ViewUtils.setImageResource2(view, R.id.history_icon, icon);
    }

    public EntityListView<CallRecord> getHistoryList() {
        return historyList;
    }

    public void setItems(LinkedList<CallRecord> items) {
        historyList.setItems(items);
    }

    /**
     * Entries newer than this time are shown as new.
     */
    public void setSinceTime(long sinceTime) {
        this.sinceTime = sinceTime;
    }

    public void resetFilterButtons() {
        blockedItemsButton.setSelected(false);
        allItemsButton.setSelected(false);
    }

    public void setBlockedItemsSelected(boolean selected) {
        blockedItemsButton.setSelected(selected);
    }

    public void setAllItemsSelected(boolean selected) {
        allItemsButton.setSelected(selected);
    }
}
