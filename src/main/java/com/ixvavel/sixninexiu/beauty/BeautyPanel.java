/*
 * Drives a beauty-settings panel for a live stream. The first show inflates its layout from the
 * ViewStub and wires a horizontal item list, a seek bar and a reset button; later shows and hides
 * only animate the view. Each slider move by the user is written into the selected item and turned
 * into a polish, whiten or sharpen value on the room object fetched by bindRoom, so nothing
 * reaches the engine until bindRoom has run. currentTab and selectedIndexMap together pick the
 * item the slider edits, and the default table feeds both the starting item progress and the reset
 * path.
 */
package com.ixvavel.sixninexiu.beauty;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BeautyItemAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BeautyItem;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.live.ErrorReporter;
import com.ixvavel.sixninexiu.lib.view.IndicatorSeekBar;
import com.ixvavel.sixninexiu.view.SpaceDecoration;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 美颜面板
 */

public class BeautyPanel {

    /**
     * Null until bindRoom runs; the slider listener and applyDefaultBeauty do nothing while it is
     * null.
     */
    private ZegoLiveRoom zegoRoom;

    /**
     * Key into selectedIndexMap; selectTab sets it to 0, 1 or 2.
     */
    private int currentTab = 0;


    private Context context;
    private IndicatorSeekBar progressBar;


    private View rootView;

    private ViewStub viewStub;

    private View effectView;

    private View baseTab, shapeTab, microTab;//分别为美肤，美型，微整形的容器

    private TextView baseText, shapeText, microText;//分别为美肤，美型，微整形的文字

    private RecyclerView beautyList;

    private BeautyItemAdapter adapter;

    private int tabIndex;

    private ArrayList<String> tabNames;

    /**
     * Holds the idx of the last item read through currentItem, not its list position.
     */
    private int selectedIdx = 2;

    /**
     * Maps a tab to the list position of its selected item; initTabNames seeds only tab 0, with
     * position 0.
     */
    private HashMap<Integer,Integer> selectedIndexMap = new HashMap<>();

    private HashMap cacheMap = new HashMap();

    /**
     * Indexed by an item's idx rather than its list position, so idx 2 reads 0.5, idx 1 reads 0.2
     * and idx 8 reads 0.1, which applyDefaults turns into progress 50, 20 and 10.
     */
    private float[] defaultLevels = {0.36F, 0.2F, 0.5F, 1F, 0.65F, 0.99F, 0.11F, 0.83F, 0.1F};



    public BeautyPanel(Context context,View rootView,ViewStub stub){
        this.context = context;
        this.rootView = rootView;
        this.viewStub = stub;
    }

    private void initTabNames(){
        tabNames = new ArrayList<>();
        tabNames.add("美颜");
        selectedIndexMap.put(0,0);
    }

    /**
     * Sets the slider from fixed values chosen by idx rather than from the item's stored progress:
     * idx 1 gives 25, idx 2 gives 50, any other idx gives 10.
     */
    private void restoreProgress(){
        BeautyItem beautyItem = currentItem();
        selectedIdx = beautyItem.getIdx();
        int progress = selectedIdx == 1 ? 25 : selectedIdx == 2 ? 50 : 10;
        progressBar.getSeekBar().setProgress(progress);
        progressBar.setIndicatorValue(progress);
    }

    /**
     * Syncs the slider to the selected item's stored progress; the indicator shows the signed
     * level for skin items (idx 11 to 15) and the raw progress otherwise. The seek bar listener
     * skips changes not made by the user, so this sync sends nothing to the room.
     */
    private void applyCurrentProgress(){
        BeautyItem item = currentItem();
        selectedIdx = item.getIdx();
        int index = selectedIndexMap.get(currentTab);
        BeautyItemAdapter adapter = getAdapter(currentTab);
        if (null != adapter) {
            BeautyItem beautyItem = adapter.getItem(index);
            int p = beautyItem.getProgress();
            int level = isSkinItem(beautyItem.getIdx()) ? toLevel(p,true) : p ;
            progressBar.getSeekBar().setProgress(p);
            progressBar.setIndicatorValue(level);
        }
    }

