/*
 * Builds the face-picker panel by splitting the indices of LiveFaceResourcesFirst into pages of at
 * most 20. Each page becomes a seven-column GridView backed by FaceGridAdapter, and every grid's
 * clicks go to the listener that EmoticonInputHelper returns. The grids are paged in a ViewPager
 * whose dots come from the CirclePageIndicator.
 */
package com.ixvavel.sixninexiu.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FaceGridAdapter;
import com.ixvavel.sixninexiu.adapter.ViewListPagerAdapter;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.EmoticonInputHelper;
import com.ixvavel.sixninexiu.common.util.IxvaVelApiUrls;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情页: 每页20个表情加一个删除键, 点击交给 EmoticonInputHelper (其 init 给出输入框)
 */
public class EmotionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_for_face, container, false);
        ViewPager facePager = (ViewPager) rootView.findViewById(R.id.live_room_face_viewpager);
        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.live_room_face_viewpager_indicator);
        // A seventh of the screen width, so seven cells fill one row; it is passed to the adapter
        // as the cell size.
        int itemSize = CommonUtils.getScreenWidth(getActivity()) / 7;
        List<View> pages = new ArrayList<>();
        int faceCount = IxvaVelApiUrls.LiveFaceResourcesFirst.length;
        // For example, 45 faces give pages starting at 0, 20 and 40, and the last page holds
        // indices 40 to 44; with no faces the pager gets no pages.
        for (int start = 0; start < faceCount; start += 20) {
            List<Integer> faces = new ArrayList<>();
            // Math.min stops the last page at the end of the array instead of reading past it.
            for (int i = start; i < Math.min(start + 20, faceCount); i++) {
                // The page holds positions in the face array, not drawable ids.
                faces.add(i);
            }
            GridView grid = new GridView(getActivity());
            grid.setNumColumns(7);
            grid.setAdapter(new FaceGridAdapter(getActivity(), faces, itemSize));
            grid.setOnItemClickListener(EmoticonInputHelper.getInstance(getActivity()).getItemClickListener());
            pages.add(grid);
        }
        facePager.setAdapter(new ViewListPagerAdapter(pages));
        // This comes after setAdapter, so the indicator binds to a pager that already has its
        // pages.
        indicator.setViewPager(facePager);
        return rootView;
    }
}
