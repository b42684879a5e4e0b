// Stand-in for Play services' SupportMapFragment: a support Fragment whose view is the GoogleMap
// stand-in's plain text view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setPadding(32, 32, 32, 32);
        view.setBackgroundColor(0xFFCFE8C8);
        map = new GoogleMap(view);
        return view;
    }

    /**
     * Hands the map to the callback later, on the main thread. A fragment in a layout has its view,
     * and so its map, as soon as the layout is inflated.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
