package com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qozix.tileview.TileView;

/**
 * Shows a TileView as the whole screen and ties it to the activity lifecycle. Subclasses set it up
 * after super.onCreate.
 */
public class TileViewActivity extends AppCompatActivity {

    private TileView tileView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tileView = new TileView(this);
        setContentView(tileView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tileView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tileView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tileView.destroy();
    }

    public TileView getTileView() {
        return tileView;
    }
}
