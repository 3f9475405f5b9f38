/*
 * Pairs a pkid string with an AlertDialog reference and holds no logic. Unlike most beans here, it
 * is not Serializable.
 */
package com.ixvavel.sixninexiu.bean;

import android.app.AlertDialog;

public class PkRecordBean {
    private AlertDialog alertdialog;
    private String pkid;

    public AlertDialog getAlertdialog() {
        return alertdialog;
    }

    public String getPkid() {
        return pkid;
    }

    public void setAlertdialog(AlertDialog alertdialog) {
        this.alertdialog = alertdialog;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }
}
