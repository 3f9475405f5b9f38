/*
 * Lets a face grid edit an EditText: tapping a cell inserts that emoticon's text at the cursor,
 * and tapping the grid's last cell deletes backwards. A backwards delete removes a whole "[...] "
 * emoticon when the cursor sits right after one. getInstance returns one shared helper. init must
 * run before the click listener fires, because it stores the EditText and loads the emoticon names
 * from TextFormatter that both paths use. The helper keeps whichever EditText was passed to init
 * last.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixvavel.sixninexiu.adapter.FaceGridAdapter;
import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * 表情输入工具
 */

public class EmoticonInputHelper {
    private static EmoticonInputHelper instance;
    private static Context context;
    private String[] emoticonNames;
    private EditText editText;
    private TextFormatter emoticonManager;

    /**
     * 删除光标前的内容：光标紧跟在 "[...] " 形式的表情内时删除整个表情，否则只删除一个字符
     */
    private void deleteEmoticonBeforeCursor() {
        int selectionStart = editText.getSelectionStart();
        if (selectionStart > 0) {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                String before = text.substring(0, selectionStart);
                // The whole emoticon from the last "[" is removed only when the text before the
                // cursor ends with "] ", since only then does endIndex equal selectionStart; e.g.
                // "ab[smile] " with the cursor at 10 gives startIndex 2 and endIndex 10 and
                // deletes 2..10, while "[a] x" with the cursor at 5 gives endIndex 4 and deletes
                // just the "x".
                int startIndex= before.lastIndexOf("[");
                int endIndex = before.lastIndexOf("] ")+2;
                // lastIndexOf returns -1 on no match, so endIndex is 1 when no "] " precedes the
                // cursor; then one character is removed, because before.length() equals
                // selectionStart.
                if(startIndex==-1||endIndex==1){
                    editText.getEditableText().delete(before.length() - 1, selectionStart);
                }
                else{
                    if (endIndex < selectionStart) {
                        editText.getEditableText().delete(selectionStart - 1, selectionStart);
                    } else {
                        editText.getEditableText().delete(startIndex, selectionStart);
                    }
                }
            }
        }
    }

    public static EmoticonInputHelper getInstance(Context c) {
        // The context is replaced on every call, even once the instance already exists.
        context = c;
        if (instance == null) {
            synchronized (EmoticonInputHelper.class) {
                if (instance == null) {
                    instance = new EmoticonInputHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化表情相关配置
     *
     * @param editText 输入框
     */
    public void init(EditText editText) {
        this.editText = editText;
        emoticonManager = TextFormatter.getInstance();
        emoticonNames = emoticonManager.getLiveFaceTexts();
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof FaceGridAdapter) {
                    FaceGridAdapter faceGridAdapter = (FaceGridAdapter) adapter;
                    // The grid's last cell acts as the delete key rather than an emoticon.
                    if (position == faceGridAdapter.getCount() - 1) {
                        deleteEmoticonBeforeCursor();
                    } else {
                        // The adapter's item is unboxed and used as the index into emoticonNames.
                        int index = (int) faceGridAdapter.getItem(position);
                        insertEmoticon(index);
                    }
                }
            }

        };

    }


    /**
     * 在光标处插入表情，总长度超过150时提示
     *
     * @param emoticonIndex 表情下标
     */
    private void insertEmoticon(int emoticonIndex) {
        Editable editable = editText.getText();
        // The 150 limit counts the raw emoticon name but not the space appended after it; e.g.
        // with 143 characters typed a 7-character name fits (150), but with 144 it is refused and
        // the toast is shown.
        if (editable.toString().length() + emoticonNames[emoticonIndex].length() <= 150) {
            int selectionStart = editText.getSelectionStart();
            editable.insert(selectionStart,
                    emoticonManager.replaceLiveFaces(emoticonNames[emoticonIndex] + " "));
        } else {
            ToastUtils.showToast(NineShowApplication.appContext,"剩余字数不足输入一个表情！");
        }
    }
}
