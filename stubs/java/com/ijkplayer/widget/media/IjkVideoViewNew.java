// Stand-in for the ijkplayer widget IjkVideoViewNew (the app's variant of IjkVideoView); same state-keeping player view.
package com.ijkplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;

public class IjkVideoViewNew extends IjkVideoView {
    public IjkVideoViewNew(Context context) {
        super(context);
    }

    public IjkVideoViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
