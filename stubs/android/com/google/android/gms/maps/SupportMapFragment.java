// Stand-in for the map renderer (Google Maps is not rebuilt here): a fragment whose view shows no
// map tiles, only each marker as a dot with its title, placed around the camera's target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapCanvas view = new MapCanvas(inflater.getContext());
        map = new GoogleMap(view);
        return view;
    }

    /** Hands the map to the callback on the main thread, once this fragment's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // In this stub the callback runs on the next main-looper turn whatever the fragment's
        // state, so it gets null if onCreateView has not run by then. The Maps fragment instead
        // waits until its map is ready.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private class MapCanvas extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapCanvas(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            LatLng target = map.getCameraPosition().target;
            double worldSize = 256 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density;
            for (Marker marker : map.getMarkers()) {
                float x = (float) (getWidth() / 2.0 + (mercatorX(marker.getPosition()) - mercatorX(target)) * worldSize);
                float y = (float) (getHeight() / 2.0 + (mercatorY(marker.getPosition()) - mercatorY(target)) * worldSize);
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, paint.getTextSize() / 2, paint);
                if (marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), x + paint.getTextSize(), y + paint.getTextSize() / 3, paint);
                }
            }
        }

        private double mercatorX(LatLng point) {
            return point.longitude / 360;
        }

        private double mercatorY(LatLng point) {
            double sin = Math.sin(Math.toRadians(point.latitude));
            return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }
    }
}
