// Stand-in for the old Android support library (Google Maven only, not served here), which the published SmartRefreshLayout classes still name; it hands on to the AndroidX class.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
