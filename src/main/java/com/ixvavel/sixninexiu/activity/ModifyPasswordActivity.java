package com.ixvavel.sixninexiu.activity;

/**
 * 修改密码: 与一键登录后的设置密码同一流程 (新密码 + 确认, user/setPassword)。
 */
public class ModifyPasswordActivity extends OneKeyConfirmPasswordActivity {
}
