/*
 * Update and delete operations on an entity, each returning a boolean result.
 */
package com.ralsalio.data.loading.action;

public interface AbstractDaoForExecuter<T> {

    boolean update(T entity);

    boolean delete(T entity);
}
