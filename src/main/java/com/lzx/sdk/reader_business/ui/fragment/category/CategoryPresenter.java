/*
 * Fetches every category group from the server, orders the male and female lists by count from
 * highest to lowest, and passes them to the view. The view also receives the cartoon list and the
 * whole response data. A result that arrives after canInvokingAct turns false is dropped, and a
 * failure shows a toast with the error code and message.
 */
package com.lzx.sdk.reader_business.ui.fragment.category;

import android.widget.Toast;

import com.lzx.sdk.reader_business.entity.Category;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.NovelCategorListRes;
import com.lzx.sdk.reader_business.ui.mvp.BasePresenterImpl;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryPresenter extends BasePresenterImpl<CategoryContract.View> implements CategoryContract.Presenter {

    @Override
    public void requesData() {
        RequestFormat format = new RequestFormat();
        // formatGet(null) sends the request with no extra parameters.
        TbHttpUtils.getHttpApi().postFormData(ZXApi.get_getAllClassIfy,format.formatGet(null)
                ,new ZXHttpResponse<NovelCategorListRes>() {
            @Override
            public void onSuccess(NovelCategorListRes result) {
                if(!canInvokingAct)
                    return;
                List<Category> man = result.getData().getMan();
                List<Category> woman = result.getData().getWoman();
                // Equal counts compare as 0, keeping the Comparator contract.
                Collections.sort(man, new Comparator<Category>() {
                    @Override
                    public int compare(Category o1, Category o2) {
                        int c = o1.getCount();
                        if(o2.getCount() > c){
                            return 1;
                        }
                        return o2.getCount() < c ? -1 : 0;
                    }
                });
                // Same ordering, highest count first, for the female list.
                Collections.sort(woman, new Comparator<Category>() {
                    @Override
                    public int compare(Category o1, Category o2) {
                        int c = o1.getCount();
                        if(o2.getCount() > c){
                            return 1;
                        }
                        return o2.getCount() < c ? -1 : 0;
                    }
                });
                // The cartoon list is passed on as received, unsorted.
                mView.refreshView(man, woman, result.getData().getCartoon(),result.getData());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(getContext(), String.format("EC:%s mg: %s", errorCode, errorMsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
