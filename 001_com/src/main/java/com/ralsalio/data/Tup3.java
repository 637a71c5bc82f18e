/*
 * A plain triple of three public final values, built directly or by adding a third value to a
 * Tup2.
 */
package com.ralsalio.data;

public class Tup3<T, T1, T2> {
    public final T obj1;
    public final T1 obj2;
    public final T2 obj3;

    public Tup3(Tup2<T, T1> key, T2 loggedInUser) {
        obj1 = key.obj1;
        obj2 = key.obj2;
        obj3 = loggedInUser;
    }

    public Tup3(T obj1, T1 obj2, T2 obj3) {
        this.obj1 = obj1;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }
}
