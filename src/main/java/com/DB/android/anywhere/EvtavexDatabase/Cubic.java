/*
 * Cubic easing curves: each method divides time by duration, evaluates a cubic, scales it by end
 * and adds start, so end is the total change and the result at full duration is start plus end.
 */
package com.DB.android.anywhere.EvtavexDatabase;

class Cubic implements Easing {

   @Override
   public double easeOut(double time, double start, double end, double duration) {
      return end * ((time = time / duration - 1) * time * time + 1) + start;
   }

   @Override
   public double easeIn(double time, double start, double end, double duration) {
      return end * (time /= duration) * time * time + start;
   }

   @Override
   public double easeInOut(double time, double start, double end, double duration) {
      if ((time /= duration / 2) < 1)
         return end / 2 * time * time * time + start;
      return end / 2 * ((time -= 2) * time * time + 2) + start;
   }
}
