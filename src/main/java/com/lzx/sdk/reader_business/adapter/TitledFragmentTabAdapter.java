package com.lzx.sdk.reader_business.adapter;

import java.util.List;

public class TitledFragmentTabAdapter extends FragmentTabAdapter {

    /**
     * Must align with fragments by index, or getPageTitle throws or returns the wrong title.
     */
    private List<String> titles;

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null ? titles.get(position) : super.getPageTitle(position);
    }
}
