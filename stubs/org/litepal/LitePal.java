// Replacement for LitePal (org.litepal.LitePal), written from the app's calls: initialize(Context), findAll(Class),
// where(conditions...).order(String).find(Class), order(String).find(Class), deleteAll(Class, conditions...).
// Conditions are LitePal-style: the clause first ("date = ?"), then its values, passed as SQL parameters.
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataHandler;

import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        DataHandler.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    /** Deletes the rows matching the conditions (all rows without conditions); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataHandler.database().delete(DataHandler.tableName(modelClass),
                DataHandler.clause(conditions), DataHandler.args(conditions));
    }
}
