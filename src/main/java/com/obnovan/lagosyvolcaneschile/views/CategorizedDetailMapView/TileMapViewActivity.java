/*
 * Shows a large map as zoomable tiles. On first use it extracts the tile images from a zip bundled
 * in assets; after that it sets up the TileView's size, zoom detail levels and scale limits. The
 * intent extras "folder", "download", "imageno" and "size" select the zip, the extraction folder,
 * the tile file names and the map size.
 */
package com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.obnovan.lagosyvolcaneschile.unzip.ZipManager;
import com.qozix.tileview.TileView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TileMapViewActivity extends TileViewActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZipManager zipManager = new ZipManager();
        AssetManager assets = this.getAssets();
        InputStream assetInputStream = null;
        try {
            // With no matching asset the stream stays null and the error is only logged.
            assetInputStream = assets.open("maps/" + getIntent().getStringExtra("folder") + ".zip");
        } catch (IOException e) {
            Log.e("message: ", e.getMessage());
        }
        boolean isDownload = getIntent().getBooleanExtra("download", false);
        // Tiles are extracted into a folder under internal storage with the same name as the zip.
        String outputPath = this.getFilesDir().getAbsolutePath() + "/" + getIntent().getStringExtra("folder");
        File folder = new File(outputPath);

        // Unzip the bundled tiles only when they are neither extracted nor downloaded yet
        boolean unzipFlag = false;
        // An existing folder, or download=true, means the tiles are already present. Extraction is
        // skipped and the unused stream is closed.
        if (folder.isDirectory() || isDownload) {
            unzipFlag = true;
            // unzipPack closes the stream it reads; unread here, it is closed now.
            try {
                if (assetInputStream != null) assetInputStream.close();
            } catch (IOException e) {
                Log.e("message: ", e.getMessage());
            }
        } else {
            if (assetInputStream != null) {
                // unzipPack's result decides whether setup goes on.
                unzipFlag = zipManager.unzipPack(assetInputStream, outputPath + "/");
            }
        }
        if (unzipFlag) {
            Log.e("unzip", "file unzip completed");
        } else {
            // When extraction fails, or there was no asset stream, the TileView is left
            // unconfigured.
            return;
        }
        String imageno = getIntent().getStringExtra("imageno");
        // "size" must hold at least two values, width then height; a missing extra fails at the
        // next line.
        int[] mapSize = getIntent().getIntArrayExtra("size");
        TileView tileView = getTileView();
        tileView.setSize(mapSize[0], mapSize[1]);
        tileView.setBackgroundColor(0xffe7e7e7);
        // JPEG tiles, one set per zoom level
        tileView.addDetailLevel(0.125f, imageno + "_1x_%d_%d.jpg");
        tileView.addDetailLevel(0.25f, imageno + "_2x_%d_%d.jpg");
        tileView.addDetailLevel(0.5f, imageno + "_4x_%d_%d.jpg");
        tileView.addDetailLevel(1.0f, imageno + "_8x_%d_%d.jpg");

        // The user can zoom from 0 to 3. The start scale of 0.5 matches the _4x_ detail level.
        tileView.setScaleLimits(0.0f, 3.0f);
        tileView.setScale(0.5f);
        tileView.setViewportPadding(256);


        tileView.setShouldRenderWhilePanning(true);
    }
}
