/*
 * Static facade whose every method forwards unchanged to RangesKt___RangesKt; the private
 * constructor blocks instantiation.
 */
package kotlin.ranges;

import kotlin.SinceKotlin;
import kotlin.random.Random;

public final class RangesKt extends RangesKt___RangesKt {
   private RangesKt() {
       super();
   }
   
    /**
     * The lower bound is fixed at 0, so coerceIn(-5, 10) yields 0 and coerceIn(15, 10) yields 10.
     */
    public static int coerceIn(int value, int maximum) {
      return RangesKt___RangesKt.coerceIn(value, 0, maximum);
   }

    public static int coerceIn(int value, IntRange range) {
      return RangesKt___RangesKt.coerceIn(value, range);
   }

    public static long coerceIn(long value, LongRange range) {
      return RangesKt___RangesKt.coerceIn(value, range);
   }

   @SinceKotlin(
      version = "1.3"
   )
    public static int random(IntRange range, Random.Default random) {
      return RangesKt___RangesKt.random(range, random);
   }

    public static IntProgression step(IntRange range, int step) {
       return RangesKt___RangesKt.step(range, step);
   }
}
