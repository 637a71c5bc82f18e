/*
 * An immutable pair of two public final values that compares by value. Both equals and hashCode
 * treat null members alike, so two pairs holding nulls in the same slots are equal.
 */
package com.ralsalio.data;

public class Tup2<T, T1> {
    public final T obj1;
    public final T1 obj2;

    public Tup2(T obj1, T1 obj2) {
        this.obj1 = obj1;
        this.obj2 = obj2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Tup2)) return false;

        Tup2<?, ?> tup2 = (Tup2<?, ?>) o;

        return (obj1 != null ? obj1.equals(tup2.obj1) : tup2.obj1 == null) && (obj2 != null ? obj2.equals(tup2.obj2) : tup2.obj2 == null);
    }

    @Override
    public int hashCode() {
        // A null member hashes as 0, and the result is 31 * h(obj1) + h(obj2); for example, obj1
        // hashing to 2 with a null obj2 gives 62.
        int result = obj1 != null ? obj1.hashCode() : 0;
        result = 31 * result + (obj2 != null ? obj2.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Tup2{" +
                "obj1=" + obj1 +
                ", obj2=" + obj2 +
                '}';
    }
}
