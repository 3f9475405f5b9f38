/*
 * Lazily created singleton, held in a nested holder class, that hands out database sessions from
 * DaoDbHelper.
 */
package com.lzx.sdk.reader_business.utils.dbUtils;

import com.db.reader_main.gen.DaoSession;

public class GreenDaoHelpter {

    public static GreenDaoHelpter getInstance() {
        return GreenDaoHelpter.Sub.INSTANCE;
    }

    private static class Sub {
        public static final GreenDaoHelpter INSTANCE = new GreenDaoHelpter();
    }


    public DaoSession getDaoSession() {

        // Asks for a new session on every call rather than reusing a shared one.
        return DaoDbHelper.getInstance().getNewSession();
    }

}
