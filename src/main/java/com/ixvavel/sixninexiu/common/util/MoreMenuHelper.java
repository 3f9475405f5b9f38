/*
 * Builds the app's list dialogs for short videos, dynamics and other users' pages, and starts the
 * screens they lead to. Each menu is a plain AlertDialog item list in which the clicked index
 * picks the action. Report items start ReportActivity with the extras reportTag, reportUid and
 * reportRid, which name what is reported. One shared instance comes from getInstance. The showMenu
 * overloads serve three callers: a dynamic's report menu, publishing a dynamic, and publishing a
 * video, which only shows a toast.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.fragment.DynamicPublishFragment;

/**
 * The "more" menus of a short video and a dynamic: the owner may delete or download the video,
 * anyone else may report the video's author or the dynamic.
 */
public class MoreMenuHelper {
    /**
     * Created by getInstance on first use; the helper keeps no per-call state, so one object
     * serves every caller.
     */
    private static MoreMenuHelper instance;

    /** What the owner's menu of a short video can do. */
    public interface VideoMenuCallback {
        void deleteVideo();

        void downloadVideo();
    }

    public static MoreMenuHelper getInstance() {
        if (instance == null) {
            instance = new MoreMenuHelper();
        }
        return instance;
    }

    public void showOwnerMenu(View anchor, Activity activity, final VideoMenuCallback fragment) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.menu_delete), activity.getString(R.string.menu_download)},
                        (dialog, which) -> {
                            // Item 0 deletes and any other index downloads, so the order of the
                            // item labels must match these calls.
                            if (which == 0) {
                                fragment.deleteVideo();
                            } else {
                                fragment.downloadVideo();
                            }
                        })
                .show();
    }

    public void showUserMenu(View anchor, final Activity activity, final long uid) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.menu_report)}, (dialog, which) -> {
                    Intent intent = new Intent(activity, ReportActivity.class);
                    // The uid goes out as a string extra, e.g. 10086 becomes "10086"; this menu
                    // sets no reportTag.
                    intent.putExtra("reportUid", String.valueOf(uid));
                    activity.startActivity(intent);
                })
                .show();
    }

    /** type is the menu's source; a dynamic's menu reports the dynamic (reportTag 0, as its detail page does). */
    public void showMenu(final Activity activity, int type, final Dynamic dynamic) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.menu_report)}, (dialog, which) -> {
                    Intent intent = new Intent(activity, ReportActivity.class);
                    intent.putExtra("reportTag", 0);
                    // The dynamic's id goes as reportRid in string form; no reportUid is sent for
                    // a dynamic.
                    intent.putExtra("reportRid", String.valueOf(dynamic.getDynamicid()));
                    activity.startActivity(intent);
                })
                .show();
    }


    /** ZodiacActivity 在前台时为 true。 */
    public static boolean zodiacActivityShown = false;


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
                    // Index 1, the cancel item, only closes the dialog.
                    if (which == 0) {
                        Intent intent = new Intent(activity, ReportActivity.class);
                        // An anchor is reported with tag 0 and anyone else with 1; uid and rid are
                        // passed exactly as the caller gave them.
                        intent.putExtra("reportTag", isAnchor ? 0 : 1);
                        intent.putExtra("reportUid", uid);
                        intent.putExtra("reportRid", rid);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
