package com.ixvavel.sixninexiu.activity;

/**
 * 一键注册账号设置密码 (设置帐号): 与一键登录后的设置密码同一流程。
 */
public class ChangeAccountActivity extends OneKeyConfirmPasswordActivity {
}
