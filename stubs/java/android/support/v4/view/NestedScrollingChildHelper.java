// Stand-in for the old Android support library (Google Maven only, not served here), which the published SmartRefreshLayout classes still name; it hands on to the AndroidX class.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
