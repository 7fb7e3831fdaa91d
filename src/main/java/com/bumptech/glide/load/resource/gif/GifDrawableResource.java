/*
 * Wraps a drawable as a cache resource whose behaviour $r8$classId selects: the GIF variant
 * measures and frees the frame loader and decoder behind a GifDrawable, and the other variant
 * treats the drawable as a plain image with nothing to free. In the GIF variant, getSize,
 * initialize and recycle cast to GifDrawable, so that variant must only wrap one; get works the
 * same for both.
 */
package com.bumptech.glide.load.resource.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Executors;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.xiaomi.push.service.am;

public final class GifDrawableResource implements Resource, Initializable {
   // 0 selects the GIF resource behaviour, any other value a plain drawable resource.
   public final int $r8$classId;
   public final Drawable drawable;

   public GifDrawableResource(Drawable resource, int classId) {
      this.$r8$classId = classId;
      Executors.checkNotNull(resource, "Argument must not be null");
      this.drawable = resource;
   }

   private final void recycle$com$bumptech$glide$load$resource$drawable$NonOwnedDrawableResource() {
	   
   }
   
   @Override
   public final Object get() {
      // Hands out a new drawable from the shared constant state so callers can change bounds or
      // alpha without touching the cached one; a drawable without constant state is returned as
      // the same instance.
      Drawable drawable = this.drawable;
      Drawable.ConstantState constantState = drawable.getConstantState();
      Object result;
      if (constantState == null) {
         result = drawable;
      } else {
         result = constantState.newDrawable();
      }

      return result;
   }

   @Override
   public final Class getResourceClass() {
      // The GIF variant reports GifDrawable.class whatever the runtime class is; the other variant
      // reports the drawable's own runtime class.
      switch (this.$r8$classId) {
         case 0:
            return GifDrawable.class;
         default:
            return this.drawable.getClass();
      }
   }

   @Override
   public final int getSize() {
      switch (this.$r8$classId) {
         case 0: {
            GifFrameLoader frameLoader = (GifFrameLoader)((GifDrawable)this.drawable).state.frameLoader;
            StandardGifDecoder gifDecoder = frameLoader.gifDecoder;
            // Adds the raw data limit, the mainPixels bytes, 4 bytes per mainScratch int and the
            // first frame size; e.g. 10000 + 40000 + 40000*4 + 160000 = 370000.
            int dataSize = gifDecoder.rawData.limit() + gifDecoder.mainPixels.length;
            return gifDecoder.mainScratch.length * 4 + dataSize + frameLoader.firstFrameSize;
         }
         default: {
            Drawable drawable = this.drawable;
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Assumes 4 bytes per pixel; the floor of 1 keeps the size positive when an intrinsic
            // dimension is -1, e.g. -1 by 100 gives -400, which is reported as 1.
            return Math.max(1, height * width * 4);
         }
      }
   }

   @Override
   public void initialize() {
      switch (this.$r8$classId) {
         // Warms the first frame bitmap before drawing; the default branch does the same for a
         // GifDrawable or for a BitmapDrawable's bitmap, and does nothing for other drawables.
         case 0:
            ((GifFrameLoader)((GifDrawable)this.drawable).state.frameLoader).firstFrame.prepareToDraw();
            return;
         default: {
            Drawable drawable = this.drawable;
            if (drawable instanceof BitmapDrawable) {
               ((BitmapDrawable)drawable).getBitmap().prepareToDraw();
            } else if (drawable instanceof GifDrawable) {
               ((GifFrameLoader)((GifDrawable)drawable).state.frameLoader).firstFrame.prepareToDraw();
            }
            return;
         }
      }
   }

   @Override
   public final void recycle() {
      switch (this.$r8$classId) {
         case 0: {
            GifDrawable gifDrawable = (GifDrawable)this.drawable;
            // Stopping and flagging recycled come first, so no further frame is shown while the
            // loader is torn down.
            gifDrawable.stop();
            gifDrawable.isRecycled = true;
            GifFrameLoader frameLoader = (GifFrameLoader)gifDrawable.state.frameLoader;
            RequestManager requestManager = frameLoader.requestManager;
            frameLoader.callbacks.clear();
            Bitmap firstFrame = frameLoader.firstFrame;
            // The first frame goes to the pool at most once, because its field is nulled right
            // after.
            if (firstFrame != null) {
               frameLoader.bitmapPool.put(firstFrame);
               frameLoader.firstFrame = null;
            }

            // With running switched off, each frame target still held (current, next, pending) is
            // cleared through the request manager and its field nulled.
            frameLoader.isRunning = false;
            GifFrameLoader$DelayTarget current = frameLoader.current;
            if (current != null) {
               requestManager.clear(current);
               frameLoader.current = null;
            }

            GifFrameLoader$DelayTarget next = frameLoader.next;
            if (next != null) {
               requestManager.clear(next);
               frameLoader.next = null;
            }

            GifFrameLoader$DelayTarget pendingTarget = frameLoader.pendingTarget;
            if (pendingTarget != null) {
               requestManager.clear(pendingTarget);
               frameLoader.pendingTarget = null;
            }

            StandardGifDecoder gifDecoder = frameLoader.gifDecoder;
            am bitmapProvider = gifDecoder.bitmapProvider;
            gifDecoder.header = null;
            // Decoder buffers go back to the array pool held in bitmapProvider.a$1 only when that
            // value is non-null; otherwise they are not handed back.
            byte[] mainPixels = gifDecoder.mainPixels;
            if (mainPixels != null) {
               NERtcVideoConfig arrayPool = (NERtcVideoConfig)bitmapProvider.a$1;
               if (arrayPool != null) {
                  arrayPool.put(mainPixels);
               }
            }

            int[] mainScratch = gifDecoder.mainScratch;
            if (mainScratch != null) {
               NERtcVideoConfig arrayPool = (NERtcVideoConfig)bitmapProvider.a$1;
               if (arrayPool != null) {
                  arrayPool.put(mainScratch);
               }
            }

            Bitmap previousImage = gifDecoder.previousImage;
            // previousImage goes to the bitmap pool in a_5, and its field is cleared afterwards
            // either way.
            if (previousImage != null) {
               ((BitmapPool)bitmapProvider.a_5).put(previousImage);
            }

            gifDecoder.previousImage = null;
            gifDecoder.rawData = null;
            gifDecoder.isFirstFrameTransparent = null;
            byte[] block = gifDecoder.block;
            if (block != null) {
               NERtcVideoConfig arrayPool = (NERtcVideoConfig)bitmapProvider.a$1;
               if (arrayPool != null) {
                  arrayPool.put(block);
               }
            }

            frameLoader.isCleared = true;
            return;
         }
         default:
            return;
      }
   }
}
