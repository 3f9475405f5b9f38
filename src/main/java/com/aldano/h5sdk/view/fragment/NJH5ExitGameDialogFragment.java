/*
 * Shows the exit-confirmation dialog with up to four recommended games fetched over the network.
 * newInstance packs the orientation flag and a game id into arguments; onCreateView reads them,
 * binds the views, hides all four game slots and starts the request. The success callback parses
 * the JSON on the callback's thread and posts refershView to the UI thread. onClick then either
 * hands control back to the host NJH5GameActivity or launches the picked game and finishes the
 * activity. exitGameInfo is shared between the callback and the click handler and stays null until
 * a response arrives.
 */
package com.aldano.h5sdk.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldano.h5sdk.NJH5GameCenterSDK;
import com.aldano.h5sdk.http.NJNetCallBackToUI;
import com.aldano.h5sdk.http.NJNetUtils;
import com.aldano.h5sdk.model.NJGameInfo;
import com.aldano.h5sdk.utils.NJH5ResourceUtil;
import com.aldano.h5sdk.view.UrlImageView;
import com.aldano.h5sdk.view.activity.NJH5GameActivity;

import java.util.List;

public class NJH5ExitGameDialogFragment extends NJBaseFragment implements View.OnClickListener {

    /**
     * Cast from getActivity in onCreateView, so the host must be an NJH5GameActivity or the cast
     * throws ClassCastException.
     */
    NJH5GameActivity context;
    private TextView dialog_cancle, dialog_ensure, tv_title;
    private View game_01, game_02, game_03, game_04;
    private UrlImageView gameicon_01, gameicon_02, gameicon_03, gameicon_04;
    private TextView gamename_01, gamename_02, gamename_03, gamename_04;
    /**
     * Stays null until the recommend request succeeds; entry i feeds slot i+1.
     */
    private List<NJGameInfo> exitGameInfo;

    /**
     * onCreateView expects the arguments bundle built here; a fragment created with the bare
     * constructor has no arguments.
     */
    public static NJH5ExitGameDialogFragment newInstance(String type, String gid) {
        NJH5ExitGameDialogFragment fragment = new NJH5ExitGameDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("screenType",type);
        bundle.putString("gid",gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public NJH5ExitGameDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        String type = bundle.getString("screenType");
        String gid = bundle.getString("gid");
        this.screenType = type;
        context = (NJH5GameActivity) getActivity();
        // Layout, ids, drawables and colors are resolved by name through NJH5ResourceUtil, which
        // returns the int ids the Android calls expect.
        View view = inflater.inflate(NJH5ResourceUtil.getLayout(context, "fragment_njh5_exit_game_dialog"), container, false);
        dialog_cancle = view.findViewById(NJH5ResourceUtil.getId(context, "nj_dialog_back_cancel"));
        dialog_cancle.setOnClickListener(this);

        dialog_ensure = view.findViewById(NJH5ResourceUtil.getId(context, "nj_dialog_back_ensure"));
        dialog_ensure.setOnClickListener(this);

        dialog_cancle.setBackgroundResource(NJH5ResourceUtil.getDrawable(getActivity(),"nj_9xiu_dialog_exit_game_cancle"));
        dialog_cancle.setTextColor(getResources().getColor(NJH5ResourceUtil.getColor(getActivity(),"nj_9xiu_dialog_exit_cancle_textcolor")));
        dialog_ensure.setBackgroundResource(NJH5ResourceUtil.getDrawable(getActivity(),"nj_9xiu_dialog_exit_game_ensure"));
        dialog_ensure.setTextColor(getResources().getColor(NJH5ResourceUtil.getColor(getActivity(),"nj_9xiu_dialog_exit_ensure_textcolor")));

        tv_title = view.findViewById(NJH5ResourceUtil.getId(context, "tv_title"));
        tv_title.setText(Html.fromHtml("您确定要<font color='#5694e7'>退出游戏</font>吗？"));

        game_01 = view.findViewById(NJH5ResourceUtil.getId(context, "game_01"));
        gameicon_01 = view.findViewById(NJH5ResourceUtil.getId(context, "gameicon_01"));
        gamename_01 = view.findViewById(NJH5ResourceUtil.getId(context, "gamename_01"));

        game_02 = view.findViewById(NJH5ResourceUtil.getId(context, "game_02"));
        gameicon_02 = view.findViewById(NJH5ResourceUtil.getId(context, "gameicon_02"));
        gamename_02 = view.findViewById(NJH5ResourceUtil.getId(context, "gamename_02"));

        game_03 = view.findViewById(NJH5ResourceUtil.getId(context, "game_03"));
        gameicon_03 = view.findViewById(NJH5ResourceUtil.getId(context, "gameicon_03"));
        gamename_03 = view.findViewById(NJH5ResourceUtil.getId(context, "gamename_03"));

        game_04 = view.findViewById(NJH5ResourceUtil.getId(context, "game_04"));
        gameicon_04 = view.findViewById(NJH5ResourceUtil.getId(context, "gameicon_04"));
        gamename_04 = view.findViewById(NJH5ResourceUtil.getId(context, "gamename_04"));

        game_01.setOnClickListener(this);
        game_02.setOnClickListener(this);
        game_03.setOnClickListener(this);
        game_04.setOnClickListener(this);

        // All slots start hidden so nothing shows before data arrives; if the request fails they
        // stay hidden.
        game_01.setVisibility(View.GONE);
        game_02.setVisibility(View.GONE);
        game_03.setVisibility(View.GONE);
        game_04.setVisibility(View.GONE);
        // The parsed list is assigned before the activity check, so it is kept even when the UI
        // update is skipped.
        NJNetUtils.exitRecommendGame(gid, "9xiu", new NJNetCallBackToUI() {
            @Override
            public void success(int method, String res_data) {
                Gson gson = new Gson();
                exitGameInfo = gson.fromJson(res_data,new TypeToken<List<NJGameInfo>>(){}.getType());
                // Skips the UI update when the fragment is detached or its activity is already
                // destroyed, as when the dialog closes before the response arrives.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refershView();
                        }
                    });
                }
            }

