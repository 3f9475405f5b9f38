/*
 * Reports a changed range as start and end positions, and a single selected position.
 */
package com.ixvavel.sixninexiu.common.callback;

public interface PositionListener {
    void onRangeChanged(int startPosition, int endPosition);

    void onPositionSelected(int position);
}
