/*
 * Lets a caller decide, by list position, whether a tag should be selected.
 */
package com.ixvavel.sixninexiu.lib.view.FlowTagLayout;

public interface FlowTagFilter {

    boolean shouldSelect(int position);
}
