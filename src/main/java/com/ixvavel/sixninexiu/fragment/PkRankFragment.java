/*
 * Shows the PK ranking for this week or last week, chosen by the "which" argument, in a
 * pull-to-refresh list backed by an inner BaseAdapter. onCreate reads the type and sends the first
 * request, and onCreateView inflates the layout. bindViews then finds the views, hooks refresh to
 * requestRankData and creates a new adapter. Each response fills the adapter with either the
 * thisweek or the preweek list from the same payload, switching between the list and the empty
 * view. The adapter is attached to the list only when a response arrives, whether it succeeded or
 * failed.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.PKRank;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PkRankFragment extends BaseBroadcastFragment {

    /**
     * Each instance has its own adapter, and each bindViews call replaces it.
     */
    public PkRankAdapter rankAdapter;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    /**
     * Values of the "which" argument and of rankType, picking which list of the response is shown.
     */
    public static final int TYPE_THIS_WEEK = 1;
    public static final int TYPE_LAST_WEEK = 2;
    private int rankType;

    /**
     * 获取排行榜列表
     *
     */
    public void requestRankData() {
        // No request parameters are sent; the response carries both weeks, and rankType picks one
        // on the client.
        NSAsyncHttpClient anchorRankClient = NSAsyncHttpClient.getInstance();
        anchorRankClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        String anchorRankUrl = "https://api.live.example/live/roompk/getPkRank";
        anchorRankClient.getSigned(anchorRankUrl, params, new BaseJsonHttpResponseHandler<PKRank>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, PKRank anchorRank) {
                // End the pull-to-refresh animation whether or not the payload is usable.
                if (refreshLayout != null)
                    refreshLayout.refreshComplete();

                emptyView.setVisibility(View.GONE);
                List<PKRank.PkRankInfo> infos = null;
                // A null payload (parseResponse returns null on bad JSON) leaves the list view
                // unchanged with the empty view hidden.
                if (anchorRank != null) {
                    if (anchorRank.getCode() == 200) {
                        // Attach the adapter once; later responses only replace its items.
                        if (listView.getAdapter() == null){
                            listView.setAdapter(rankAdapter);
                        }
                        // A rankType other than the two constants leaves infos null, which shows
                        // the empty view.
                        if (rankType == TYPE_THIS_WEEK){
                            Log.i("heaosheng","RANK_THIS_WEEK_LIST");
                            infos = anchorRank.getData().getThisweek();

                        }else if (rankType == TYPE_LAST_WEEK){
                            Log.i("heaosheng","RANK_LAST_WEEK_LIST");
                            infos = anchorRank.getData().getPreweek();
                        }
                        if ( infos == null || infos.size() == 0) {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            rankAdapter.setItems(infos);
                        }
                    } else {
                        // A non-200 code shows the empty view but leaves the list's visibility as
                        // it was.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, PKRank anchorRank) {
                // On failure, show the empty view and attach the adapter if the list has none yet.
                emptyView.setVisibility(View.VISIBLE);
                if (refreshLayout != null)
                    refreshLayout.refreshComplete();
                if (listView.getAdapter() == null){
                    listView.setAdapter(rankAdapter);
                    rankAdapter.setItems(null);
                }else {
                    rankAdapter.setItems(null);
                }
            }

            @Override
            protected PKRank parseResponse(String s, boolean b) throws Throwable {
                // Malformed JSON gives null instead of an exception, and onSuccess then skips a
                // null payload.
                Gson gson = new GsonBuilder().create();
                PKRank anchorRank = null;
                try {
                    anchorRank = gson.fromJson(s, PKRank.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return anchorRank;
            }
        });
    }


    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Start with the empty view shown until a response decides between the list and the empty
        // view.
        emptyView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "which" key defaults to this week. The request is sent here, ahead of
        // onCreateView.
        rankType = getArguments().getInt("which",TYPE_THIS_WEEK);
        requestRankData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pk_this_week_ranking_list ,
                container, false);
        bindViews(view);
        Log.e("heaosheng","onCreateView");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindViews(View viewContainer) {
        emptyView = viewContainer.findViewById(R.id.tv_pk_record_list_empty);
        refreshLayout = viewContainer.findViewById(R.id.ptrpFrameLayout);
        listView = viewContainer.findViewById(R.id.listview);
        // Pulling down sends a fresh request that reuses the current rankType.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                requestRankData();

            }
        });
        rankAdapter = new PkRankAdapter();
    }

    class PkRankAdapter extends BaseAdapter{

        /**
         * Rows currently shown; setItems replaces the whole list and never merges.
         */
        List<PKRank.PkRankInfo> items = new ArrayList<>();

        @Override
        public int getCount() {
            // Reports one row when there are no items, so the list shows a single unbound row
            // instead of nothing. Example: 0 items give a count of 1, and 10 items give 10.
            return (null != items && 0 != items.size())?items.size():1;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
        /**
         * Colors a rank from its own displayed text: "1", "2" and "3" each get their own color,
         * and any other rank gets the default.
         */
        private void setRankColor(TextView tv){
            String s = tv.getText().toString().trim();
            switch (s){
                case "1":
                    tv.setTextColor(tv.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_first));
                    break;
                case "2":
                    tv.setTextColor(tv.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_second));
                    break;
                case "3":
                    tv.setTextColor(tv.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_thirdly));
                    break;
                    default:
                        tv.setTextColor(tv.getContext().getResources().getColor(R.color.pk_ranking_list_ranking_text_default));
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder ;
            // Inflate a new row and cache its child views in a ViewHolder; a recycled row reuses
            // the holder stored in its tag.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.pk_ranking_list_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.rankView = (TextView) view.findViewById(R.id.tv_pk_ranking_item_ranking);
                viewHolder.nicknameView = (TextView) view.findViewById(R.id.tv_pk_ranking_item_nickname);
                viewHolder.pkValuesView = (TextView) view.findViewById(R.id.tv_pk_ranking_item_pk_values);
                viewHolder.winNumView = (TextView) view.findViewById(R.id.tv_pk_ranking_item_win_num);

                viewHolder.avatarView = (CircularImageView) view.findViewById(R.id.civ_pk_ranking_item_avatar);

                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();
            PKRank.PkRankInfo info ;
            // With no items, the row is returned without binding, which matches the single
            // placeholder row from getCount.
            if ((null != items && 0 != items.size())){
                info = items.get(i);
                // The rank is the 1-based position, so position 0 shows "1" and gets the
                // first-place color.
                viewHolder.rankView.setText(i + 1 +"");
                setRankColor(viewHolder.rankView);
                // Appending an empty string turns a null nickname into the text "null" instead of
                // throwing.
                viewHolder.nicknameView.setText(info.getNickname()+"" );
                viewHolder.pkValuesView.setText(view.getContext().getResources().getString(R.string.pk_ranking_list_pk_values, info.getPrice()+""));
                viewHolder.winNumView.setText(view.getContext().getResources().getString(R.string.pk_ranking_list_win_num, info.getWinnum()+""));
                NineShowApplication.displayImage(viewHolder.avatarView, info.getHeadimage() +"");
            }

            return view;
        }

        public void setItems(List<PKRank.PkRankInfo> items) {
            // A null list is ignored and the current rows stay; any other list replaces the rows
            // and refreshes the list view.
            if(null == items)
                return;
            this.items = null ;
            this.items = items;
            notifyDataSetChanged();
        }

        public List<PKRank.PkRankInfo> getItems() {
            return items;
        }
    }

    @Override
    public String getFragmentTag() {
        return "PK本周排行榜";
    }

    /**
     * Holds a row's child views so getView can skip findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView rankView ;
        TextView nicknameView ;
        TextView pkValuesView ;
        TextView winNumView ;
        CircularImageView avatarView ;
    }
}
