/*
 * Owns the app's one SQLite database. On first creation it makes the SOUND table and seeds it with
 * every id from the sound_ids array as a non-favorite. It lazily wraps the connection in a single
 * greenDAO session, and getSounds reads through that session, fills each Sound's resource ids,
 * then filters and sorts, so all lists share one query path.
 */
package cat.playful.sounds.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cat.playful.sounds.R;
import cat.playful.sounds.database.entities.Sound;
import cat.playful.sounds.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set once by init from the Application; getHelper returns null before that.
     */
    private static DatabaseHelper helper;

    private final Context context;
    private DaoSession daoSession;

    private DatabaseHelper(Context context) {
        super(context, "sounds.db", null, 1);
        this.context = context;
    }

    public static void init(Context context) {
        helper = new DatabaseHelper(context);
    }

    public static DatabaseHelper getHelper() {
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A plain CREATE TABLE is enough because SQLiteOpenHelper calls onCreate only when the
        // database file is new.
        SoundDao.createTable(new StandardDatabase(db), false);
        for (String id : context.getResources().getStringArray(R.array.sound_ids)) {
            db.execSQL("INSERT INTO SOUND (ID, FAVORITE) VALUES (?, 0)", new Object[] {id});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized so that two first callers cannot build two sessions; the first
     * getWritableDatabase call is what triggers onCreate.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            StandardDatabase db = new StandardDatabase(getWritableDatabase());
            // IdentityScopeType.None makes each loadAll return fresh Sound objects, so the
            // resource ids set in getSounds are applied anew every call.
            daoSession = new DaoSession(db, IdentityScopeType.None,
                    Collections.singletonMap(SoundDao.class, new DaoConfig(db, SoundDao.class)));
        }
        return daoSession;
    }

    /**
     * The sounds, or the favorites, whose search string holds the query, sorted by name.
     */
    public List<Sound> getSounds(boolean onlyFavorites, String query) {
        List<Sound> sounds = new ArrayList<>();
        for (Sound sound : getDaoSession().getSoundDao().loadAll()) {
            String id = sound.getId();
            sound.setStringResourceId(ResourceUtils.getStringResourceIdFromName(id));
            sound.setSearchStringResourceId(ResourceUtils.getSearchStringResourceIdFromName(id));
            sound.setSoundResourceId(ResourceUtils.getSoundResourceIdFromName(id));
            sound.setImageResourceId(ResourceUtils.getImageResourceIdFromName(id));
            // A null query keeps every row and an empty one matches all; otherwise, for example,
            // BIRD becomes bird and must appear in the lowercased _search string.
            if ((!onlyFavorites || sound.getFavorite()) && (query == null || getString(sound
                    .getSearchStringResourceId()).contains(query.toLowerCase()))) {
                sounds.add(sound);
            }
        }
        Collections.sort(sounds, (a, b) ->
                getString(a.getStringResourceId()).compareTo(getString(b.getStringResourceId())));
        return sounds;
    }

    private String getString(int resourceId) {
        return context.getString(resourceId).toLowerCase();
    }

}
