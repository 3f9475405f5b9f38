/*
 * Gives every entity DAO its table creation and its row reading, binding and key handling by
 * reflection over the entity's fields. The constructor matches every Property to the field of the
 * same name and indexes it by ordinal. Every later step uses that same index: cursor column offset
 * plus index on read, and statement position index plus one on bind. The primary key's index
 * drives readKey, getKey, hasKey and updateKeyAfterInsert.
 */
package com.db.reader_main.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * What greenDAO's generator writes for each entity, done once: each DAO names its table and its
 * Properties (Property.name is the entity's field), and the rows are read and bound through those
 * fields. Types: String, Long/long, Integer/int, Boolean/boolean, Float/float.
 */
abstract class FieldDao<T, K> extends AbstractDao<T, K> {
    private final Class<T> entityClass;
    /**
     * Entity fields indexed by property ordinal, resolved once per DAO so each row costs no field
     * lookup.
     */
    private final Field[] fields;
    /**
     * Ordinal of the primary key property. If several properties are marked as key, the last one
     * wins; with none, it stays -1.
     */
    private final int pkIndex;

    FieldDao(DaoConfig config, AbstractDaoSession session, Class<T> entityClass) {
        super(config, session);
        this.entityClass = entityClass;
        Property[] props = config.properties;
        fields = new Field[props.length];
        int pk = -1;
        for (Property p : props) {
            // Writing at p.ordinal assumes the ordinals run from 0 to props.length - 1. An ordinal
            // past that throws ArrayIndexOutOfBoundsException.
            fields[p.ordinal] = field(entityClass, p.name);
            if (p.primaryKey) {
                pk = p.ordinal;
            }
        }
        pkIndex = pk;
    }

    private static Field field(Class<?> type, String name) {
        try {
            // getDeclaredField sees only fields declared on the entity class itself, not inherited
            // ones. setAccessible lets private fields be read and written.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new DaoException("no field " + name + " in " + type.getName());
        }
    }

    /**
     * String maps to TEXT, float and double map to REAL, and every other type, including int, long
     * and boolean, maps to INTEGER.
     */
    static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == Float.class || type == float.class || type == Double.class || type == double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /** Creates the table of the DAO's properties. */
    static void createTable(Database db, String table, Property[] props, boolean ifNotExists) {
        // For BookRecordBean with ifNotExists false, this builds CREATE TABLE "BOOK_RECORD_BEAN"
        // ("BOOK_ID" TEXT PRIMARY KEY,"CHAPTER" INTEGER,"PAGE_POS" INTEGER); with the comma
        // written only before the second and later columns.
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(table).append("\" (");
        for (int i = 0; i < props.length; i++) {
            Property p = props[i];
            sql.append(i == 0 ? "" : ",").append('"').append(p.columnName).append("\" ").append(sqlType(p.type));
            if (p.primaryKey) {
                sql.append(" PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(");").toString());
    }

    private Object get(T entity, int i) {
        try {
            return fields[i].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    private void set(T entity, int i, Object value) {
        try {
            Class<?> t = fields[i].getType();
            // A NULL column can't go into a primitive field, so the field keeps its value: 0 or
            // false on a fresh entity, or the old value on one being reread.
            if (value == null && t.isPrimitive()) {
                return;
            }
            fields[i].set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    private Object read(Cursor cursor, int column, Class<?> t) {
        // NULL is checked first so the typed getters never turn a missing value into 0.
        if (cursor.isNull(column)) {
            return null;
        }
        if (t == String.class) {
            return cursor.getString(column);
        }
        if (t == Long.class || t == long.class) {
            return cursor.getLong(column);
        }
        if (t == Integer.class || t == int.class) {
            return cursor.getInt(column);
        }
        if (t == Boolean.class || t == boolean.class) {
            // bindValues stores booleans as 1 or 0, and any non-zero value reads back as true.
            return cursor.getShort(column) != 0;
        }
        if (t == Float.class || t == float.class) {
            return cursor.getFloat(column);
        }
        // Any other type, such as Double, falls back to getDouble.
        return cursor.getDouble(column);
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            // The entity needs a no-argument constructor, of any access level. Without one, the
            // NoSuchMethodException surfaces wrapped in a DaoException.
            java.lang.reflect.Constructor<T> c = entityClass.getDeclaredConstructor();
            c.setAccessible(true);
            T entity = c.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        // Reads the columns in ordinal order starting at offset, which has to match the column
        // order of the query greenDAO issued.
        for (int i = 0; i < fields.length; i++) {
            set(entity, i, read(cursor, offset + i, fields[i].getType()));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K readKey(Cursor cursor, int offset) {
        // Reads only the key column, found at offset plus the key's ordinal.
        return (K) read(cursor, offset + pkIndex, fields[pkIndex].getType());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first matters when greenDAO reuses a statement. A null field is skipped below,
        // and its position must then bind as NULL rather than the previous row's value.
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object v = get(entity, i);
            // SQLite bind positions start at 1, so ordinal 0 binds at position 1.
            int at = i + 1;
            if (v == null) {
                continue;
            }
            if (v instanceof String) {
                stmt.bindString(at, (String) v);
            } else if (v instanceof Boolean) {
                stmt.bindLong(at, (Boolean) v ? 1L : 0L);
            } else if (v instanceof Float || v instanceof Double) {
                stmt.bindDouble(at, ((Number) v).doubleValue());
            } else {
                // Integer, Long and any other Number are bound as a long. For example, an int
                // chapter of 7 binds as 7L.
                stmt.bindLong(at, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Wraps the raw statement so both overloads share one binding path.
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K updateKeyAfterInsert(T entity, long rowId) {
        // Only a Long or long key takes SQLite's rowid. The reader DAOs here all key on String, so
        // for them the key already in the entity is returned.
        Class<?> t = fields[pkIndex].getType();
        if (t == Long.class || t == long.class) {
            set(entity, pkIndex, rowId);
            return (K) Long.valueOf(rowId);
        }
        return getKey(entity);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K getKey(T entity) {
        // A null entity yields a null key instead of a reflection error.
        return entity == null ? null : (K) get(entity, pkIndex);
    }

    @Override
    protected boolean hasKey(T entity) {
        // A primitive long key is boxed on read and is never null, so an entity with such a key
        // always counts as keyed.
        return get(entity, pkIndex) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
