package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.fragment.DynamicPublishFragment;

/**
 * 个人主页的菜单: 发布入口与对他人的举报入口。
 */
public class MoreMenuHelper {

    /** ZodiacActivity 在前台时为 true。 */
    public static boolean zodiacActivityShown = false;

    private static final MoreMenuHelper instance = new MoreMenuHelper();

    public static MoreMenuHelper getInstance() {
        return instance;
    }

    /** 发布动态。 */
    public void showMenu(Activity activity) {
        SubPageActivity.start(activity, null, DynamicPublishFragment.class);
    }

    /** 发布视频: 本机没有录制能力, 只提示。 */
    public void showMenu(Activity activity, int requestCode) {
        ToastUtils.showToast(activity, "当前设备不支持录制视频");
    }

    /** 他人主页的更多菜单: 举报 (主播 reportTag 0, 其他 1)。 */
    public void showForAnchor(final Activity activity, final boolean isAnchor, final String rid, final String uid) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"举报", "取消"}, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(activity, ReportActivity.class);
                        intent.putExtra("reportTag", isAnchor ? 0 : 1);
                        intent.putExtra("reportUid", uid);
                        intent.putExtra("reportRid", rid);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
