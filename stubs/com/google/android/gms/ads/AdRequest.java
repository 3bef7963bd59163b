// Stand-in for Google Mobile Ads' AdRequest: the request an ad load is made with (no ad server here).
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

    private final Location location;

    private AdRequest(Builder builder) {
        this.location = builder.location;
    }

    public static final class Builder {
        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
