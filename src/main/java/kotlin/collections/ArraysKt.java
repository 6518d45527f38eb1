/*
 * Static forwarders into the Kotlin array implementation classes. Most fix some arguments of a
 * stdlib array call and let a $default mask supply the rest, while copyInto_2 and both plus
 * overloads pass their arguments straight through. Nothing is stored, so call order does not
 * matter.
 */
package kotlin.collections;

import java.util.ArrayList;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.Symbol;

/**
 * Facade forwarding to the array implementation parts. The trailing int passed to each
 * {@code $default} call is the bitmask of parameters that take their default value.
 */
public final class ArraysKt extends ArraysKt___ArraysKt {
    private ArraysKt() {}

    @SinceKotlin(version = "1.3")
    public static void copyInto_2(Object[] source, Object[] destination, int destinationOffset, int startIndex,
            int endIndex) {
        ArraysKt___ArraysJvmKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * Mask 2 defaults only destinationOffset, so the slice startIndex until endIndex is copied to
     * the start of destination.
     */
    public static void copyInto$default(byte[] source, byte[] destination, int startIndex, int endIndex) {
        ArraysKt___ArraysJvmKt.copyInto$default(source, destination, 0, startIndex, endIndex, 2, null);
    }

    /**
     * Mask 14 defaults destinationOffset, startIndex and endIndex, so all of source is copied to
     * the start of destination.
     */
    public static void copyInto$default(Object[] source, Object[] destination) {
        ArraysKt___ArraysJvmKt.copyInto$default(source, destination, 0, 0, 0, 14, null);
    }

    /**
     * Mask 6 defaults fromIndex and toIndex, so every element of the array becomes -1.
     */
    public static void fill$default(int[] array) {
        ArraysKt___ArraysJvmKt.fill$default(array, -1, 0, 0, 6, null);
    }

    public static void fill$default(Object[] array, Symbol element) {
        ArraysKt___ArraysJvmKt.fill$default(array, element, 0, 0, 6, null);
    }

    /**
     * Mask 50 defaults separator, limit and truncated, while prefix, postfix and transform are
     * used as passed.
     */
    public static void joinTo$default(Object[] array, StringBuilder buffer, Function1 transform) {
        ArraysKt___ArraysKt.joinTo$default(array, buffer, null, "<", ">", 0, null, transform, 50, null);
    }

    /**
     * Mask 56 defaults only limit, truncated and transform, so the explicit comma has no space
     * after it: {1.5, 2.0} joins to "[1.5,2.0]".
     */
    public static String joinToString$default(double[] array) {
        return ArraysKt___ArraysKt.joinToString$default(array, ",", "[", "]", 0, null, null, 56, null);
    }

    public static String joinToString$default(float[] array) {
        return ArraysKt___ArraysKt.joinToString$default(array, ",", "[", "]", 0, null, null, 56, null);
    }

    public static String joinToString$default(int[] array) {
        return ArraysKt___ArraysKt.joinToString$default(array, ",", "[", "]", 0, null, null, 56, null);
    }

    public static String joinToString$default(long[] array) {
        return ArraysKt___ArraysKt.joinToString$default(array, ",", "[", "]", 0, null, null, 56, null);
    }

    /**
     * The caller's mask picks which parameters, such as prefix or postfix, fall back to their
     * defaults.
     */
    public static String joinToString$default(Object[] array, String prefix, String postfix, int mask) {
        return ArraysKt___ArraysKt.joinToString$default(array, ",", prefix, postfix, 0, null, null, mask, null);
    }

    public static String joinToString$default(short[] array) {
        return ArraysKt___ArraysKt.joinToString$default(array, ",", "[", "]", 0, null, null, 56, null);
    }

    public static Object[] plus(Object[] array, String element) {
        return ArraysKt___ArraysJvmKt.plus(array, element);
    }

    public static Object[] plus(Object[] array, ArrayList elements) {
        return ArraysKt___ArraysJvmKt.plus(array, elements);
    }
}
