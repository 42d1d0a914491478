/*
 * Mutable holder for one list entry's sample text, typeface and premium flag. It is filled through
 * setters, and nothing is validated.
 */
package zennotec.launcher.jarvis.diyfragments;

import android.graphics.Typeface;

/**
 * One font of FontsFragment's list: sample text, typeface, and whether it is premium.
 */
public class FontList {

    private String string;
    private Typeface typeface;
    /**
     * Defaults to false, so an entry counts as free unless setCheckPrime(true) is called.
     */
    private boolean checkPrime;

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isCheckPrime() {
        return checkPrime;
    }

    public void setCheckPrime(boolean checkPrime) {
        this.checkPrime = checkPrime;
    }
}
