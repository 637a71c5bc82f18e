/*
 * Stand-in for MappedReplace, an app-made class in ORMLite's package (no ORMLite release has it):
 * only the members this project calls. Built on ORMLite 4.48's BaseMappedStatement, like its
 * MappedCreate.
 */
package com.j256.ormlite.stmt.mapped;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * "REPLACE INTO table (columns) VALUES (?, ...)": inserts the row, or replaces the row that has
 * the same primary key or unique value. Every column but foreign collections is written, as
 * parameters. A generated id that is still unset is sent as NULL, so the database makes one, and
 * it is then set on the object. Foreign objects marked foreignAutoCreate whose id is unset are
 * created first, as MappedCreate does.
 */
public class MappedReplace<T, ID> extends BaseMappedStatement<T, ID> {

    private final int idArgIndex;

    private MappedReplace(TableInfo<T, ID> tableInfo, String statement, FieldType[] argFieldTypes, int idArgIndex) {
        super(tableInfo, statement, argFieldTypes);
        this.idArgIndex = idArgIndex;
    }

    public static <T, ID> MappedReplace<T, ID> build(DatabaseType databaseType, TableInfo<T, ID> tableInfo) {
        StringBuilder sb = new StringBuilder("REPLACE INTO ");
        databaseType.appendEscapedEntityName(sb, tableInfo.getTableName());
        sb.append(" (");
        List<FieldType> argFieldTypes = new ArrayList<FieldType>();
        int idArgIndex = -1;
        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            if (fieldType.isForeignCollection()) {
                continue;
            }
            if (fieldType == tableInfo.getIdField()) {
                idArgIndex = argFieldTypes.size();
            }
            if (!argFieldTypes.isEmpty()) {
                sb.append(',');
            }
            databaseType.appendEscapedEntityName(sb, fieldType.getColumnName());
            argFieldTypes.add(fieldType);
        }
        sb.append(") VALUES (");
        for (int i = 0; i < argFieldTypes.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        sb.append(')');
        return new MappedReplace<T, ID>(tableInfo, sb.toString(), argFieldTypes.toArray(new FieldType[0]), idArgIndex);
    }

    /** Returns the number of rows written (1). */
    public int replace(DatabaseType databaseType, DatabaseConnection databaseConnection, T data, ObjectCache objectCache)
            throws SQLException {
        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            if (fieldType.isForeignAutoCreate()) {
                Object foreign = fieldType.extractRawJavaFieldValue(data);
                if (foreign != null && fieldType.getForeignIdField().isObjectsFieldValueDefault(foreign)) {
                    fieldType.createWithForeignDao(foreign);
                }
            }
        }
        Object[] args = getFieldObjects(data);
        final boolean generateId = idField != null && idField.isGeneratedId() && idField.isObjectsFieldValueDefault(data);
        if (generateId && idArgIndex >= 0) {
            args[idArgIndex] = null;
        }
        final List<Number> generatedKeys = new ArrayList<Number>();
        logger.debug("replace data with statement '{}' and {} args", statement, args.length);
        int rows = databaseConnection.insert(statement, args, argFieldTypes, generateId ? key -> generatedKeys.add(key) : null);
        if (generateId && !generatedKeys.isEmpty()) {
            idField.assignIdValue(data, generatedKeys.get(0), objectCache);
        }
        if (objectCache != null && idField != null) {
            Object id = idField.extractJavaFieldValue(data);
            objectCache.put(clazz, id, data);
        }
        return rows;
    }
}
