/*
 * Fragment that shows a face (emoji) panel for an EditText owned by the host screen. onCreateView
 * inflates the panel, binds its views and builds paged grids of face icons. It then wires
 * InputPanelBuilder with the face panel, the EditText and the switch button, and fills the view
 * pager with an EmotionFragment. Tapping a grid cell either inserts a face token at the cursor or
 * deletes backwards, and a delete removes a whole token at once.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ExtendedEmojiPageAdapter;
import com.ixvavel.sixninexiu.adapter.FragmentListPagerAdapter;
import com.ixvavel.sixninexiu.adapter.ViewListPagerAdapterAlt;
import com.ixvavel.sixninexiu.view.EmotionFragment;
import com.ixvavel.sixninexiu.view.NoHorizontalScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Face panel attached to an outside EditText. setActivity and setEditText must both be called
 * before attachTo, because attachTo and the face grids use them; onCreateView takes the activity
 * from the host again. activity is cleared in onDetach.
 */
public class KeyboardHelper extends Fragment implements View.OnClickListener {

    private FragmentActivity activity;
    private EditText editText;


    List<Fragment> fragments = new ArrayList<>();

    /**
     * Built anew in each onCreateView; links the face panel, the EditText and the switch button.
     */
    private InputPanelBuilder keyboardHelper;
    private LinearLayout accessoryPanel;
    private LinearLayout faceView;

    private ImageView switchInputButton;

    private TextFormatter emojiManager;
    private String[] emojiNames;
    private ArrayList<View> facePages = new ArrayList<>();
    private View rootView;
    private ViewListPagerAdapterAlt pagerAdapter;
    private boolean pagersReady = false;
    private NoHorizontalScrollerViewPager viewPager;

    // Removes a whole "[name] " face token when the cursor sits right after one, otherwise one character
    private void deleteBeforeCursor() {
        int index = editText.getSelectionStart();
        if (index > 0) {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                String beforeCursor = text.substring(0, index);
                int left = beforeCursor.lastIndexOf("[");
                // lastIndexOf returns -1 when nothing is found, so right equals 1 exactly when no
                // "] " comes before the cursor. Example: in "ab[smile] " with the cursor at 10,
                // left is 2 and right is 8 + 2 = 10; right is not below index, so range 2..10, the
                // whole token, is removed. With one more character typed after the token, right
                // stays 10 while index becomes 11, so only that character is removed.
                int right = beforeCursor.lastIndexOf("] ") + 2;
                if (left != -1 && right != 1) {
                    if (right < index) {
                        editText.getEditableText()
                                .delete(index - 1, index);
                    } else {
                        editText.getEditableText()
                                .delete(left, index);
                    }
                } else {
                    // Here beforeCursor.length() equals index, so exactly one character before the cursor
                    // is removed.
                    editText.getEditableText()
                            .delete(beforeCursor.length() - 1, index);
                }
            }
        }
    }

    private void setupPagers() {
        setupViewPager();
    }

    private void initFaceGrids() {
        emojiManager = TextFormatter.getInstance();
        emojiNames = emojiManager.getLiveFaceTexts();

        // Rounds up to whole pages of 20 cells: 45 faces give 2 full pages plus 1, so 3 pages,
        // while 40 faces give exactly 2.
        int pageNum = (IxvaVelApiUrls.LiveFaceResourcesFirst.length % 20 == 0)
                ? (IxvaVelApiUrls.LiveFaceResourcesFirst.length / 20)
                : (IxvaVelApiUrls.LiveFaceResourcesFirst.length / 20) + 1;

        for (int i = 0; i < pageNum; i++) {
            GridView gView = (GridView) View
                    .inflate(activity, R.layout.live_room_face_gridview, null);
            gView.setAdapter(new ExtendedEmojiPageAdapter(activity, i, false));
            gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (CommonUtils.isTapThrottled600()) {
                        return;
                    }
                    // the last cell of each page is the delete key
                    if (position == parent.getAdapter().getCount() - 1) {
                        deleteBeforeCursor();
                    } else {
                        // The item id is used directly as an index into emojiNames, so the adapter
                        // for page i must return ids that index the full face list, not positions
                        // within that page.
                        long itemId = parent.getAdapter().getItemId(position);
                        insertEmoji((int) itemId);
                    }
                }
            });
            facePages.add(gView);
        }
        pagerAdapter = new ViewListPagerAdapterAlt(facePages);
    }

    private void setupViewPager() {
        EmotionFragment emotionFragment = new EmotionFragment();
        fragments.add(emotionFragment);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * Must run after the rootView field is set, because viewPager is looked up through the field
     * rather than the parameter; onCreateView assigns the field just before calling this.
     * initFaceGrids also needs activity to be set already.
     */
    private void bindViews(View rootView) {
        accessoryPanel = (LinearLayout) rootView.findViewById(R.id.keyboard_accessory_panel_framelayout);
        switchInputButton = (ImageView) rootView.findViewById(R.id.swich_input_btn);
        faceView = (LinearLayout) rootView.findViewById(R.id.ll_faceView);
        viewPager = (NoHorizontalScrollerViewPager) this.rootView.findViewById(R.id.vp_emotionview_layout);

        initFaceGrids();
    }

    private void insertEmoji(int index) {

        Editable editable = editText.getText();

        // The limit covers the existing text plus the face name; the space added on insert is not
        // counted. With 140 characters and a 6-character name the sum is 146, so the face goes in;
        // with 146 characters the sum would be 152, and the toast is shown instead.
        if (editable.toString().length() + emojiNames[index].length() <= 150) {
            // Inserts at the selection start, so any selected text stays in place rather than
            // being replaced.
            editable.insert(editText.getSelectionStart(), emojiManager.replaceLiveFaces(emojiNames[index] + " "));

        } else {
            ToastUtils.showToast(activity, "剩余字数不足输入一个表情！");
        }
    }

    /**
     * Needs setActivity to have been called. commitAllowingStateLoss lets the transaction go
     * through even after the host has saved its state, but such a commit can be lost when the
     * state is restored.
     */
    public KeyboardHelper attachTo(@IdRes int id) {

        activity.getSupportFragmentManager().beginTransaction().replace(id, this).commitAllowingStateLoss();
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host is the activity attachTo used; a helper the system restored (rotation, process
        // restore) had no setActivity call, and the page replaces it with a new one.
        activity = requireActivity();
        rootView = inflater.inflate(R.layout.fragment_keybord_accessory_panal, container, false);
        bindViews(rootView);

        // editText must already be set, because the same view serves as both the panel's input
        // view and its edit text.
        keyboardHelper = InputPanelBuilder.create(activity)
                .setFacePanel(faceView)
                .setInputView(editText)
                .setEditText(editText)
                .setSwitchButton(switchInputButton)
                .build();
        setupPagers();
        // getActivity here returns the same host that was just stored in activity.
        EmoticonInputHelper.getInstance(getActivity()).init(editText);
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public KeyboardHelper setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public KeyboardHelper setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }
}
