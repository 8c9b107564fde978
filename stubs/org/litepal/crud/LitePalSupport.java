/** Stand-in for LitePal's LitePalSupport (not served): base class of stored beans. save() writes
 *  the bean's plain fields as one row (insert, or update of the row it came from); saveAsync()
 *  does the same and reports to a SaveCallback on the main thread. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.SaveExecutor;

public class LitePalSupport {
    /** Row id once stored or loaded; transient so Gson and the column scan skip it. */
    private transient long baseObjId;

    /** Set by LitePal.findFirst on the beans it loads. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }

    /** Inserts the bean, or updates its row when it was loaded or saved before and the row still
     *  exists. Returns false when the write fails. */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.db(getClass());
            ContentValues cv = LitePal.values(this);
            String table = LitePal.table(getClass());
            if (baseObjId > 0 && db.update(table, cv, LitePal.ID + " = ?", new String[]{String.valueOf(baseObjId)}) > 0)
                return true;
            long id = db.insert(table, null, cv);
            if (id < 0) return false;
            baseObjId = id;
            return true;
        } catch (Exception e) {
            android.util.Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    /** Saves now; the result reaches the listener posted on the main thread. */
    public SaveExecutor saveAsync() {
        return new SaveExecutor(save());
    }
}
