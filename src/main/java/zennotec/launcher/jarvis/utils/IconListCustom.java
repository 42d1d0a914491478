package zennotec.launcher.jarvis.utils;

/**
 * One icon that can be applied to an app: the app's component, the package whose resources hold
 * the icon, and the icon's drawable id there.
 */
public class IconListCustom {

    private String componentInfo;
    private String packageName;
    private int drawableId;

    public String getComponentInfo() {
        return componentInfo;
    }

    public void setComponentInfo(String componentInfo) {
        this.componentInfo = componentInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
