/*
 * Plain holder for one contact's id, name, image string, starred value and contact count. It is
 * filled through setters and read through getters, and it neither checks nor derives any value.
 */
package zennotec.launcher.jarvis.dialer;

/**
 * One contact of the contacts provider, as the global search lists it.
 */
public class ContactsSingle {

    /**
     * Zero until setCONTACT_ID is called, as are the two int fields; the String fields start as
     * null.
     */
    private long CONTACT_ID;
    private String CONTACT_NAME;
    private String CONTACT_IMAGE;
    private int STARRED;
    private int TIMES_CONTACTED;

    public long getCONTACT_ID() {
        return CONTACT_ID;
    }

    public void setCONTACT_ID(long CONTACT_ID) {
        this.CONTACT_ID = CONTACT_ID;
    }

    public String getCONTACT_NAME() {
        return CONTACT_NAME;
    }

    public void setCONTACT_NAME(String CONTACT_NAME) {
        this.CONTACT_NAME = CONTACT_NAME;
    }

    public String getCONTACT_IMAGE() {
        return CONTACT_IMAGE;
    }

    public void setCONTACT_IMAGE(String CONTACT_IMAGE) {
        this.CONTACT_IMAGE = CONTACT_IMAGE;
    }

    public int getSTARRED() {
        return STARRED;
    }

    public void setSTARRED(int STARRED) {
        this.STARRED = STARRED;
    }

    public int getTIMES_CONTACTED() {
        return TIMES_CONTACTED;
    }

    public void setTIMES_CONTACTED(int TIMES_CONTACTED) {
        this.TIMES_CONTACTED = TIMES_CONTACTED;
    }
}
