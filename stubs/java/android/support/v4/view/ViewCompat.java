// Stand-in for the old Android support library (Google Maven only, not served here), which the published SmartRefreshLayout classes still name; it hands on to the AndroidX class.
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {
    protected ViewCompat() {
    }
}
