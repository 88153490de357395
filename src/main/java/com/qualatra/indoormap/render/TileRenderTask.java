/*
 * Produces the bitmap for one tile key. It tries the engine's memory cache first, then the
 * file-system cache, and only then fills the vector tile and renders it, storing a new bitmap in
 * both caches. tileKey, tile and refMapInfo must be set before run is called. Every path ends by
 * asking the map view to redraw.
 */
package com.qualatra.indoormap.render;

import android.graphics.Bitmap;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.VectorDataTile;

// 瓦片渲染任务
final class TileRenderTask implements Runnable {

    // 核心绘图引擎
    private RenderEngine engine = null;
	private Bitmap bitmap = null;
	String tileKey = null;
    VectorDataTile tile = null;
    MapInfo mapInfo = null;
    MapInfo refMapInfo = null;

    TileRenderTask(RenderEngine engine) {
        this.engine = engine;
    }

    // 线程主体
    public final void run() {
        // 内存缓存
        bitmap = engine.fileCache.getFromMemory(tileKey);
        if (bitmap == null) {
            // Locks on the key object itself, so tasks that share the same String instance check
            // the disk cache and render one at a time.
            synchronized (tileKey) {
                if (RenderEngine.isFileSystemCache) {
                    // 磁盘缓存
                    bitmap = engine.fileCache.getFromFileSystem(tileKey);
                }
                if (bitmap != null) {
                    // 添加到内存缓存
                    engine.fileCache.putToMemory(bitmap, tileKey);
                    // A disk hit requests the same repaint as a render before it returns.
                    engine.mapView.postInvalidate();
                    return;
                }

                // 填充要素
                tile.fillTile();

                // 渲染,同时添加到内存缓存
                bitmap = engine.render(refMapInfo, tile);
				if (bitmap != null) {
                    engine.fileCache.putToMemory(bitmap, tileKey);
                }

                // 添加到磁盘缓存
                if (RenderEngine.isFileSystemCache) {
                    // This step is reached even when render returned null, and the null check
                    // above guards only the memory put.
                    engine.fileCache.putToFileSystem(bitmap, tileKey);
                }
            }
        }
        // 触发重绘
		engine.mapView.postInvalidate();
    }
}
