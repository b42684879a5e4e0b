// Stand-in for Google Mobile Ads' AdView (Play services): no ad network can be reached here, so
// the banner takes the request and shows a plain placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad (" + request.testDevices.size() + " test devices)");
    }
}
