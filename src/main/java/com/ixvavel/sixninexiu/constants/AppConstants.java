package com.ixvavel.sixninexiu.constants;

/**
 * App-wide constants: the kinds of dialog passed to CommonUtils' confirm and remind dialogs.
 */
public class AppConstants {
    public static final int CONFIRM_DIALOG = 1;
    public static final int CONFIRM_DIALOG_TYPE = 2;
    public static final int REMIND_DIALOG_TYPE = 3;
}
