// Stand-in for the photo picker library's selection: the photos picked so far, in picking order.
package com.welretia.picture.result;

import com.welretia.picture.entity.Photo;

import java.util.ArrayList;

public class SelectionResult {
    public static final ArrayList<Photo> photos = new ArrayList<>();

    /** Picks the photo, or unpicks it when already picked; refused past the count. */
    public static boolean toggle(Photo photo, int maxCount) {
        if (photos.remove(photo)) {
            return true;
        }
        if (photos.size() >= maxCount) {
            return false;
        }
        return photos.add(photo);
    }
}
