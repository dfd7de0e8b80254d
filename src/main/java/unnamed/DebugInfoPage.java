/*
 * Debug screen view that registers this fragment as the click listener for a long list of debug
 * buttons. It keeps five text views and the send button so that a controller can fill in
 * statistics and enable or disable sending. Every setter writes to a view found in bindToView, so
 * no setter may run before the view is bound.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class DebugInfoPage extends LayoutFragment {
    private TextView tasksStatistic;
    private TextView channelsStatistic;
    private TextView customDebugText;
    private TextView performanceStatistic;
    private TextView pushMessagesHistory;
    private View sendButton;

    /**
     * Only the layout is chosen here; the view fields stay null until bindToView.
     */
    public DebugInfoPage() {
        setLayoutId(R.layout.debug_page_info);
    }

    public void setTasksText(String text) {
        tasksStatistic.setText(text);
    }

    public void setChannelsText(String text) {
        channelsStatistic.setText(text);
    }

    public void setCustomDebugText(String customDebugText) {
        this.customDebugText.setText(customDebugText);
    }

    public void setPerformanceText(String text) {
        performanceStatistic.setText(text);
    }

    public void setPushHistoryText(String historyText) {
        pushMessagesHistory.setText(historyText);
    }

    /**
     * This toggles the send button kept from bindToView; the other buttons are not stored.
     */
    public void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    /**
     * Passing this to setOnClickListener means LayoutFragment is a View.OnClickListener, so every
     * button here shares one handler, which has to tell the buttons apart by view id.
     */
    @Override
    public void bindToView(View v) {
        super.bindToView(v);
        // findViewById returns null for an id missing from the layout, so any of these lines
        // throws NullPointerException if the layout drops that button.
        v.findViewById(R.id.periodic_refresh).setOnClickListener(this);
        v.findViewById(R.id.open_channels_button).setOnClickListener(this);
        v.findViewById(R.id.running_tasks_button).setOnClickListener(this);
        v.findViewById(R.id.performance_monitor_button).setOnClickListener(this);
        v.findViewById(R.id.custom_debug_button).setOnClickListener(this);
        v.findViewById(R.id.eol_button).setOnClickListener(this);
        v.findViewById(R.id.sim_lock).setOnClickListener(this);
        v.findViewById(R.id.sim_who_locked).setOnClickListener(this);
        v.findViewById(R.id.show_rating_dialog).setOnClickListener(this);
        v.findViewById(R.id.thread_found).setOnClickListener(this);
        v.findViewById(R.id.setup_antitheft).setOnClickListener(this);
        v.findViewById(R.id.add_exception).setOnClickListener(this);
        v.findViewById(R.id.reset_password).setOnClickListener(this);
        v.findViewById(R.id.new_antitheft_wizard).setOnClickListener(this);
        v.findViewById(R.id.export_settings).setOnClickListener(this);
        v.findViewById(R.id.remove_license).setOnClickListener(this);
        v.findViewById(R.id.force_network_connection).setOnClickListener(this);
        v.findViewById(R.id.take_picture).setOnClickListener(this);
        v.findViewById(R.id.push_messages_history_button).setOnClickListener(this);
        v.findViewById(R.id.startTracking).setOnClickListener(this);
        v.findViewById(R.id.show_license_expired).setOnClickListener(this);
        v.findViewById(R.id.show_offer_confirmation).setOnClickListener(this);
        v.findViewById(R.id.clear_experiment_data).setOnClickListener(this);
        // The send button alone is kept in a field, because setSendEnabled changes it later.
        sendButton = v.findViewById(R.id.charon_send);
        sendButton.setOnClickListener(this);

        // These text views back the five text setters above, one view each.
        tasksStatistic = (TextView)v.findViewById(R.id.tasks_statistic);
        channelsStatistic = (TextView)v.findViewById(R.id.channels_statistic);
        customDebugText = (TextView)v.findViewById(R.id.custom_debug_text);
        performanceStatistic = (TextView)v.findViewById(R.id.performance_statistic);
        pushMessagesHistory = (TextView)v.findViewById(R.id.push_messages_history);
    }
}
