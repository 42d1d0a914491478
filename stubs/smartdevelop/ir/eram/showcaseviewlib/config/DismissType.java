// Replacement for the ShowCaseView tip library (not served here), written from this app's calls.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    outside, anywhere, targetView
}
