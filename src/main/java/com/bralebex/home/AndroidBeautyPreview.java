/*
 * Immutable pair of a texture id and an aspect ratio, with field-wise equality, hashing and a
 * readable toString.
 */
package com.bralebex.home;

public final class AndroidBeautyPreview {
   public final double aspectRatio;
   public final long textureId;

   public AndroidBeautyPreview(long textureId, double aspectRatio) {
      this.textureId = textureId;
      this.aspectRatio = aspectRatio;
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder("AndroidBeautyPreview(textureId=");
      builder.append(this.textureId);
      builder.append(", aspectRatio=");
      builder.append(this.aspectRatio);
      builder.append(')');
      return builder.toString();
   }

   public final int hashCode() {
      int textureHash = Long.hashCode(this.textureId);
      int ratioHash = Double.hashCode(this.aspectRatio);
      // Hash is textureHash*31 + ratioHash; e.g. texture id 1 with ratio 0.0 gives 31.
      return ratioHash + textureHash * 31;
   }

   public final boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else if (!(other instanceof AndroidBeautyPreview)) {
         result = false;
      } else {
         AndroidBeautyPreview preview = (AndroidBeautyPreview)other;
         if (this.textureId != preview.textureId) {
            return false;
         }

         result = true;
         // The id is compared by value; the ratio uses Double.compare, so NaN ratios are equal and
         // 0.0 differs from -0.0, in step with Double.hashCode.
         if (Double.compare(this.aspectRatio, preview.aspectRatio) != 0) {
            result = false;
         }
      }

      return result;
   }
}
