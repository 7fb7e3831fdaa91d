/*
 * Stand-in for the Flutter embedding's FlutterRenderer: hands out SurfaceTextures with rising ids.
 * Nothing draws them to a screen here.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import io.flutter.view.TextureRegistry;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextTextureId = new AtomicLong(0L);

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextTextureId.getAndIncrement();
        final SurfaceTexture texture = new SurfaceTexture(false);
        return new SurfaceTextureEntry() {
            @Override public SurfaceTexture surfaceTexture() { return texture; }
            @Override public long id() { return id; }
            @Override public void release() { texture.release(); }
        };
    }
}
