/*
 * Maps Sound to the SOUND table for greenDAO: the text id is the primary key and favorite is
 * stored as 0 or 1. The property ordinals, the bind indices and the cursor offsets all follow one
 * column order, ID then FAVORITE, so changing one means changing all of them.
 */
package cat.playful.sounds.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cat.playful.sounds.database.entities.Sound;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SoundDao extends AbstractDao<Sound, String> {

    public static final String TABLENAME = "SOUND";

    public static class Properties {
        /**
         * The true argument marks Id as the primary key; the last argument is the column name used
         * in SQL.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Favorite = new Property(1, boolean.class, "favorite", false, "FAVORITE");
    }

    public SoundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint
                + "SOUND (ID TEXT PRIMARY KEY NOT NULL, FAVORITE INTEGER NOT NULL)");
    }

    /**
     * Both overloads bind identically, one for greenDAO's statement wrapper and one for a raw
     * SQLiteStatement; true binds 1 and false binds 0.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Sound entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        stmt.bindLong(2, entity.getFavorite() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sound entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        stmt.bindLong(2, entity.getFavorite() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public Sound readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value reads back as true, so 1 and also 2 mean favorite.
        Sound entity = new Sound( //
                cursor.getString(offset + 0), // id
                cursor.getShort(offset + 1) != 0 // favorite
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Sound entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setFavorite(cursor.getShort(offset + 1) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(Sound entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(Sound entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Sound entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
