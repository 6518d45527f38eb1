/*
 * Static forwarders into the Kotlin collection implementation classes, each typed for the elements
 * and collections its callers use. Some fix arguments such as a size hint, a start index or window
 * sizes, and the $default ones leave the remaining parameters to a mask. Nothing is stored, and
 * each result comes straight from the forwarded call.
 */
package kotlin.collections;

import com.github.pgreze.reactions.Reaction;
import com.meltavex.android.model.EpisodeListItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.jvm.JvmName;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.text.Regex$special$$inlined$fromInt$1;

import okio.ByteString;

/**
 * Facade forwarding to the collection implementation parts. The trailing int passed to each
 * {@code $default} call is the bitmask of parameters that take their default value.
 */
public final class CollectionsKt extends CollectionsKt___CollectionsKt {
    private CollectionsKt() {}

    /**
     * Returns the one shared empty list instead of allocating a new one.
     */
    public static EmptyList emptyList() {
        return EmptyList.INSTANCE;
    }

    public static void addAll_2(Collection collection, Iterable elements) {
        CollectionsKt__MutableCollectionsKt.addAll(collection, elements);
    }

    public static void addAll_3(Collection collection, Sequence elements) {
        CollectionsKt__MutableCollectionsKt.addAll(collection, elements);
    }

    /**
     * Returns a reversed view rather than a copy, so writes through it change list.
     */
    @JvmName(name = "asReversedMutable")
    public static List asReversedMutable(ArrayList list) {
        return CollectionsKt__ReversedViewsKt.asReversedMutable(list);
    }

    /**
     * Mask 6 defaults fromIndex and toIndex, so the whole list is searched, and it must already be
     * sorted for the result to hold.
     */
    public static int binarySearch$default(List list, ByteString element) {
        return CollectionsKt__CollectionsKt.binarySearch$default(list, element, 0, 0, 6, null);
    }

    /**
     * Returns the collection's size when iterable is a Collection, else 10 as a size hint.
     */
    @PublishedApi
    public static int collectionSizeOrDefault(Iterable iterable) {
        return CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, 10);
    }

    public static boolean contains(Collection collection, Serializable element) {
        return CollectionsKt___CollectionsKt.contains(collection, element);
    }

    public static List drop(List list, int count) {
        return CollectionsKt___CollectionsKt.drop(list, count);
    }

    /**
     * Index 0 is fixed, so this gives the first element, or null when the list is empty.
     */
    public static Object getOrNull(List list) {
        return CollectionsKt___CollectionsKt.getOrNull(list, 0);
    }

    public static int indexOf(Collection collection, Reaction element) {
        return CollectionsKt___CollectionsKt.indexOf(collection, element);
    }

    /**
     * Mask 124 defaults prefix, postfix, limit, truncated and transform, so elements are appended
     * with only the given separator between them.
     */
    public static Appendable joinTo$default(List list, StringBuilder buffer, String separator) {
        return CollectionsKt___CollectionsKt.joinTo$default(list, buffer, separator, null, null, 0, null, null, 124, null);
    }

    /**
     * Unlike the array forms, separator is passed in, and mask decides which of these arguments
     * fall back to defaults.
     */
    public static String joinToString$default(Iterable iterable, String separator, String prefix, String postfix,
            Function1 transform, int mask) {
        return CollectionsKt___CollectionsKt.joinToString$default(iterable, separator, prefix, postfix, 0, null,
                transform, mask, null);
    }

    public static Object lastOrNull(ArrayList list) {
        return CollectionsKt___CollectionsKt.lastOrNull(list);
    }

    /**
     * Gives an empty list for a null file, otherwise a list holding just that file.
     */
    public static List listOfNotNull(File element) {
        return CollectionsKt__CollectionsKt.listOfNotNull(element);
    }

    @SinceKotlin(version = "1.4")
    public static Comparable minOrNull(ArrayList list) {
        return CollectionsKt___CollectionsKt.minOrNull_3(list);
    }

    public static List minus(ArrayList list, EpisodeListItem element) {
        return CollectionsKt___CollectionsKt.minus(list, element);
    }

    public static List plus(List list, List elements) {
        return CollectionsKt___CollectionsKt.plus(list, elements);
    }

    /**
     * Removes in place every element of set for which predicate returns false.
     */
    public static void retainAll(EnumSet set, Regex$special$$inlined$fromInt$1 predicate) {
        CollectionsKt__MutableCollectionsKt.retainAll(set, predicate);
    }

    public static List reversed(ArrayList list) {
        return CollectionsKt___CollectionsKt.reversed(list);
    }

    public static List sortedWith(List list, Comparator comparator) {
        return CollectionsKt___CollectionsKt.sortedWith(list, comparator);
    }

    public static List take(List list, int count) {
        return CollectionsKt___CollectionsKt.take(list, count);
    }

    public static boolean[] toBooleanArray(List list) {
        return CollectionsKt___CollectionsKt.toBooleanArray(list);
    }

    public static byte[] toByteArray(ArrayList list) {
        return CollectionsKt___CollectionsKt.toByteArray(list);
    }

    public static HashSet toHashSet(List list) {
        return CollectionsKt___CollectionsKt.toHashSet(list);
    }

    public static Set toSet(ArrayList list) {
        return CollectionsKt___CollectionsKt.toSet(list);
    }

    /**
     * Cuts the list into windows of 20 stepping by 20 and keeps a short last window: 45 items give
     * windows of 20, 20 and 5.
     */
    @SinceKotlin(version = "1.2")
    public static List windowed(List list) {
        return CollectionsKt___CollectionsKt.windowed(list, 20, 20, true);
    }
}
