// Replacement for LitePal's org.litepal.crud.LitePalSupport, written from the app's calls: model.save() inserts a
// new row or updates the row it came from, and assigns the row id to the model's id field.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class LitePalSupport {
    /** The row id; 0 while the model is not stored. */
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Returns false when the row could not be written. */
    public boolean save() {
        try {
            SQLiteDatabase db = DataHandler.database();
            String table = DataHandler.tableName(getClass());
            ContentValues values = DataHandler.values(this);
            if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            DataHandler.assignId(this, db.insertOrThrow(table, null, values));
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }
}
