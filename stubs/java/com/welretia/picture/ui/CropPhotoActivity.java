// Stands in for the photo picker library's crop screen (EasyPhotos kind, repackaged as com.welretia.picture), not served by a registry: the host the crop view asks whether the crop is saved.
package com.welretia.picture.ui;

import android.app.Activity;

public class CropPhotoActivity extends Activity {
    private boolean saved;

    /** True once the crop has been saved; the crop view then ignores touches. */
    public boolean isSaved() {
        return saved;
    }

    protected void setSaved(boolean saved) {
        this.saved = saved;
    }
}
