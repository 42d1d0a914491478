package zennotec.launcher.jarvis.utils;

/**
 * One launchable app of the drawer.
 */
public class PInfo {

    /** Set once the drawer has loaded the installed apps. */
    public static boolean isAppReady = false;

    private final String appname;
    private final String pname;
    private final String launchName;
    private final Long installDate;

    public PInfo(String appname, String pname, String launchName, long installDate) {
        this.appname = appname;
        this.pname = pname;
        this.launchName = launchName;
        this.installDate = installDate;
    }

    public String getAppname() {
        return appname;
    }

    public String getPname() {
        return pname;
    }

    public String getLaunchName() {
        return launchName;
    }

    /** First install time, in milliseconds. */
    public Long getInstallDate() {
        return installDate;
    }
}
