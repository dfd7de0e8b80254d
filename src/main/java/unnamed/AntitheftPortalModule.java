package unnamed;

import android.database.ContentObserver;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Antitheft Portal (ECP) Module
 */
public class AntitheftPortalModule extends SettingAwareModule implements
      ModuleEventListener,
      RdmCommandHandler,
      RdmResponseListener,
      RdmEventListener {

   /**
    * Starts on the free-tier handler; applyTier swaps it when the resolved tier changes, so
    * callers must not keep a reference to it.
    */
   private AntitheftSeat strategy = new ConfigSyncHandler(this);

   /**
    * Stays null until the first applyTier call, so the first resolved tier always counts as a
    * change.
    */
   private Tier tier;

   private ContentObserver settingsObserver;

   public AntitheftPortalModule() {
      setActiveSetting(AppSetting.antitheftActive);
      setPausedSetting(AppSetting.antitheftForcedPause);
   }

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.ANTITHEFT_PORTAL;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onPipelineInit() {
      super.onPipelineInit();

      // Runs before the settings are registered, so the defaults it writes are in place before any
      // change callback can reach this module.
      loadSettings();

      SettingsStore.setComponentSetting(AppSetting.antitheftRegularMonitorEnabled, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftSnapshotInterval, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftProactiveProtectionOnLockPassword, this);
      SettingsStore.setComponentSetting(AppSetting.userCountry, this);

      ModuleBus.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_REGISTER_PRODUCT_DATA_PROVIDER, getAddress());

      refreshState();
   }

   private void loadSettings() {
      ConfigSettings phc = ProductConfigs.getProductConfig();
      XmlTreeParser.TreeNode config = phc.getStruct("5c73ed7e-1398-47ee-a5bb-c243996e40b9");

      // Defaults used when the user's country is not in the off-by-default list and the product
      // config has no override.
      long lockOnPwd = 1;
      long lockFailAttempts = 2;
      long correctionTime = 15;
      long lockOnSimChange = 1;

      // comma separated list of countries where proactive protection is off by default
      String simChangeConfig = config != null ? config.getStringOrDefault("52340626-e49d-416c-9742-73b58917b24d", "JP") : "JP";
      String userCountry = SettingsStore.getSetting(AppSetting.userCountry);
      // Exact, case-sensitive match against the comma-split list with no trimming, so "JP, DE"
      // would not match "DE". A null country never matches.
      boolean lockOnSimChangeDefault = Arrays.asList(simChangeConfig.split(",")).contains(userCountry);


      // For listed countries proactive protection starts off: no lock on password or SIM change, 5
      // failed attempts instead of 2, and no correction time.
      if (lockOnSimChangeDefault) {
         lockOnPwd = 0;
         lockFailAttempts = 5;
         correctionTime = 0;
         lockOnSimChange = 0;
      }

      // read new settings from Product Config
      long takePhotos = 1;
      // Product config values override both the built-in and the per-country defaults; any
      // non-zero value counts as true.
      if (config != null) {
         lockOnPwd = config.getLongOrDefault("a4217247-2c34-4d6e-a583-7f65921dbe6f", lockOnPwd);
         lockFailAttempts = config.getLongOrDefault("02af20a4-e96d-4415-bbdb-6c59b30c54f8", lockFailAttempts);
         correctionTime = config.getLongOrDefault("fdc660bb-349d-4fa6-86b4-152e7d8d3f95", correctionTime);
         lockOnSimChange = config.getLongOrDefault("1b9f6e3e-3d4c-4dd3-812e-db1c51178085", lockOnSimChange);
         takePhotos = config.getLongOrDefault("b50096be-572c-4453-b452-5bb516ceb3b6", takePhotos);
      }

      // set new settings
      AppSetting.antitheftProactiveProtectionOnLockPassword.setValue(lockOnPwd != 0);
      AppSetting.antitheftProactiveProtectionOnSimGuard.setValue(lockOnSimChange != 0);

      // Narrowing cast; a config value beyond the int range wraps around.
      AppSetting.antitheftProactiveProtectionLockFailAttempts.setValue((int) lockFailAttempts);
      AppSetting.antitheftProactiveProtectionCorrectionTime.setValue((int) correctionTime);
      AppSetting.antitheftProactiveProtectionPhotosToGallery.setValue(takePhotos != 0);
   }

   private void refreshState() {
      // Re-runs the change handler as if the monitor setting had changed, so the current strategy
      // and the base class re-read their state.
      onSettingChanged(AppSetting.antitheftRegularMonitorEnabled, null);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void onSettingChanged(AppSetting<?> key, SettingsCommand<?> cmd) {
      // The strategy sees the change first; a country change then recomputes the proactive
      // defaults, and the base class sees the change last.
      strategy.onSettingChanged(key, cmd);
      if (key == AppSetting.userCountry) {
         loadSettings();
      }

      super.onSettingChanged(key, cmd);
   }

   /**
    * The strategy only receives the seat state when the tier actually moves to premium; an
    * unchanged tier ignores the new state.
    */
   public void updateSeatState(AntitheftSeatState state) {
      Tier newTier = resolveTier(LicenseState.getLicenseType(), state);

      // applyTier checks for a change as well, but this guard also keeps applySeatState from
      // running when nothing changed.
      if (newTier != tier) {
         applyTier(newTier);

         if (newTier == Tier.PREMIUM) {
            strategy.applySeatState(state);
         }
      }
   }

   /** {@inheritDoc} **/
   @Override
   public void onActivated() {
      settingsObserver =
            SettingsHelper.registerSettingObserver(4, ModuleAddress.ANTITHEFT_PORTAL,
                  CmdCode.SETTINGS_MOBILE_DATA_SETTING_CHANGED);

      onSettingChanged(AppSetting.antitheftRegularMonitorEnabled, null);

      // The strategy starts only after the monitor state has been pushed to it just above.
      strategy.onStart();

      // Product data & features changed
      ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_PRODUCT_DATA_CHANGED);
   }

   @Override
   public void notifyStatusListeners() {
      SettingsHelper.unregisterSettingObserver(settingsObserver);
      ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_PRODUCT_DATA_CHANGED);
   }

   @Override
   public boolean isRunning() {
      return super.isRunning() && SettingsStore.getSetting(AppSetting.antitheftActive);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void onCommand(ModuleChannel channel, CommandEvent command) {
      // Stopped modules still answer product-data queries below, which report isRunning() as
      // false.
      if (isRunning()) {
         strategy.onCommand(channel, command);
      }

      switch (command.getCmdCode()) {
         case RDM_GET_PRODUCT_DATA:
            command.setResult(buildFeatures());
            break;
      }

      super.onCommand(channel, command);
   }

   @Override
   public RdmResponse handle(RdmCommand command) {
      // Feature and password commands reach the strategy even when the module is not running;
      // everything else gets null.
      return isRunning() || command.getCode() == RdmCmdCode.AT_FEATURE || command.getCode() == RdmCmdCode.EA_SET_PASSWORD ?
            strategy.handle(command) : null;
   }

   @Override
   public void onEvent(RdmEvent event) {
      if (isRunning()) {
         strategy.onEvent(event);
      }
   }

   @Override
   public void onResponse(RdmResponse response) {
      strategy.onResponse(response);
   }

   @Override
   protected void onLicenseChanged(LicenseManager.LicenseState license) {
      applyTier(resolveTier(license, SettingsStore.getSetting(AppSetting.antitheftSeatState)));
   }

   /**
    * Premium license always gives premium. A free license gives premium unless the seat is NORMAL,
    * and a null seat state counts as not NORMAL. Any other license gives free.
    */
   private Tier resolveTier(LicenseManager.LicenseState license, AntitheftSeatState state) {
      Tier tier = Tier.FREE;
      if (LicenseManager.LicenseState.PREMIUM == license || (LicenseManager.LicenseState.FREE == license && AntitheftSeatState.NORMAL != state)) {
         tier = Tier.PREMIUM;
      }
      return tier;
   }

   /**
    * A new strategy instance is created on every tier change, so state held by the old strategy is
    * dropped.
    */
   private void applyTier(Tier newTier) {
      if (newTier != tier) {
         tier = newTier;
         switch (tier) {
            case FREE:
               strategy = new ConfigSyncHandler(this);
               break;
            case PREMIUM:
               strategy = new AntitheftSeatController(this);
               break;
         }
         refreshState();
      }
   }

   /**
    * Both features report the same running flag and differ only in the license tier attached.
    */
   private List<StatusKey> buildFeatures() {
      List<StatusKey> features = new LinkedList<StatusKey>();
      features.add(new StatusKey("AT_BASIC", isRunning(), LicenseManager.LicenseState.FREE));
      features.add(new StatusKey("AT_FULL", isRunning(), LicenseManager.LicenseState.PREMIUM));
      return features;
   }

   public enum Tier {
      FREE,
      PREMIUM
   }
}
