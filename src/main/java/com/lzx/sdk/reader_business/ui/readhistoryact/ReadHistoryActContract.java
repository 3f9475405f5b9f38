/*
 * Read-history MVP pair. The presenter fetches the history or clears all of it, and the view
 * redraws from the NovelHistoryBean list it is handed.
 */
package com.lzx.sdk.reader_business.ui.readhistoryact;

import com.lzx.sdk.reader_business.ui.mvp.BasePresenter;
import com.lzx.sdk.reader_business.ui.mvp.BaseView;
import com.lzx.sdk.reader_business.entity.NovelHistoryBean;
import java.util.List;

/** The ReadHistoryAct page's view and presenter. */
public class ReadHistoryActContract {

    public interface View extends BaseView {
        void refreshView(List<NovelHistoryBean> data);
    }

    public interface Presenter extends BasePresenter<View> {
        void deleteAllHistory();

        void requestHistroy();
    }
}
