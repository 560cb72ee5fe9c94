// Stand-in for the Google Mobile Ads banner (PublisherAdView): no ad network is reached; a loaded
// request shows a plain placeholder banner and reports loaded to its listener; destroy() lets go
// of the listener and the banner.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends TextView {
    private AdListener adListener;
    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
    }

    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public void setAdSizes(AdSize... sizes) { adSizes = sizes; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }

    public void loadAd(PublisherAdRequest request) {
        int height = adSizes.length > 0 ? adSizes[0].getHeight() : 50;
        setMinHeight((int) (height * getResources().getDisplayMetrics().density));
        setText("Ad");
        new Handler(Looper.getMainLooper()).post(() -> { if (adListener != null) adListener.onAdLoaded(); });
    }

    public void destroy() {
        adListener = null;
        setText("");
    }
}
