/*
 * Holds one sound: id and favorite are the two persisted columns, while popularity and the four
 * resource ids live only in memory. Each of those stays 0 until DatabaseHelper.getSounds or
 * ServerAccess sets it, and 0 is never a valid Android resource id.
 */
package cat.playful.sounds.database.entities;

public class Sound {

    /**
     * The primary key, and also the base name of this sound's string, _search string, raw and
     * drawable resources.
     */
    private String id;
    private boolean favorite;

    /**
     * Set only from the server's ranking; sounds loaded from the database keep 0.
     */
    private int popularity;
    private int stringResourceId;
    private int searchStringResourceId;
    private int soundResourceId;
    private int imageResourceId;

    public Sound(String id, boolean favorite) {
        this.id = id;
        this.favorite = favorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getStringResourceId() {
        return stringResourceId;
    }

    public void setStringResourceId(int stringResourceId) {
        this.stringResourceId = stringResourceId;
    }

    public int getSearchStringResourceId() {
        return searchStringResourceId;
    }

    public void setSearchStringResourceId(int searchStringResourceId) {
        this.searchStringResourceId = searchStringResourceId;
    }

    public int getSoundResourceId() {
        return soundResourceId;
    }

    public void setSoundResourceId(int soundResourceId) {
        this.soundResourceId = soundResourceId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

}
