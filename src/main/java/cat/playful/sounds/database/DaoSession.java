/*
 * Builds the greenDAO session that owns the single SoundDao, configured with whatever identity
 * scope the caller asks for.
 */
package cat.playful.sounds.database;

import java.util.Map;

import cat.playful.sounds.database.entities.Sound;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final SoundDao soundDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that initIdentityScope changes this session's copy, not the
        // entry in the map passed in.
        DaoConfig soundDaoConfig = daoConfigMap.get(SoundDao.class).clone();
        soundDaoConfig.initIdentityScope(type);
        soundDao = new SoundDao(soundDaoConfig, this);

        // Registering lets the session's generic entity methods route Sound objects to soundDao.
        registerDao(Sound.class, soundDao);
    }

    public SoundDao getSoundDao() {
        return soundDao;
    }

}