            @Override
            public void fail(int method, String res_message) {
            }
        });
        return view;
    }

    /**
     * Shows one slot per list entry, capped at four, and blanks the rest: with 2 games, slots 1
     * and 2 get icon and name, while slots 3 and 4 are hidden and set to empty strings. Entries
     * past the fourth are ignored.
     */
    private void refershView(){
        if(exitGameInfo!=null){
            game_01.setVisibility(exitGameInfo.size()>0?View.VISIBLE:View.GONE);
            game_02.setVisibility(exitGameInfo.size()>1?View.VISIBLE:View.GONE);
            game_03.setVisibility(exitGameInfo.size()>2?View.VISIBLE:View.GONE);
            game_04.setVisibility(exitGameInfo.size()>3?View.VISIBLE:View.GONE);
            gameicon_01.setImageURL(exitGameInfo.size()>0?exitGameInfo.get(0).getIcon():"");
            gamename_01.setText(exitGameInfo.size()>0?exitGameInfo.get(0).getGame_name():"");

            gameicon_02.setImageURL(exitGameInfo.size()>1?exitGameInfo.get(1).getIcon():"");
            gamename_02.setText(exitGameInfo.size()>1?exitGameInfo.get(1).getGame_name():"");

            gameicon_03.setImageURL(exitGameInfo.size()>2?exitGameInfo.get(2).getIcon():"");
            gamename_03.setText(exitGameInfo.size()>2?exitGameInfo.get(2).getGame_name():"");

            gameicon_04.setImageURL(exitGameInfo.size()>3?exitGameInfo.get(3).getIcon():"");
            gamename_04.setText(exitGameInfo.size()>3?exitGameInfo.get(3).getGame_name():"");
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and ensure delegate to the host activity; a game slot launches that entry's
        // game_url through the SDK and then finishes the current activity.
        if (v == dialog_cancle) {
            context.hideExitGameDialogFragment();
        } else if (v == dialog_ensure) {
            context.hideDialogFragmentAndFinish();
        }else if (v == game_01) {
            // The size check turns a tap on a slot with no matching entry into a no-op.
            if(exitGameInfo!=null&&exitGameInfo.size()>0){
                String gameUrl = exitGameInfo.get(0).getGame_url();
                NJH5GameCenterSDK.getInstance().enterGameApi(getActivity(),gameUrl);
                getActivity().finish();
            }
        }
        else if (v == game_02) {
            if(exitGameInfo!=null&&exitGameInfo.size()>1){
                String gameUrl = exitGameInfo.get(1).getGame_url();
                NJH5GameCenterSDK.getInstance().enterGameApi(getActivity(),gameUrl);
                getActivity().finish();
            }
        }
        else if (v == game_03) {
            if(exitGameInfo!=null&&exitGameInfo.size()>2){
                String gameUrl = exitGameInfo.get(2).getGame_url();
                NJH5GameCenterSDK.getInstance().enterGameApi(getActivity(),gameUrl);
                getActivity().finish();
            }
        }
        else if (v == game_04) {
            if(exitGameInfo!=null&&exitGameInfo.size()>3){
                String gameUrl = exitGameInfo.get(3).getGame_url();
                NJH5GameCenterSDK.getInstance().enterGameApi(getActivity(),gameUrl);
                getActivity().finish();
            }
        }
    }
}
