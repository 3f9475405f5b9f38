/*
 * Shows a static list of levels built from two string-array resources: level_coin gives each row's
 * coin text and level_describe its label, and each row's icon is for level position plus one. The
 * root view is inflated once and reused on later onCreateView calls. onDestroyView detaches it
 * from its parent so the same view can be attached again.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

public class LevelExplainFragment extends Fragment {
    private TextView titleView;
    private View rootView,placeholderView;
    private ListView levelListView;
    private String[] levelCoins;
    private String[] levelDescriptions;

    /**
     * The activity must be attached. The row count follows levelCoins, so level_describe needs at
     * least as many entries as level_coin or getView will index past its end.
     */
    private void initLevelData() {
        levelCoins = getActivity().getResources().getStringArray(R.array.level_coin);
        levelDescriptions = getActivity().getResources().getStringArray(R.array.level_describe);
        levelListView.setAdapter(new LevelAdapter());
    }

    private void initTitleBar(View view) {
        titleView = view.findViewById(com.rg.ui.R.id.title);
        titleView.setText("等级说明");
        view.findViewById(com.zr8169.live.R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view and its adapter are reused, so the title bar and list data are set up
        // only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.level_explain_fragment_layout, container, false);
            levelListView = rootView.findViewById(R.id.listview_level);
            initTitleBar(rootView);
            initLevelData();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the kept view from its old parent lets onCreateView return it again without it
        // already having a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }


    class LevelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows until initLevelData has loaded the arrays.
            return levelCoins != null ? levelCoins.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            LevelViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, so each view's children are
            // looked up only once.
            if (convertView == null) {
                holder = new LevelViewHolder();
                convertView = View.inflate(getActivity(), R.layout.ns_level_explain_item, null);
                holder.levelIcon = convertView.findViewById(R.id.leve_icon);
                holder.levelIndexView = convertView.findViewById(R.id.leve_index);
                holder.levelCoinView = convertView.findViewById(R.id.leve_coin);
                convertView.setTag(holder);
            } else {
                holder = (LevelViewHolder) convertView.getTag();
            }
            // Level numbers start at 1: position 0 shows the icon for "1".
            CommonUtils.setHostLevelIcon("" + (position + 1), holder.levelIcon);
            holder.levelIndexView.setText(levelDescriptions[position]);
            holder.levelCoinView.setText(levelCoins[position]);
            return convertView;
        }
    }

    class LevelViewHolder {
        ImageView levelIcon;
        TextView levelIndexView, levelCoinView;
    }
}
