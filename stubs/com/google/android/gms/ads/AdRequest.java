// Stand-in for the AdMob SDK (an ad service; plain stand-in): an ad request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
