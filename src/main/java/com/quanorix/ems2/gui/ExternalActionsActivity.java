/*
 * Receives VIEW intents from outside the app and turns them into module commands through a
 * ModuleChannel. A link with the "ems" scheme, or one fixed purchase link, records an analytics
 * visit and opens the promotion page. Any other URI is handed to the import modules as a settings
 * file. The activity finishes only when an IMPORT_SETTINGS reply comes back on its channel.
 */
package com.quanorix.ems2.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import unnamed.IntentLauncher;
import unnamed.ModuleBus;
import unnamed.ChannelFactory;
import unnamed.ReplyEvent;
import unnamed.ModuleChannel;
import unnamed.PromotionScreen;
import unnamed.RdmEventType;
import unnamed.ChannelManager;

public class ExternalActionsActivity extends Activity implements ChannelManager.ReplyListener {

    private ModuleChannel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel must exist before the intent is handled, because handleIntent sends commands
        // on it.
        channel = ChannelFactory.createChannelForClass(ExternalActionsActivity.class, this);
        // The launch intent goes through the same path as intents delivered later.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri vcardUri = intent.getData();
            if (vcardUri != null) {
                if ("ems".equals(vcardUri.getScheme()) || "http://deeplink.example/gp_purchase".equals(vcardUri.toString())) {
                    channel.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_APP_VISIT_VIA_ADWORDS_DEEP_LINK);
                    IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(PromotionScreen.class));
                } else {
                    // Both import/export modules get a UI channel init before the import event
                    // carrying the URI is broadcast.
                    channel.sendCommand(ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE, CmdCode.UI_CHANNEL_INIT);
                    channel.sendCommand(ModuleAddress.ENDPOINT_IMPORT_EXPORT_MODULE, CmdCode.UI_CHANNEL_INIT);
                    ModuleBus.sendRdmMessageWithData(RdmEventType.IMPORT_SETTINGS_FILE, vcardUri);
                }
                // Clears the data on the activity's stored intent; handleIntent ignores intents
                // that have no data.
                setIntent(getIntent().setData(null));
            }
        }
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        // Only the import reply closes the activity, so the promotion branch leaves it open.
        if (reply.getReplyCode() == ReplyCmdCode.IMPORT_SETTINGS) {
            finish();
        }
    }
}
