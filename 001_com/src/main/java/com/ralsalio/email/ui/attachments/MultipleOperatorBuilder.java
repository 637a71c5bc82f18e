/*
 * Builds an ORMLite Where clause from a list. A subclass adds one condition per element and then
 * joins them; an empty list gets the subclass's always-true condition instead.
 */
package com.ralsalio.email.ui.attachments;

import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public abstract class MultipleOperatorBuilder<E, ID, F> {
    protected Where<E, ID> where;
    protected List<F> extensions;

    public MultipleOperatorBuilder(List<F> extensions, Where<E, ID> where) {
        this.extensions = extensions;
        this.where = where;
    }

    protected abstract void doInfixOperation();

    protected abstract Where<E, ID> getQuery(Where<E, ID> where, F element) throws SQLException;

    protected abstract Where<E, ID> getTrue(Where<E, ID> where) throws SQLException;

    public Where<E, ID> invoke() throws SQLException {
        if (extensions.size() == 0) {
            return getTrue(where);
        } else if (extensions.size() >= 1) {
            for (F element : extensions) {
                this.getQuery(where, element);
            }
            // Runs once, after every element's condition has been added, so the subclass can
            // combine them.
            doInfixOperation();
        }
        return where;
    }
}
