/*
 * Sorts anchor photos by id in descending order, so larger ids come first, through one lazily
 * created shared instance.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;

import java.util.Comparator;

public class AnchorPhotoComparator implements Comparator<AnchorPhotoInfo> {

    private static AnchorPhotoComparator instance;

    private AnchorPhotoComparator() {
    }

    public static AnchorPhotoComparator getInstance() {
        if (instance == null) {
            instance = new AnchorPhotoComparator();
        }
        return instance;
    }

    @Override
    public int compare(AnchorPhotoInfo lhs, AnchorPhotoInfo rhs) {
        if (lhs.getId() > rhs.getId()) {
            return -1;
        } else if (lhs.getId() < rhs.getId()) {
            return 1;
        }
        return 0;
    }

}
