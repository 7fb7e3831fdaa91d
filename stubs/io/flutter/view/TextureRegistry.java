/*
 * Stand-in for the Flutter embedding's TextureRegistry: textures backed by SurfaceTextures that the
 * app draws into and Flutter would show.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
