/*
 * Serves the SETTINGS module address: reads, writes, list edits and access rights from
 * SettingsCommand requests go to the SettingsStore2 store, and each successful change is passed to
 * the listeners registered for that key. Writes and list additions are first checked by the key's
 * validator. Import and export run on a shared SettingsTransferTask whose results come back
 * through SettingsTaskListener, which calls applySettings for imports. applySettings wraps its
 * writes in a batch, so listeners hear about imported changes only after the whole map is stored.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.common.ModuleAddress;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SettingsController extends ModuleBase2 implements SettingsComponent {

   /**
    * Created lazily by getTransferTask and cleared by SettingsTaskListener after a result of 0, so
    * the next transfer then gets a new task.
    */
   SettingsTransferTask transferTask;
   /**
    * Sender of the latest import or export; SettingsTaskListener delivers the transfer reply here.
    */
   ModuleChannel commandSender;
   /**
    * While true, notifyListeners queues changes in pendingChanges instead of calling the
    * listeners.
    */
   private boolean batching;

   /**
    * Per key, the listeners in registration order with no duplicates; keys without an entry get no
    * notifications.
    */
   private HashMap<AppSetting<?>, LinkedList<ModuleEventListener>> listeners =
      new HashMap<AppSetting<?>, LinkedList<ModuleEventListener>>();
   private List<Pair<AppSetting<?>, SettingsCommand<?>>> pendingChanges =
      new LinkedList<Pair<AppSetting<?>, SettingsCommand<?>>>();
   private SettingsStore2 store = ModuleRegistry.getModule(SettingsStore2.class);

   public SettingsController() {
      super();
   }

   @Override
   public void registerListener(AppSetting key, ModuleEventListener listener) {
      LinkedList<ModuleEventListener> list;
      if (listeners.containsKey(key)) {
         list = listeners.get(key);
         if (!list.contains(listener)) {
            list.add(listener);
         }
      } else {
         list = new LinkedList<ModuleEventListener>();
         list.add(listener);
         listeners.put(key, list);
      }
   }

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.SETTINGS;
   }

   @SuppressWarnings("unchecked")
   @Override
   public void onCommand(ModuleChannel sender, CommandEvent command) {
      switch (command.getCmdCode()) {
         case BROADCAST_GET_COMPONENT:
            // Answers only when the requested component class is SettingsComponent, so other
            // modules can obtain this object directly.
            if (SettingsComponent.class.equals(command.getPayload())) {
               command.setResult(this);
            }
            break;
         case SETTINGS_READ:
            readSetting((SettingsCommand<?>) command);
            break;
         case SETTINGS_WRITE:
            writeSetting((SettingsCommand<?>) command);
            break;
         case SETTINGS_IS_SET:
            isSettingSet((SettingsCommand<?>) command);
            break;
         case SETTINGS_LIST_ADD:
            addListItem((SettingsCommand<?>) command);
            break;
         case SETTINGS_LIST_CLEAR:
            clearList((SettingsCommand<?>) command);
            break;
         case SETTINGS_GET_ACCESS_RIGHT:
            getAccessRight((SettingsCommand<?>) command);
            break;
         case SETTINGS_SET_ACCESS_RIGHT:
            setAccessRight((SettingsCommand<?>) command);
            break;
         case SETTINGS_LIST_REMOVE_AT_INDEX:
            removeListItem((SettingsCommand<?>) command);
            break;
         case SETTINGS_LIST_UPDATE_AT_INDEX:
            updateListItem((SettingsCommand<?>) command);
            break;
         case SETTINGS_IMPORT_SETTINGS:
            commandSender = sender;
            // The ActionRequest code tells the transfer task which direction to run: 11 with the
            // import payload here, 10 with the export list below; SettingsTaskListener switches on
            // the same codes.
            EventBusFacade.postWithData(getTransferTask(), new ActionRequest(11, command.getPayload()));
            break;
         case SETTINGS_EXPORT_SETTINGS:
            commandSender = sender;
            EventBusFacade.postWithData(getTransferTask(), new ActionRequest(10, buildExportList()));
            break;
         default:
            break;
      }
      super.onCommand(sender, command);
   }

   private void writeSetting(SettingsCommand<?> request) {
      Validator pri;
      Object val;
      val = request.getPayload();

      AppSetting key = request.getSettingKey();
      pri = key.getDescriptor();

      // A key without a validator accepts any value. Any nonzero result rejects the write, is
      // logged and is returned to the caller without touching the store or the listeners.
      final int result = pri != null ? pri.validate(val) : 0;
      if (result == 0) {
         store.setSetting(key, request.getPayload());
         notifyListeners(key, request);
      } else {
         Logger.log(16, SettingsController.class, "${205}", key.getKey(), "${206}", result);
      }
      request.setResult(result);
   }

   private void readSetting(SettingsCommand<?> request) {
      AppSetting key;
      key = request.getSettingKey();
      // The request type picks the store method, so list keys have to be read through a
      // ListSettingsCommand.
      if (request instanceof ListSettingsCommand) {
         request.setResult(store.getList(key));
      } else {
         request.setResult(store.getSetting(key));
      }
   }

   private void isSettingSet(SettingsCommand<?> request) {
      AppSetting key;
      key = request.getSettingKey();
      request.setResult(store.hasSetting(key));
   }

   private void addListItem(SettingsCommand<?> request) {
      Validator pri;

      AppSetting key = request.getSettingKey();
      pri = key.getDescriptor();
      // Same validation as writeSetting, but a rejection is not logged; the payload must be a
      // ControllableChannel.
      final int result = pri != null ? pri.validate(request.getPayload()) : 0;
      if (result == 0) {
         ControllableChannel item = (ControllableChannel) request.getPayload();
         store.addListItem(key, item);
         notifyListeners(key, request);
      }
      request.setResult(result);
   }

   private void flushPendingChanges() {
      // Listeners get each queued change in the order it happened, including repeated changes to
      // the same key.
      for (Pair<AppSetting<?>, SettingsCommand<?>> pair : pendingChanges) {
         notifyListeners(pair.first, pair.second);
      }
      pendingChanges.clear();
   }

   private void beginBatch() {
      batching = true;
   }

   private void endBatch() {
      // The flag is cleared before flushing, so listeners that change settings during the flush
      // are notified directly instead of being appended to the list being iterated.
      batching = false;
      flushPendingChanges();
   }

   private void updateListItem(SettingsCommand<?> request) {
      Validator pri;

      AppSetting key = request.getSettingKey();
      pri = key.getDescriptor();
      final int result = pri != null ? pri.validate(request.getPayload()) : 0;
      if (result == 0) {
         ControllableChannel item = (ControllableChannel) request.getPayload();
         store.updateListItem(key, item);
         notifyListeners(key, request);
      }
      request.setResult(result);
   }

   public void notifyListeners(AppSetting key, SettingsCommand<?> request) {
      // Changes to keys nobody registered for are neither delivered nor queued.
      if (listeners.containsKey(key)) {
         if (batching) {
            pendingChanges.add(new Pair<AppSetting<?>, SettingsCommand<?>>(key, request));
         } else {
            for (ModuleEventListener listener : listeners.get(key)) {
               listener.onSettingChanged(key, request);
            }
         }
      }
   }

   private void removeListItem(SettingsCommand<?> request) {
      AppSetting key = request.getSettingKey();
      ControllableChannel item = (ControllableChannel) request.getPayload();
      // Only the payload's getMode value is handed to the store along with the key, and no
      // validation runs before removal.
      store.removeListItem(key, item.getMode());
      notifyListeners(key, request);
   }

   private void clearList(SettingsCommand<?> request) {
      AppSetting key = request.getSettingKey();
      store.clearList(key);
      notifyListeners(key, request);
   }

   private void setAccessRight(SettingsCommand<?> request) {
      // Access rights are stored as enums and, unlike the other writes, do not notify listeners.
      store.setEnum(request.getSettingKey(), (AccessLevel) request.getPayload());
   }

   private void getAccessRight(SettingsCommand<?> request) {
      request.setResult(store.getEnum(request.getSettingKey()));
   }

   /**
    * Called by SettingsTaskListener with the imported map in request.getResult(); a null map
    * leaves every setting unchanged.
    */
   void applySettings(ActionRequest request) {
      PerformanceTracker.startWatch(PerformanceTracker.TrackType.CORE, "Apply configuration settings");
      final Map map = (Map) request.getResult();
      if (map != null) {
         // Store writes are made synchronous for the whole import and switched back to
         // asynchronous afterwards.
         store.setAsync(false);
         beginBatch();
         for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;

            try {
               // List-typed keys are replayed item by item through addListItem, so each item is
               // validated separately. A value that is not a list throws and is skipped by the
               // empty catch below, as is any other failing entry, and the loop goes on.
               if (ControllableChannel.class.isAssignableFrom(((AppSetting<?>) entry.getKey()).getType())) {
                  final AppSetting key = (AppSetting<?>) entry.getKey();
                  List<ControllableChannel> list = (List<ControllableChannel>) entry.getValue();
                  for (ControllableChannel item : list) {
                     addListItem(ListSettingsCommand.addItem(key, item));
                  }
               } else {
                  applySetting((AppSetting) entry.getKey(), entry.getValue());
               }
            } catch (Exception e) {
            }
         }
         store.setAsync(true);
         // endBatch runs after the last entry is stored, so listeners are notified only once the
         // whole map has been applied.
         endBatch();
      }
      PerformanceTracker.stopWatch(PerformanceTracker.TrackType.CORE, "Apply configuration settings");
   }

   private <T> void applySetting(AppSetting key, Object value) {
      if (value != null) {
         // The value's runtime class must equal the key's type exactly; a subclass or a
         // differently typed number is ignored without any log.
         if (key.getType() == value.getClass()) {
            writeSetting(SettingsCommand.writeSetting(key, value));
         }
      }
   }

   private List<ConfigEntry> buildExportList() {
      List<AppSetting<?>> allexportedKeys = SettingsStore.getAllConfigSettings2();

      List<ConfigEntry> mapToExport = new LinkedList<ConfigEntry>();

      // add all exported settings
      for (AppSetting key : allexportedKeys) {
         // if item is list
         if (ControllableChannel.class.isAssignableFrom(key.getType())) {
            LinkedList<?> list = SettingsStore.getListSetting(key);
            if (list.size() > 0) {
               // COUNT
               mapToExport.add(new ConfigEntry(key.getKey() + "_MAX", list.size(), Integer.class));
               for (int i = 0; i < list.size(); i++) {
                  String subKey = key.getKey() + "_" + i;
                  mapToExport.add(new ConfigEntry(subKey, TaskListCodec.toXml(key.getType(), (ControllableChannel) list.get(i)), String.class));
               }
            }
         } else {
            // A scalar is exported only when both the stored value and the key's own value are
            // non-null.
            if (SettingsStore.getSetting(key) != null && key.getValue() != null) {
               mapToExport.add(new ConfigEntry(key, SettingsStore.getSetting(key)));
            }
         }
      }

      // add activation data
      final String activationCode = LicenseState.getLicenseCode();
      final String activationPassword = LicenseState.getLicenseName();
      mapToExport.add(new ConfigEntry(AppSetting.exportActivationUsername, activationCode));
      mapToExport.add(new ConfigEntry(AppSetting.exportActivationPassword, activationPassword));

      return mapToExport;
   }

   private SettingsTransferTask getTransferTask() {
      if (transferTask == null) {
         transferTask = new SettingsTransferTask();
         transferTask.setListener(new SettingsTaskListener(this));
      }
      return transferTask;
   }

}
