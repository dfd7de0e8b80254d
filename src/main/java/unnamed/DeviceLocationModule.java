package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Module providing device location to remote commands.
 */
public class DeviceLocationModule extends ModuleBase2 implements RdmCommandHandler {
   /** Location requested by the portal's actions **/
   private static final LocationConfig PORTAL_REQUEST = new LocationConfig(LocationPriority.QUICK);

   /** Control of updates (client tracking) **/
   private ReferenceCounter trackingControl;

   /** Location requests waiting for data **/
   private Queue<TimedLocationRequest> pendingRequests;

   /** Location updater **/
   private LocationHelper locationProvider;

   /** Cache of received locations **/
   LocationTracker locationCache;

   /** State of network/GPS locator before location updates **/
   private boolean savedNetworkState;
   private boolean savedGpsState;

   /**
    * One shared fix callback; a new cache listener is added on each start.
    */
   private LocationHelper.FixCallback updateListener;

   public DeviceLocationModule() {
      trackingControl = new ReferenceCounter();
      pendingRequests = new LinkedList<TimedLocationRequest>();
      locationProvider = new LocationHelper();
      locationCache = new LocationTracker(new LocationFixSelector());

      updateListener = new LocationUpdateListener3(this);
   }

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.DEVICE_LOCATION;
   }

   /** {@inheritDoc} **/
   @Override
   public void onCommand(ModuleChannel channel, CommandEvent command) {
      switch (command.getCmdCode()) {
         case ANTITHEFT_LOCATION_TIMER_EXPIRED:
            expireTimedRequests();
            forwardTimerEvent(command);
            break;
      }
   }

   /** {@inheritDoc} **/
   @Override
   public RdmResponse handle(RdmCommand command) {
      RdmResponse response = null;

      switch (command.getCode()) {
         case AT_START_TRACKING:
            // Reference counted; updates keep running until every start has a matching stop.
            trackingControl.increment();
            startLocationUpdates();

            response = new RdmResponse(command, true);
            break;

         case AT_STOP_TRACKING:
            trackingControl.decrement();
            stopLocationUpdatesIfIdle();

            response = new RdmResponse(command, true);
            break;

         case AT_GET_LOCATION_ASYNC:
            LocationConfig args = configOf(command);
            // No immediate reply; it is sent once a good enough fix arrives or the timeout fires.
            handleLocationRequest(new TimedLocationRequest(args, command, FileUtils.getCurrentTimeMillis()));
            break;

         case AT_CANCEL_LOCATION_REQUEST:
            boolean status = cancelRequest(configOf(command));
            response = new RdmResponse(command, status);
            break;

         case AT_GET_BEST_CACHED_LOCATION:
            response = new RdmResponse(command, locationCache.getBestLocation());
            break;
      }

      return response;
   }

   /**
    * The command's LocationConfig; a portal action carries its OnDemandActionData instead and asks
    * for the portal's own quick request, which its cancel action cancels.
    */
   private static LocationConfig configOf(RdmCommand command) {
      return command.getPayload() instanceof LocationConfig ? (LocationConfig) command.getPayload() : PORTAL_REQUEST;
   }

   private boolean cancelRequest(LocationConfig arguments) {
      boolean wasRunning = false;

      Iterator<TimedLocationRequest> requests = pendingRequests.iterator();
      while (requests.hasNext()) {
         TimedLocationRequest cmd = requests.next();
         // Every pending request with an equal config is cancelled and gets a null reply.
         if (cmd.getConfig().equals(arguments)) {
            sendEmptyReply(cmd.getListener());
            requests.remove();
            wasRunning = true;
         }
      }

      stopLocationUpdatesIfIdle();

      return wasRunning;
   }

   private void sendEmptyReply(RdmCommand command) {
      RdmDispatcher dsp = ModuleRegistry.getModule(RdmDispatcher.class);
      dsp.deliverResponse(new RdmResponse(command, null), true);
   }

   private void sendReply(RdmCommand command, GeoLocation location) {
      RdmResponse response = new RdmResponse(command, location);

      RdmDispatcher dsp = ModuleRegistry.getModule(RdmDispatcher.class);
      dsp.deliverResponse(response, true);
   }

   private void handleLocationRequest(TimedLocationRequest request) {
      GeoLocation bestLocation = locationCache.getBestLocation();

      // A cached fix within the request's distance filter answers at once without turning on any
      // provider.
      if (!bestLocation.equals(GeoLocation.EMPTY) && bestLocation.getAccuracy() <= request.getDistanceFilter()) {
         GeoLocation tmp = new GeoLocation(request.getPriority(), bestLocation);
         sendReply(request.getListener(), tmp);
         return;
      }

      pendingRequests.add(request);

      // Each waiting request schedules its own timeout event.
      scheduleTimeout(request);
      startLocationUpdates();
   }

   final void onLocationUpdated() {
      GeoLocation location = locationCache.getLastLocation();

      // response to clients
      Iterator<TimedLocationRequest> requests = pendingRequests.iterator();
      while (requests.hasNext()) {
         TimedLocationRequest request = requests.next();
         // Requests whose filter the fix does not meet keep waiting until a later fix or their
         // timeout.
         if (location.getAccuracy() <= request.getDistanceFilter()) {
            GeoLocation tmp = new GeoLocation(request.getPriority(), location);
            sendReply(request.getListener(), tmp);

            requests.remove();
         }
      }

      stopLocationUpdatesIfIdle();
   }

   /**
    * Expired requests get the best cached fix, or an empty one.
    */
   private void expireTimedRequests() {
      long locationTime = FileUtils.getCurrentTimeMillis();

      Iterator<TimedLocationRequest> requests = pendingRequests.iterator();
      while (requests.hasNext()) {
         TimedLocationRequest request = requests.next();

         if (request.isExpired(locationTime)) {
            // Empty location if any / best available location
            GeoLocation location = new GeoLocation(request.getPriority(), locationCache.getBestLocation());
            sendReply(request.getListener(), location);

            requests.remove();
         }
      }

      stopLocationUpdatesIfIdle();
   }

   private void scheduleTimeout(TimedLocationRequest request) {
      long timestamp = FileUtils.getCurrentTimeMillis();

      CommandScheduler scheduler = ModuleRegistry.getModule(CommandScheduler.class);
      scheduler.scheduleAt(
            new CommandEvent(getAddress(), CmdCode.ANTITHEFT_LOCATION_TIMER_EXPIRED),
            timestamp + request.getIntervalMs(), 0, false);
   }

   private void forwardTimerEvent(CommandEvent command) {
      CommandScheduler scheduler = ModuleRegistry.getModule(CommandScheduler.class);
      scheduler.removeDue(command);
   }

   private void startLocationUpdates() {
      // Provider state is saved only when updates first start, so a restore brings back the state
      // from before this module turned them on.
      if (!locationProvider.isActive() && locationProvider.isAvailable()) {
         saveProviderState();

         NetworkUtils.setWifiEnabled2(true);
         LocationHelper.toggleGps(true);

         locationProvider.addListener(new LocationCacheListener(this));
         locationProvider.requestFix(updateListener);
      }
   }

   private void stopLocationUpdatesIfIdle() {
      if (locationProvider.isActive() && !hasActiveWork()) {
         locationProvider.stop();
         // The cache is cleared on stop, so later requests wait for fresh fixes.
         locationCache.reset();

         restoreProviderState();
      }
   }

   private boolean hasActiveWork() {
      return trackingControl.isActive() || pendingRequests.size() != 0;
   }

   private void saveProviderState() {
      savedNetworkState = NetworkUtils.isWifiEnabled2();
      savedGpsState = LocationHelper.isGpsEnabled();
   }

   /**
    * A setting is only toggled back if it differs from the saved state.
    */
   private void restoreProviderState() {
      if (savedNetworkState != NetworkUtils.isWifiEnabled2()) {
         NetworkUtils.setWifiEnabled2(savedNetworkState);
      }

      if (savedGpsState != LocationHelper.isGpsEnabled()) {
         LocationHelper.toggleGps(savedGpsState);
      }
   }
}