    /**
     * Also refreshes the adapter as a side effect before returning the item at the tab's selected
     * position.
     */
    private BeautyItem currentItem(){
        BeautyItemAdapter adapter = getAdapter(currentTab);
        adapter.notifyDataSetChanged();
        int index = selectedIndexMap.get(currentTab);
        return adapter.getItem(index);
    }

    public void reset(){
        applyDefaultBeauty();
    }

    /**
     * The first call inflates the layout and builds its content with no animation; later calls
     * replay an entry animation chosen by orientation, sliding in from the right in landscape and
     * pushing up from the bottom otherwise.
     */
    public void show(){
        CommonUtils.hideKeyboard(context);
        if(effectView == null){
            viewStub.setLayoutResource(R.layout.st_effct_layout);
            effectView = viewStub.inflate();
            effectView.bringToFront();
            initContent(effectView);
        } else {
            if (CommonUtils.isLandscape()) {
                effectView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right));
            } else {
                effectView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.push_bottom_in));
            }
            effectView.setVisibility(View.VISIBLE);

        }



    }

    /**
     * Each item view's tag carries its list position as text, which becomes the tab's selected
     * index before the slider is resynced.
     */
    private void bindAdapterClick(final BeautyItemAdapter adapter){
        adapter.setOnItemClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                int index = Integer.parseInt(view.getTag().toString());
                selectedIndexMap.put(currentTab,index);
                adapter.setSelectedPosition(index);
                adapter.notifyDataSetChanged();
                applyCurrentProgress();
            }
        });
    }

    /**
     * The tab views are kept in fields because selectTab recolors and re-backgrounds all three on
     * every switch.
     */
    private void bindTabClicks(View root){
        baseTab = root.findViewById(R.id.ll_base);
        shapeTab = root.findViewById(R.id.ll_shape);
        microTab = root.findViewById(R.id.ll_micro);

        baseText = (TextView)root.findViewById(R.id.tv_base_beauty);
        shapeText = (TextView)root.findViewById(R.id.tv_shape_beauty);
        microText = (TextView)root.findViewById(R.id.tv_micro_beauty);

        baseTab.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                selectTab(0);
            }
        });

        shapeTab.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });

        microTab.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                selectTab(2);
            }
        });
    }

    /**
     * Order matters: the seek bar must be found before initItems, which writes the first item's
     * progress into it, and the adapter exists only after initItems, so setAdapter must follow it.
     */
    private void initContent(View root){
        FrameLayout emptyPage = (FrameLayout) root.findViewById(R.id.fl_empty);
        beautyList = (RecyclerView) root.findViewById(R.id.rv_beauty_base);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyList.setLayoutManager(manager);
        beautyList.addItemDecoration(new SpaceDecoration(CommonUtils.dpToPx(context,15f)));
        progressBar = (IndicatorSeekBar)root.findViewById(R.id.beauty_progress);
        initTabNames();
        initItems(root);
        beautyList.setAdapter(adapter);
        tabIndex = 0;
        root.findViewById(R.id.fl_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRestDialog(context);
            }

        });
        emptyPage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                hide();
            }
        });


        root.findViewById(R.id.effct_compare).setVisibility(View.GONE);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Without a room the change is dropped before it is stored in the item; changes
                // not made by the user are ignored so programmatic syncs don't reach the engine.
                if(zegoRoom == null){return;}
                if (!fromUser){
                    return;
                }
                // A tab with no selection falls back to position 0.
                Integer index = selectedIndexMap.get(currentTab);
                if(index == null){
                    index = 0;
                }
                BeautyItemAdapter adapter = getAdapter(currentTab);
                if (null == adapter) {
                    return;
                }
                BeautyItem beautyItem = adapter.getItem(index);

                // Only skin items (idx 11 to 15) are mapped to a signed level; the three items
                // built in initItems pass progress through unchanged, so for them level equals
                // progress.
                int level = (
                        beautyItem.getIdx() >=11 && beautyItem.getIdx() <=15
                ) ? toLevel(progress,true) : progress;
                beautyItem.setProgress(progress);
                progressBar.setIndicatorValue(level);
                float newValue;
                switch (beautyItem.getIdx()){
                    case 1: //磨皮
                        // Step runs from 1 at level 0 up to 16 at level 100, so a higher slider
                        // value gives a larger polish step; level 20 gives 4.
                        newValue = (level / 100f * 15f) + 1;
                        zegoRoom.setPolishStep(newValue );
                        break;
                    case 2:
                        // The whiten factor falls as the slider rises: level 0 gives 1, level 50
                        // gives 0.5 and level 100 gives 0.
                        newValue = 1f - (1f * level/100f);
                        zegoRoom.setWhitenFactor(newValue);
                        break;
                    case 8://锐化
                        // Factor runs from 0 at level 0 up to 2 at level 100; level 10 gives
                        // 0.2.
                        newValue = 2f * level / 100f;
                        zegoRoom.setSharpenFactor(newValue);
                        break;
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.logError("onStopTrackingTouch","onStopTrackingTouch");

            }


        });
    }

    /**
     * Hands the default table to the adapter as both arguments so the tab's items go back to their
     * defaults.
     */
    private void resetLevel(int tabIndex){
        BeautyItemAdapter adapter = getAdapter(tabIndex);
        if (null != adapter) {
            adapter.updateProgress(defaultLevels,defaultLevels);
        }
    }



    /**
     * Returns true only when the panel was visible and got hidden, so callers can tell whether it
     * was open; the broadcast asks listeners to show the close button again.
     */
    public boolean hide(){
        if(effectView != null && effectView.getVisibility() == View.VISIBLE) {
            BroadcastManager.getInstance().sendBroadcast("action_show_mblive_close_btn", BroadcastDispatcher.DEFAULT_TYPE, null);
            if (CommonUtils.isLandscape()) {
                effectView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_right));
            } else {
                effectView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.push_bottom_out));
            }
            effectView.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a confirm dialog as wide as the screen's short side; confirming restores item
     * progress, resyncs the slider, then pushes the default values to the room.
     */
    public void showRestDialog(final Context context){
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.ns_beauty_rest_layout, null);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = NineShowApplication.getScreenShortSide(context);
        dialog.getWindow().setAttributes(params);

        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        View cancel = view.findViewById(R.id.tv_cancel);
        View affirm = view.findViewById(R.id.tv_affirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item progress is reset before applyCurrentProgress so the slider reads the
                // default, and reset then sends the matching engine values.
                resetLevel(currentTab);
                applyCurrentProgress();
                reset();
                dialog.cancel();
            }
        });
    }


    /**
     * Every tab index maps to the one adapter, so all tabs share the same items.
     */
    private BeautyItemAdapter getAdapter(int index){
        switch (index){
            case 0:
            default:
                return adapter;
        }
    }

    private void applyLevels(int index){
        BeautyItemAdapter adapter = getAdapter(index);
        if (null == adapter) { return; }
        for (int i = 0 ;i <adapter.getItemCount();i++){
            adapter.getItem(i).getIdx();
        }

    }

    /**
     * Must run before slider changes or resets can affect the stream; it fetches the room from
     * ErrorReporter.
     */
    public void bindRoom(){
        zegoRoom = ErrorReporter.getInstance().getLiveRoom();
    }

    /**
     * Highlights the chosen tab, then resyncs the slider from that tab's selection and reattaches
     * its adapter.
     */
    private void selectTab(int index){
        baseText.setTextColor(index == 0 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.no_data_text_color));
        shapeText.setTextColor(index == 1 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.no_data_text_color));
        microText.setTextColor(index == 2 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.no_data_text_color));

        baseTab.setBackgroundResource(index == 0 ? R.drawable.beauty_type_selected : R.drawable.transparent);
        shapeTab.setBackgroundResource(index == 1 ? R.drawable.beauty_type_selected : R.drawable.transparent);
        microTab.setBackgroundResource(index == 2 ? R.drawable.beauty_type_selected : R.drawable.transparent);

        currentTab = index;
        applyCurrentProgress();
        beautyList.setAdapter(getAdapter(currentTab));
    }

    /**
     * Builds the whiten, smooth and sharpen items (idx 2, 1 and 8), fills in their default
     * progress, and starts the slider at the first item's value, 50 for whiten.
     */
    public void initItems(View root){
        ArrayList<BeautyItem> items =  new ArrayList<>();
        items.add(new BeautyItem("美白",2, R.drawable.beauty_whiten_unselected, R.drawable.beauty_whiten_selected));
        items.add(new BeautyItem("磨皮",1, R.drawable.beauty_smooth_unselected, R.drawable.beauty_smooth_selected));
        items.add(new BeautyItem("锐化",8, R.drawable.beauty_dehighlight_unselected, R.drawable.beauty_dehighlight_selected));

        items = applyDefaults(items);
        BeautyItem item = (BeautyItem) items.get(0);
        progressBar.getSeekBar().setProgress(item.getProgress());
        progressBar.setIndicatorValue(item.getProgress());

        adapter = new BeautyItemAdapter(items,context);
        bindAdapterClick(adapter);
    }

    /**
     * These values equal what the slider formulas give for the default levels: smooth level 20
     * gives step 20 / 100 * 15 + 1 = 4, sharpen level 10 gives 0.2 and whiten level 50 gives 0.5.
     */
    public void applyDefaultBeauty(){
        if(zegoRoom ==null){return;}

        zegoRoom.enableBeautifying(15);
        zegoRoom.setPolishStep(4f);
        zegoRoom.setSharpenFactor(0.2f);
        zegoRoom.setWhitenFactor(0.5f);


    }

    /**
     * Requires every item's idx to be a valid index into defaultLevels (0 to 8). Skin items are
     * converted from a signed level to slider progress; the other items keep the scaled value, so
     * 0.5 becomes 50.
     */
    public ArrayList<BeautyItem> applyDefaults(ArrayList<BeautyItem> items){
        BeautyItem item;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ){
            item = (BeautyItem) iterator.next();
            int progress = (int)(defaultLevels[item.getIdx()] * 100);
            if(isSkinItem( item.getIdx())){
                progress  = toProgress(progress,true);
            }
            item.setProgress(progress);

        }
        return items;
    }

    /**
     * Maps a signed level in -100..100 to slider progress 0..100 after clamping: level 50 gives
     * 75, -100 gives 0, and 150 clamps to 100 and gives 100.
     */
    public static int toProgress(int level,boolean isSkinType){
        if(!isSkinType)return  level;
        if(level <= -100){level = -100;}
        if(level >= 100 ){level = 100;}

        return (level + 100) / 2;
    }
    /**
     * Inverse of toProgress for skin items: progress 75 gives 50 and progress 0 gives -100;
     * non-skin values pass through unchanged.
     */
    public static int toLevel(int progress, boolean isSkinType){
        if (!isSkinType){
            return  progress;
        }

        // 超出 0-100 的进度按 0 处理
        if (progress < 0 || progress > 100){
            return 0;
        }
        return progress * 2 - 100;
    }



    /**
     * Skin items are those with idx 11 to 15 inclusive; the slider listener repeats this range
     * inline.
     */
    public boolean isSkinItem(int index){
        return (index >= 11 && index <=15);
    }

}
