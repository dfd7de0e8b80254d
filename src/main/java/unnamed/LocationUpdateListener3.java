package unnamed;

class LocationUpdateListener3 implements LocationHelper.FixCallback {
   final DeviceLocationModule owner;

   LocationUpdateListener3(DeviceLocationModule owner) {
      this.owner = owner;
   }

   /**
    * Cache first, so onLocationUpdated reads this fix as the last location.
    */
   @Override
   public void onLocation(GeoLocation location) {
      // new fix: cache it and answer waiting requests
      owner.locationCache.addLocation(location);
      owner.onLocationUpdated();
   }
}
