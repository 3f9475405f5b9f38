/*
 * Stateless checks of a username and password pair that return 200 on success or a
 * LoginErrorHelper code. Each check tests emptiness first, then a username length of 4–16, then
 * the password, so only the first failure is reported. They differ in the password range and in an
 * extra first-character rule.
 */
package com.ixvavel.sixninexiu.login;

import android.annotation.SuppressLint;
import android.text.TextUtils;

/**
 * 登录/注册输入校验工具类。
 * 统一管理用户名、密码长度校验逻辑。
 */
@SuppressLint({ "InlinedApi" })
public class LoginInputValidator {

    /**
     * 校验用户名和密码长度。
     *
     * @return {@link LoginErrorHelper#INPUT_EMPTY} 字段为空；
     *         {@link LoginErrorHelper#USERNAME_LENGTH_INVALID} 用户名非 4-16 位；
     *         {@link LoginErrorHelper#PASSWORD_LENGTH_INVALID} 密码非 4-16 位；
     *         200 校验通过
     */
    public static int checkAccountLength(String username, String password) {
        // TextUtils.isEmpty covers null, so a null field yields INPUT_EMPTY rather than an
        // exception.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (username.length() >= 4 && username.length() <= 16) {
                if (password.length() >= 4 && password.length() <= 16) {
                    return 200;
                }
                return LoginErrorHelper.PASSWORD_LENGTH_INVALID;
            }
            return LoginErrorHelper.USERNAME_LENGTH_INVALID;
        }
        return LoginErrorHelper.INPUT_EMPTY;
    }

    public static int checkUsernameFormat(String username, String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (username.length() >= 4 && username.length() <= 16) {
                if (password.length() >= 4 && password.length() <= 16) {
                    // 用户名不能以数字开头
                    try {
                        // parseInt on the first character succeeds only for a digit, so "1abc"
                        // returns USERNAME_LENGTH_INVALID while "a123" throws and reaches the
                        // success return in the catch.
                        Integer.parseInt(username.substring(0, 1));
                        return LoginErrorHelper.USERNAME_LENGTH_INVALID;
                    } catch (Exception e) {
                        return 200;
                    }
                }
                return LoginErrorHelper.PASSWORD_LENGTH_INVALID;
            }
            return LoginErrorHelper.USERNAME_LENGTH_INVALID;
        }
        return LoginErrorHelper.INPUT_EMPTY;
    }

    public static int checkPasswordLength(String username, String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (username.length() >= 4 && username.length() <= 16) {
                // Passwords here need 6–20 characters, so a 5-character password passes
                // checkAccountLength but fails this check.
                if (password.length() >= 6 && password.length() <= 20) {
                    return 200;
                }
                return LoginErrorHelper.PASSWORD_LENGTH_INVALID;
            }
            return LoginErrorHelper.USERNAME_LENGTH_INVALID;
        }
        return LoginErrorHelper.INPUT_EMPTY;
    }
}
