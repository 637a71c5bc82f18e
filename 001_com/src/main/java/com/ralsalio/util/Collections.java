/*
 * Static helpers over plain Java collections and arrays: filtering, copying, mapping, searching,
 * summing and difference, plus com.annimon.stream Collector factories for maps and joined strings.
 * Each list helper walks its input once in iteration order and builds a new result list. The two
 * diff methods reuse filter with a negated contains check. toMap can be given an existing HashMap,
 * which it fills in place.
 */
package com.ralsalio.util;

import com.annimon.stream.Collector;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import rx.functions.Func1;
import rx.functions.Func2;

public class Collections {

    @Nonnull
    public static <T> List<T> filter(Collection<T> col, Predicate<? super T> predicate) {
        // Matches keep their source order, and an empty input or no match gives an empty list.
        List<T> result = new LinkedList<T>();
        for (T element : col) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    public static <T> List<T> copyList(List<T> col) {
        // This is a shallow copy: the elements are shared and only the list is new.
        List<T> dest = new ArrayList<T>();
        for (T element : col)
            dest.add(element);

        return dest;
    }

    public static <K, V> Collector<V, Map<K, V>, Map<K, V>> toMap(@Nonnull Func1<V, K> getKey) {
        // Each call creates a fresh HashMap, so each collector built here starts empty.
        return toMap(getKey, new HashMap<K, V>());
    }

    public static <K, V> Collector<V, Map<K, V>, Map<K, V>> toMap(@Nonnull final Func1<V, K> getKey, final HashMap<K, V> kvHashMap) {
        return new Collector<V, Map<K, V>, Map<K, V>>() {
            @Override
            public Supplier<Map<K, V>> supplier() {
                // The supplier returns the same map every time, so reusing one collector on a
                // second stream adds into the map the first already filled.
                return () -> kvHashMap;
            }

            @Override
            public BiConsumer<Map<K, V>, V> accumulator() {
                return (kvMap, v) -> {
                    // put overwrites on duplicate keys, so the last element wins; for elements
                    // keyed a, b, a, the third element ends up under a.
                    kvMap.put(getKey.call(v), v);
                };
            }

            @Override
            public Function<Map<K, V>, Map<K, V>> finisher() {
                return value -> value;
            }
        };
    }

    public static Collector<CharSequence, ?, String> joining(@Nonnull final String separetor) {
        return new Collector<CharSequence, StringBuilder, String>() {
            @Override
            public Supplier<StringBuilder> supplier() {
                return new Supplier<StringBuilder>() {
                    @Override
                    public StringBuilder get() {
                        return new StringBuilder();
                    }
                };
            }

            @Override
            public BiConsumer<StringBuilder, CharSequence> accumulator() {
                return new BiConsumer<StringBuilder, CharSequence>() {
                    @Override
                    public void accept(StringBuilder t, CharSequence u) {
                        // A separator follows every element, including the last, and the finisher
                        // trims it. With separator ", " and items x, y, the builder holds "x, y,
                        // ".
                        t.append(u).append(separetor);
                    }
                };
            }

            @Override
            public Function<StringBuilder, String> finisher() {
                return new Function<StringBuilder, String>() {
                    @Override
                    public String apply(StringBuilder value) {
                        if (value.length() > 0) {
                            // This cuts the trailing separator: "x, y, " has length 6, so deleting
                            // 4..6 leaves "x, y". The length guard keeps an empty stream at "".
                            value.delete(value.length() - separetor.length(), value.length());
                        }
                        return value.toString();
                    }
                };
            }
        };
    }

    @Nonnull
    public static <T> List<T> filterByString(Collection<T> col, String filter, Func2<T, String, Boolean> predicate) {
        List<T> result = new LinkedList<T>();
        for (T element : col) {
            // The same filter string goes to every call, and a null Boolean from the predicate
            // would throw on unboxing.
            if (predicate.call(element, filter)) {
                result.add(element);
            }
        }
        return result;
    }

    @Nonnull
    public static <F, T> ArrayList<T> transform(Collection<F> col, Transformer<? super F, T> transformer) {
        // The list is presized to col.size(). Null results are kept, unlike in transformNotNull.
        ArrayList<T> result = new ArrayList<T>(col.size());
        for (F element : col) {
            T transformed = transformer.transform(element);
            result.add(transformed);
        }
        return result;
    }

    @Nonnull
    public static <F, T> ArrayList<T> transform(Collection<F> col, TransformerE<? super F, T> transformer)
            throws Exception {
        ArrayList<T> result = new ArrayList<T>(col.size());
        for (F element : col) {
            // An exception from transformer stops the loop and propagates, and the partial result
            // is discarded.
            T transformed = transformer.transform(element);
            result.add(transformed);
        }
        return result;
    }

    @Nonnull
    public static <F, T> ArrayList<T> transform(F[] col, Transformer<? super F, T> transformer) {
        ArrayList<T> result = new ArrayList<T>(col.length);
        for (F element : col) {
            T transformed = transformer.transform(element);
            result.add(transformed);
        }
        return result;
    }

    @Nonnull
    public static <F, T> List<T> transformNotNull(Collection<F> col, Transformer<F, T> transformer) {
        // Capacity is col.size() even though nulls are dropped, so the result may hold fewer
        // elements than that.
        List<T> result = new ArrayList<T>(col.size());
        for (F element : col) {
            T transformed = transformer.transform(element);
            if (transformed != null) {
                result.add(transformed);
            }
        }
        return result;
    }

    @Nonnull
    public static <F, T> List<T> transformNotNull(F[] col, Transformer<F, T> transformer) {
        List<T> result = new ArrayList<T>(col.length);
        for (F element : col) {
            T transformed = transformer.transform(element);
            if (transformed != null) {
                result.add(transformed);
            }
        }
        return result;
    }

    @Nullable
    public static <T> T findFirst(List<T> list, Predicate<T> p) {
        // This returns the first match in list order. A null result means either no match or that
        // the matching element itself was null.
        T result = null;
        for (T obj : list) {
            if (p.apply(obj)) {
                result = obj;
                break;
            }
        }
        return result;
    }

    public static <T> long add(Collection<T> coll, Func1<T, Integer> toInteger) {
        // The sum is kept in a long. A
        // null from toInteger throws on unboxing.
        long acc = 0;
        for (T obj : coll) {
            // For example, two elements mapping to Integer.MAX_VALUE sum to 4294967294 with no
            // overflow.
            acc = acc + toInteger.call(obj);
        }
        return acc;
    }

    public static <T> List<T> iterToList(Iterable<T> iter) {
        // Any Iterable is copied in iteration order, so a single-use Iterable is consumed.
        LinkedList<T> ll = new LinkedList<T>();
        for (T obj : iter)
            ll.add(obj);
        return ll;
    }

    public static <T> List<T> diff(Collection<T> from, final List<T> to) {
        return filter(from, new Predicate<T>() {
            @Override
            public boolean apply(T obj) {
                // List.contains scans linearly, so this costs up to from.size() times to.size()
                // equals checks; the Set overload avoids that.
                return !to.contains(obj);
            }
        });
    }

    public static <T> List<T> diff(Collection<T> from, final Set<T> to) {
        return filter(from, new Predicate<T>() {
            @Override
            public boolean apply(T obj) {
                // Duplicates in from survive when absent from to; for example, [a, a, b] minus {b}
                // gives [a, a].
                return !to.contains(obj);
            }
        });
    }
}
