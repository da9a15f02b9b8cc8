// Replacement for LitePal's org.litepal.FluentQuery, written from the app's calls: where(...), order(...), find(Class).
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.DataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only where, order and find(Class), unlike LitePal, whose FluentQuery also has select,
 * limit, offset and count.
 */
public class FluentQuery {
    private String[] conditions;
    private String orderBy;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = DataHandler.database().query(DataHandler.tableName(modelClass), null,
                DataHandler.clause(conditions), DataHandler.args(conditions), null, null, orderBy)) {
            while (cursor.moveToNext()) {
                result.add(DataHandler.fromCursor(modelClass, cursor));
            }
        }
        return result;
    }
}
