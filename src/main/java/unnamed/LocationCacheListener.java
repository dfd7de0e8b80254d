package unnamed;

class LocationCacheListener implements LocationHelper.LocationCallback {
   final DeviceLocationModule owner;

   LocationCacheListener(DeviceLocationModule owner) {
      this.owner = owner;
   }

   /**
    * Only caches the location; pending requests are answered on the fix callback instead.
    */
   @Override
   public void onLocation(GeoLocation location) {
      owner.locationCache.addLocation(location);
   }
}
