// Stand-in for the Mobile Ads SDK's AdRequest: an empty request for the stand-in AdView.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
