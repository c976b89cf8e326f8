// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsRequest
// (Google's location services are not here): the request a settings check is given; the check
// asks the device's LocationManager, so what the request names is not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setNeedBle(boolean needBle) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
