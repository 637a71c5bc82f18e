/*
 * Persists Class values as their class name in a string column: writing stores the name, and
 * reading checks that the name still loads before turning it back into a Class.
 */
package com.ralsalio.db;

import com.ralsalio.log.Logger;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

/**
 * Convert class object to database entry
 */
public class ClassPersister extends StringType {
    /**
     * ORMLite gets custom persisters through the static getSingleton method, so this shared
     * instance is the one it uses.
     */
    private static final ClassPersister singleton = new ClassPersister(SqlType.STRING, new Class[] { String.class });
    private static final String TAG = ClassPersister.class.getName();

    protected ClassPersister(SqlType sqlType, Class<?>[] classes) {
        super(sqlType, classes);
    }

    public static ClassPersister getSingleton() {
        return singleton;
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        String string = results.getString(columnPos);
        try {
            // make sure the stored class name can be loaded
            Class.forName(string);
        } catch (ClassNotFoundException e) {
            // A stored name that no longer resolves fails the read here with an SQLException.
            throw new SQLException("Trying to load class from DB, but cannot create instance", e);
        }
        return string;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        Class clazz = null;
        try{
            clazz = Class.forName((String) sqlArg);
        }catch (ClassNotFoundException ex){
            // Here a failed lookup is only logged, and the method returns null.
            Logger.e(TAG,ex);
        }
        return clazz;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
        // Expects a Class value; getName() gives the binary name that Class.forName accepts on
        // read.
        Class clazz = (Class) javaObject;
        return clazz.getName();
    }
}
