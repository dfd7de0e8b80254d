/*
 * Tracks whether a premium license has lapsed and drives the premium-expired notice, the forced
 * buy-premium page and the product prices shown in the UI. Setting changes, periodic refreshes and
 * license broadcasts all funnel into onLicenseChanged, which recomputes the cached premiumExpired
 * flag and shows or hides the status entry and notification. Notification pacing is kept in
 * settings: a count of remaining notifications and the time of the last counted visit to the
 * expired screen, both restored by resetPremiumExpiration after a new premium activation. Price
 * replies reach the UI only after UI_CHANNEL_INIT has stored its channel.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.List;

public class PremiumExpirationController extends ModuleBase2 implements ModuleEventListener {



   /**
    * Channel of the UI module, set on UI_CHANNEL_INIT; until then sendReply drops every price
    * reply.
    */
   private ModuleChannel uiProxy;


   public PremiumExpirationController() {
      SettingsStore.setComponentSetting(AppSetting.startupWizardCompleted, this);
      SettingsStore.setComponentSetting(AppSetting.userDoesNotWantPremium, this);
      SettingsStore.setComponentSetting(AppSetting.activationDefaultProductPrice, this);

   }



   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.PREMIUM_EXPIRATION_MONITORING;
   }

   /**
    * Cached result of the last onLicenseChanged. It stays false until a periodic refresh or a
    * setting change computes it, so both query commands answer false before that.
    */
   private Boolean premiumExpired = false;

   @Override
   public void onCommand(ModuleChannel sender, CommandEvent command) {
      switch (command.getCmdCode()) {
         case UI_CHANNEL_INIT:
            uiProxy = sender;
            ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_UPDATE_PRODUCT_PRICE);
            // Replies go only to uiProxy, which is why it is stored before the price updates are
            // sent.
            updateDefaultPrice();
            updateAllPrices();
            break;
         case LICENSE_ACTIVATION_FINISHED_BROADCAST:
            ActivationMessage.ActivationResult activationResult = (ActivationMessage.ActivationResult) command.getPayload();
            // Activations reported by the ACTIVATION module itself are ignored; only a successful
            // (code 0) PREMIUM activation from another module restarts the expiration cycle.
            if (activationResult.getAddress() != ModuleAddress.ACTIVATION
                && activationResult.getResult().getCode() == 0
                && activationResult.getType() == LicenseManager.LicenseState.PREMIUM) {
               resetPremiumExpiration();
            }
            break;
         case USER_DOES_NOT_WANT_PREMIUM:
            SettingsStore.setSetting(AppSetting.userDoesNotWantPremium, true);
            break;
         case BROADCAST_PERIODIC_REFRESH:
            onLicenseChanged(LicenseState.getLicenseType());
            break;
         case IS_PREMIUM_EXPIRED_ACTIVE:
            command.setResult(premiumExpired);
            break;
         case SHOULD_FORCE_BUY_PREMIUM_PAGE:
            // The buy page is forced once per expiration cycle: BUY_PREMIUM_SCREEN_VISITED sets
            // the flag, and only resetPremiumExpiration clears it.
            command.setResult(premiumExpired && !SettingsStore.getSetting(AppSetting.buyPremiumScreenForcedShown));
            break;
         case PREMIUM_EXPIRED_SCREEN_VISITED:
            onPremiumExpiredScreenVisited();
            break;
         case BUY_PREMIUM_SCREEN_VISITED:
            if (premiumExpired) {
               SettingsStore.setSetting(AppSetting.buyPremiumScreenForcedShown, true);
            }
            break;
         case PRICES_FOR_IN_APP_PURCHASES_LOADED:
            updateAllPrices();
            break;
         default:
            break;
      }
      super.onCommand(sender, command);
   }

   /**
    * Starts a new premium period with three notifications and a last visit time of 0, so
    * isCooldownElapsed is true at once because the current time minus 0 exceeds one day.
    */
   private void resetPremiumExpiration() {
      SettingsStore.setSetting(AppSetting.userDoesNotWantPremium, false);
      SettingsStore.setSetting(AppSetting.buyPremiumScreenForcedShown, false);
      SettingsStore.setSetting(AppSetting.notificationPremiumExpiredNoOfTimesLeft, 3);
      SettingsStore.setSetting(AppSetting.premiumExpiredScreenLastVisitTime, 0L);
   }

   /**
    * Only a visit at least a day after the previous counted one uses up a notification. For
    * example, with 3 left a visit now leaves 2 and restarts the cooldown, while a second visit an
    * hour later changes nothing; the notification is hidden either way.
    */
   private void onPremiumExpiredScreenVisited() {
      if (isCooldownElapsed()) {
         int timesLeft = SettingsStore.getSetting(AppSetting.notificationPremiumExpiredNoOfTimesLeft) - 1;
         SettingsStore.setSetting(AppSetting.notificationPremiumExpiredNoOfTimesLeft, timesLeft);
         SettingsStore.setSetting(AppSetting.premiumExpiredScreenLastVisitTime, System.currentTimeMillis());
      }
      hidePremiumExpiredNotification();
   }

   @Override
   protected void onLicenseChanged(LicenseManager.LicenseState type) {
      super.onLicenseChanged(type);
      // Expired means currently FREE, a premium license record that has expired, the user has
      // not declined, and the startup wizard is done; any false term hides the notice.
      premiumExpired = type == LicenseManager.LicenseState.FREE && LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM).isSpecialCode()
                       && !SettingsStore.getSetting(AppSetting.userDoesNotWantPremium)
                       && SettingsStore.getSetting(AppSetting.startupWizardCompleted);

      // Each refresh while expired re-sends the show command, but the notification appears only
      // while shouldNotify allows it.
      if (premiumExpired) {
         ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.PREMIUM_LICENSE_EXPIRED_SHOW);
         if (shouldNotify()) {
            showPremiumExpiredNotification();
         }
      } else {
         ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.PREMIUM_LICENSE_EXPIRED_HIDE);
         hidePremiumExpiredNotification();
      }
   }

   private void showPremiumExpiredNotification() {
      ModuleRegistry.getModule(NotificationDispatcher.class).dispatchNoData(16);
   }

   private void hidePremiumExpiredNotification() {
      ModuleRegistry.getModule(NotificationDispatcher.class).register(16);
   }

   private boolean shouldNotify() {
      // Both terms must hold, so once the count reaches 0 no more notifications appear until a
      // reset.
      return SettingsStore.getSetting(AppSetting.notificationPremiumExpiredNoOfTimesLeft) > 0 && isCooldownElapsed();
   }

   // at least one day since the expired screen was last visited
   private boolean isCooldownElapsed() {
      return (System.currentTimeMillis() - SettingsStore.getSetting(AppSetting.premiumExpiredScreenLastVisitTime)) > 86400000L;
   }

   @Override
   public void onSettingChanged(AppSetting<?> settingKey, SettingsCommand<?> settingRequest) {
      // Declining premium changes one term of the expired condition, so the state is recomputed at
      // once.
      if (AppSetting.userDoesNotWantPremium == settingKey) {
         onLicenseChanged(LicenseState.getLicenseType());
      } else if (AppSetting.startupWizardCompleted == settingKey) {
         // When the wizard finishes, a user still on FREE is marked as not wanting premium, which
         // keeps the expired notice off for them.
         SettingsStore.setSetting(AppSetting.userDoesNotWantPremium, LicenseState.getLicenseType() == LicenseManager.LicenseState.FREE);
      } else if (AppSetting.activationDefaultProductPrice == settingKey) {
         updateDefaultPrice();
      }
   }

   private void updateDefaultPrice() {
      String price = SettingsStore.getSetting(AppSetting.activationDefaultProductPrice);
      // An empty price is not sent, so the UI keeps whatever price it had.
      if (!StringUtils.isEmpty(price)) {
         sendReply(ReplyCmdCode.UPDATE_DEFAULT_PRODUCT_PRICE, price);
      }
   }

   private void updateAllPrices() {
      List list = SettingsStore.getListSetting(AppSetting.activationAllProductsPriceList);
      // A null or empty list is skipped.
      if (list != null && list.size() > 0) {
         sendReply(ReplyCmdCode.UPDATE_ALL_PRODUCTS_PRICE, list);
      }
   }

   private void sendReply(ReplyCmdCode replyValue, Object object) {
      if (uiProxy != null) {
         uiProxy.deliverReply(new ReplyEvent(replyValue, object));
      }
   }

}
