/*
 * Mutable holder for one icon pack's drawable, display name and package string. It is filled
 * through setters and read back unchanged.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.graphics.drawable.Drawable;

/**
 * One row of the icon-pack picker.
 */
public class IconPackList {

    /**
     * All three fields stay null until their setters run.
     */
    private Drawable appImage;
    private String packName;
    private String packPakage;

    public Drawable getAppImage() {
        return appImage;
    }

    public void setAppImage(Drawable appImage) {
        this.appImage = appImage;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackPakage() {
        return packPakage;
    }

    public void setPackPakage(String packPakage) {
        this.packPakage = packPakage;
    }
}
