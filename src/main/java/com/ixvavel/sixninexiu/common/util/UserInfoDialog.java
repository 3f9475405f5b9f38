/*
 * Chooses and opens the personal dialog shown when a user in a live room is tapped, all from the
 * constructor. A logged-out viewer gets a toast and the login screen instead. The choice depends
 * on whether the viewer is the room's artist, whether the tapped user is the artist, the identity
 * value "3" and the viewer's manager level. It decides whether the UserBean carries the fragment's
 * anchor info or the tapped user, and which last two integers are passed to RoomEnterManager.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserBean;
import com.ixvavel.sixninexiu.login.LoginActivity;

public class UserInfoDialog {

    public UserInfoDialog(Activity mActivity, UserBase userBase, RoomInfo roomInfo, ChatEventListener fragment) {
        RoomEnterManager helper = new RoomEnterManager(false);
        helper.setClosesOnFragmentExit(true);
        // A logged-out viewer gets LoginActivity and no dialog.
        if (NineShowApplication.currentUser == null) {
            ToastUtils.showToast(mActivity, "");
            Intent loginIntent=new Intent(mActivity,LoginActivity.class);
            mActivity.startActivity(loginIntent);
            return;
        }
        // Branches on whether the viewer is the room's artist; roomInfo is read here, so it must
        // be non-null from this point on.
        if (NineShowApplication.currentUser.getUid() == roomInfo.getArtistuid()) {
            // An artist tapping themselves, or tapping a user whose identity is "3", gets the
            // fragment's anchor info with 4, and the last value is 1 or 8 respectively; any other
            // tapped user is passed itself with 5 and 1.
            if ( roomInfo != null && roomInfo.getArtistuid() == userBase.getUid() ) {
                //主播操作主播
                RoomEnterManager.getInstance().showPersonalDialog(
                        mActivity, fragment,
                        new UserBean(fragment.getAnchorInfo(), null, roomInfo, roomInfo.getRoomType(), 4, 1));
            } else if(userBase.getIdentity().equals("3")){
                //主播点击身份为3的用户
                RoomEnterManager.getInstance().showPersonalDialog(
                        mActivity, fragment,
                        new UserBean(fragment.getAnchorInfo(), null, roomInfo, roomInfo.getRoomType(), 4, 8));
            }else {
                //主播操作其他用户
                RoomEnterManager.getInstance().showPersonalDialog(
                        mActivity, fragment,
                        new UserBean(null, userBase, roomInfo, roomInfo.getRoomType(), 5, 1));
            }
        } else if (roomInfo != null && roomInfo.getArtistuid() == userBase.getUid()) {
            //非主播操作主播
            RoomEnterManager.getInstance().showPersonalDialog(
                    mActivity, fragment,
                    new UserBean(fragment.getAnchorInfo(), null, roomInfo, roomInfo.getRoomType(), 4, NineShowApplication.currentUser.getManagerLevel() > 0 ? 2 : 3));
        } else if(TextUtils.equals(NineShowApplication.currentUser.getIdentity(), "3") ) {
            //当前用户身份为3
            RoomEnterManager.getInstance().showPersonalDialog(
                    mActivity, fragment,
                    new UserBean(null, userBase, roomInfo, roomInfo.getRoomType(), 5, 8));
        }
        //其他情况
        else {
            // For a viewer who is not the artist, tapping the artist passes the fragment's anchor
            // info with 4, while a viewer whose identity is "3" gets the tapped user with 5 and 8.
            // In the remaining cases the tapped user is passed with 5. In both the artist case and
            // this last case, the final value is 2 for a manager level above 0 and 3 otherwise.
            RoomEnterManager.getInstance().showPersonalDialog(
                    mActivity, fragment,
                    new UserBean(null, userBase, roomInfo, roomInfo.getRoomType(), 5, NineShowApplication.currentUser.getManagerLevel() > 0 ? 2 : 3));
        }
    }
}
