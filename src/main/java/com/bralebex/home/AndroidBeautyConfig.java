/*
 * Immutable value holding four float beauty settings, compared, hashed and printed field by field.
 */
package com.bralebex.home;

public final class AndroidBeautyConfig {
   public final float rosy;
   public final float slim;
   public final float smooth;
   public final float whiten;

   public AndroidBeautyConfig(float smooth, float whiten, float rosy, float slim) {
      this.smooth = smooth;
      this.whiten = whiten;
      this.rosy = rosy;
      this.slim = slim;
   }

   public final boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else if (!(other instanceof AndroidBeautyConfig)) {
         result = false;
      } else {
         AndroidBeautyConfig config = (AndroidBeautyConfig)other;
         // Float.compare rather than == makes NaN equal to itself and 0.0 differ from -0.0,
         // matching Float.hashCode.
         if (Float.compare(this.smooth, config.smooth) != 0) {
            return false;
         }

         if (Float.compare(this.whiten, config.whiten) != 0) {
            return false;
         }

         if (Float.compare(this.rosy, config.rosy) != 0) {
            return false;
         }

         result = true;
         if (Float.compare(this.slim, config.slim) != 0) {
            result = false;
         }
      }

      return result;
   }

   public final int hashCode() {
      int smoothHash = Float.hashCode(this.smooth);
      int whitenHash = Float.hashCode(this.whiten);
      int rosyHash = Float.hashCode(this.rosy);
      // Computes ((smooth*31 + whiten)*31 + rosy)*31 + slim over the float hashes, in the same
      // field order that equals checks; e.g. all-zero settings hash to 0.
      return Float.hashCode(this.slim) + ((whitenHash + smoothHash * 31) * 31 + rosyHash) * 31;
   }

   public final String toString() {
      return "AndroidBeautyConfig(smooth=" + this.smooth + ", whiten=" + this.whiten + ", rosy=" + this.rosy + ", slim=" + this.slim + ')';
   }
}
