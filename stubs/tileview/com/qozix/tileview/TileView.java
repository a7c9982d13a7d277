// Stand-in for the TileView 2.x library's com.qozix.tileview.TileView (not served by any
// registry): a View that draws, for its scale, the 256 px tiles of the nearest detail level.
// A tile's path is String.format(pattern, column, row): absolute paths are read from files,
// others from assets; missing tiles are skipped. No panning.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class TileView extends View {
    private static final int TILE_SIZE = 256;

    private final TreeMap<Float, Object> detailLevels = new TreeMap<>();
    private final Map<String, Bitmap> tiles = new HashMap<>();
    private int baseWidth;
    private int baseHeight;
    private float scale = 1;
    private float minScale = 0;
    private float maxScale = 1;
    private int viewportPadding;
    private boolean paused;

    public TileView(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        invalidate();
    }

    public void addDetailLevel(float detailScale, Object pattern) {
        detailLevels.put(detailScale, pattern);
        invalidate();
    }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
        setScale(scale);
    }

    public void setScale(float scale) {
        this.scale = Math.max(minScale, Math.min(maxScale, scale));
        invalidate();
    }

    /** Tiles this many pixels outside the visible area are drawn too. */
    public void setViewportPadding(int padding) {
        viewportPadding = padding;
    }

    /** Without panning there is nothing to choose. */
    public void setShouldRenderWhilePanning(boolean shouldRender) {
    }

    /** While paused, only tiles already read are drawn. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    public void destroy() {
        tiles.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Map.Entry<Float, Object> level = detailLevels.ceilingEntry(scale);
        if (level == null) {
            level = detailLevels.lastEntry();
        }
        if (level == null) {
            return;
        }
        float levelScale = level.getKey();
        float factor = scale / levelScale;
        float size = TILE_SIZE * factor;
        Rect area = new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        area.inset(-viewportPadding, -viewportPadding);
        int columns = (int) Math.ceil(baseWidth * levelScale / TILE_SIZE);
        int rows = (int) Math.ceil(baseHeight * levelScale / TILE_SIZE);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                float left = column * size;
                float top = row * size;
                if (!area.intersects((int) left, (int) top, (int) (left + size) + 1, (int) (top + size) + 1)) {
                    continue;
                }
                Bitmap tile = tile(String.format(Locale.US, level.getValue().toString(), column, row));
                if (tile != null) {
                    canvas.drawBitmap(tile, null,
                            new RectF(left, top, left + tile.getWidth() * factor, top + tile.getHeight() * factor), null);
                }
            }
        }
    }

    /** The tile at that path, read once (a missing one is remembered as null). */
    private Bitmap tile(String path) {
        if (paused || tiles.containsKey(path)) {
            return tiles.get(path);
        }
        Bitmap bitmap = null;
        try (InputStream in = path.startsWith("/") ? new FileInputStream(path) : getContext().getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // missing tile: skipped
        }
        tiles.put(path, bitmap);
        return bitmap;
    }
}
