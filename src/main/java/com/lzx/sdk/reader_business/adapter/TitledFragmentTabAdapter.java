/*
 * Adds page titles to FragmentTabAdapter; when titles is null, getPageTitle falls back to the base
 * class title.
 */
package com.lzx.sdk.reader_business.adapter;

import androidx.fragment.app.FragmentManager;

import java.util.List;

public class TitledFragmentTabAdapter extends FragmentTabAdapter {

    private List<String> titles;

    public TitledFragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null ? titles.get(position) : super.getPageTitle(position);
    }
}
