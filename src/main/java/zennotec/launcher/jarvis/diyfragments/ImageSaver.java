/*
 * Builder-style saver. Each setter returns this so calls chain, for example new
 * ImageSaver(ctx).setDirectoryName("a").setFileName("b.png").save(bmp). Without the setters the
 * target is image.png in the app's "images" folder.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as PNG in one of the app's private folders (Context.getDir(directoryName)).
 */
public class ImageSaver {

    private final Context context;
    private String directoryName = "images";
    private String fileName = "image.png";

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public boolean save(Bitmap bitmap) {
        // getDir creates the folder if it is missing. An existing file of the same name is
        // truncated and overwritten.
        File file = new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns compress's own result. PNG is lossless, so the quality value 100 has no
            // effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // False when the file cannot be opened or written. A failed compress also yields
            // false, through the return above.
            return false;
        }
    }
}
