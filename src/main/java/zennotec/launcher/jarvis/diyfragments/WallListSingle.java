/*
 * Immutable value of five strings set once in the constructor and returned unchanged by the
 * getters.
 */
package zennotec.launcher.jarvis.diyfragments;

/**
 * One wallpaper of the wallpaper server's list; paths are relative to Constants.BASE_URL.
 */
public class WallListSingle {

    private final String wall_path;
    private final String wall_category;
    private final String wall_thum;
    /**
     * Kept as text; this class never parses it as a number.
     */
    private final String wall_price;
    private final String wall_size;

    public WallListSingle(String wall_path, String wall_category, String wall_thum, String wall_price, String wall_size) {
        this.wall_path = wall_path;
        this.wall_category = wall_category;
        this.wall_thum = wall_thum;
        this.wall_price = wall_price;
        this.wall_size = wall_size;
    }

    public String getWall_path() {
        return wall_path;
    }

    public String getWall_category() {
        return wall_category;
    }

    public String getWall_thum() {
        return wall_thum;
    }

    public String getWall_price() {
        return wall_price;
    }

    /** Size in MB. */
    public String getWall_size() {
        return wall_size;
    }
}
