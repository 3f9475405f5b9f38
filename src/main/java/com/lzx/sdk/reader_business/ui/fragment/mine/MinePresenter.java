/*
 * Decides what happens when the mine screen asks about the user. For a verified user it either
 * opens the requested activity or, with no target, resolves the uid, fetches the user info and
 * pushes it back to the view. An unverified user who asks to navigate sees a login dialog, while
 * an unverified refresh does nothing. The UserRegistrar is created on first use and reused
 * afterwards.
 */
package com.lzx.sdk.reader_business.ui.fragment.mine;

import android.content.Intent;

import com.lzx.sdk.route.RegisterCallback;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.route.LoginDialogListener;
import com.lzx.sdk.util.UserInfoManager;
import com.lzx.sdk.util.UserInfoCallback;
import com.lzx.sdk.reader_business.entity.UserInfo;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;

public class MinePresenter extends BasePresenterImpl<MineContract.View> implements MineContract.Presenter {
    /**
     * Created lazily in checkUserPremission and kept for later calls.
     */
    private UserRegistrar clientAuthorizeUtils;

    @Override
    public void checkUserPremission(final Class toJump) {
        if (clientAuthorizeUtils == null) {
            clientAuthorizeUtils = UserRegistrar.create();
        }
        if (clientAuthorizeUtils.isRealPerson()) {
            if (toJump != null) {
                mView.getContext().startActivity(new Intent(mView.getContext(), toJump));
            } else {
                // Two asynchronous steps run here, first the uid and then the info fetch in
                // UpdateUserInfo; a failure or missing permission ends the chain without feedback.
                clientAuthorizeUtils.requestUid(new RegisterCallback() {
                    @Override
                    public void onSuccess(String uid) {
                        UpdateUserInfo(uid);
                    }

                    @Override
                    public void onFailed(String errorMsg) {

                    }

                    @Override
                    public void onPermissionMissing() {

                    }
                });
            }
        } else {
            if (toJump != null) {
                clientAuthorizeUtils.showLoginDialog(mView.getContext(), new LoginDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                });
            }
        }

    }

    private void UpdateUserInfo(String uid) {
        UserInfoManager.getInstance().fetchUserInfo(uid, new UserInfoCallback() {
            @Override
            public void success(UserInfo userInfo) {
                // The fetch completes asynchronously, so the view is touched only while
                // canInvokingAct is set.
                if (canInvokingAct) {
                    mView.refreshView(userInfo);
                }
            }

            @Override
            public void failed(String err) {

            }
        });
    }

}
