/*
 * Holds the single-method callback interfaces through which request code hands parsed server
 * results back to its caller. The class has no state or logic. Each nested interface fixes one
 * delivery shape, usually a result bean plus an extra value such as a page number, a status code,
 * a list position or a boolean flag. Four of them (RemindCallback, PkResultListener,
 * AcceptCallback and DataCallback) name their method getData instead of onResult, so an
 * implementer must match that name.
 */
package com.ixvavel.sixninexiu.common.util.advertise;

import com.ixvavel.sixninexiu.bean.ActivitiesResult;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorDetailResult;
import com.ixvavel.sixninexiu.bean.AnchorFanListBean;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoDatas;
import com.ixvavel.sixninexiu.bean.BadgesResult;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.bean.FamilyDetailResulyInfo;
import com.ixvavel.sixninexiu.bean.FamilyHallResultInfo;
import com.ixvavel.sixninexiu.bean.FamilyHonouyBean;
import com.ixvavel.sixninexiu.bean.FamilyRank;
import com.ixvavel.sixninexiu.bean.FriendLimitBean;
import com.ixvavel.sixninexiu.bean.FriendListDataBean;
import com.ixvavel.sixninexiu.bean.InitRemindInfo;
import com.ixvavel.sixninexiu.bean.MBLive3V3DataInfo;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.MbLiveScoreDataBean;
import com.ixvavel.sixninexiu.bean.MicroVideoAttentionBean;
import com.ixvavel.sixninexiu.bean.MicroVideoRecommendBean;
import com.ixvavel.sixninexiu.bean.OldUserBean;
import com.ixvavel.sixninexiu.bean.PersonalInfoResult;
import com.ixvavel.sixninexiu.bean.RankingAnchorBean;
import com.ixvavel.sixninexiu.bean.S8PKCareerBean;
import com.ixvavel.sixninexiu.bean.SearchFriendDataBean;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.bean.UploadTokenResult;

import java.util.List;

/**
 * 接口回调统一管理
 */
public class ApiCallbacks {

    /**
     * The page value travels with the result, so the receiver does not have to track which page it
     * asked for.
     */
    public interface DynamicResultCallback {
        void onResult(DynamicResultInfo resultInfo, int page);
    }

    public interface SingleTypeResultCallback {
        void onResult(SingleTypeResultInfo typeResultInfo, int page);
    }

    public interface ActivitiesCallback {
        void onResult(ActivitiesResult activitiesResult, int page);
    }

    public interface FamilyHallCallback {
        void onResult(FamilyHallResultInfo hallResultInfo, int page);
    }

    /**
     * Carries only an index, with no result object.
     */
    public interface ListenerCallback {
        void onResult(int index);
    }

    public interface AdvertiseListCallback {
        void onResult(List<AdvertiseInfo> list);
    }

    public interface AnchorListCallback {
        void onResult(List<AnchorInfo> list);
    }

    public interface SearchFriendCallback {
        void onResult(SearchFriendDataBean dataBean);
    }

    public interface FriendListCallback {
        void onResult(FriendListDataBean dataBean);
    }

    public interface RemindCallback {
        void getData(InitRemindInfo info);
    }

    public interface PkResultListener {
        void getData(int pk, String rid);
    }


    public interface AcceptCallback {
        void getData(int code, String msg);
    }

    /**
     * Has the same method signature as DynamicResultCallback but is a separate type, so an
     * instance of one cannot be passed where the other is expected, though a lambda can target
     * either.
     */
    public interface OnDynamicResultListener {
        void onResult(DynamicResultInfo resultInfo, int page);
    }

    public interface AnchorDetailCallback {
        void onResult(AnchorDetailResult detailResult, int code);
    }


    public interface ScoreDataCallback {
        void onResult(MbLiveScoreDataBean scoreDataBean);
    }

    public interface DataCallback {
        void getData(String msg);
    }

    /**
     * The three family callbacks and RankingAnchorCallback pair their bean with a boolean isResult
     * flag instead of a page or a code.
     */
    public interface FamilyDetailCallback {
        void onResult(FamilyDetailResulyInfo resultInfo, boolean isResult);
    }

    public interface FamilyHonourCallback {
        void onResult(FamilyHonouyBean bean, boolean isResult);
    }

    public interface FamilyRankCallback {
        void onResult(FamilyRank rank, boolean isResult);
    }

    public interface MBUserInfoCallback {
        void onResult(MBUserInfo dataBean);
    }

    /**
     * Receives the nested AnchorFanListBean.DataBean rather than the whole bean, plus an int type.
     */
    public interface FanListCallback {
        void onResult(AnchorFanListBean.DataBean dataBean, int type);
    }

    public interface RankingAnchorCallback {
        void onResult(RankingAnchorBean bean, boolean isResult);
    }

    public interface PhotoResultCallback {
        void onResult(AnchorPhotoDatas photoDatas, int page);
    }

    public interface CommentCallback {
        void onResult(CommentData CommentData);
    }

    public interface OldUserCallback {
        void onResult(OldUserBean OldUserBean);
    }

    /**
     * Like MicroVideoRecommendCallback, this passes a currentPosition back with the bean.
     */
    public interface VideoListCallback {
        void onResult(MicroVideoAttentionBean UserBean, int currentPosition);
    }

    public interface UploadTokenCallback {
        void onResult(UploadTokenResult PkUploadTokenResult);
    }

    public interface DynamicAnchorCallback {
        void onResult(DynamicAnchorInfo dynamicAnchorInfo);
    }

    public interface MicroVideoRecommendCallback {
        void onResult(MicroVideoRecommendBean videoRecommendBean, int currentPosition);
    }


    /**
     * Uses the same SoundsRoomRankInfo as MicListCallback, but here the int is a code, while
     * MicListCallback's int is a state.
     */
    public interface RankInfoCallback {
        void onResult(SoundsRoomRankInfo rankInfo, int code);
    }

    /**
     * Reports only an int code, without a result object.
     */
    public interface FollowResultListener {
        void onResult(int code);
    }

    public interface SettleCallback {
        void onResult(BaseResultInfo baseResultInfo);
    }

    public interface FriendLimitCallback {
        void onResult(FriendLimitBean bean);
    }


    public interface CareerDataListener {
        void onResult(S8PKCareerBean bean);
    }

    public interface MBLive3V3Callback {
        void onResult(MBLive3V3DataInfo info);
    }


    public interface PersonalInfoCallback {
        void onResult(PersonalInfoResult result);
    }

    public interface BadgesCallback {
        void onResult(BadgesResult badgesResult);
    }

    /** state: one of ApiRequestHelper's STATE_* (has data, empty, none, error). */
    public interface MicListCallback {
        void onResult(SoundsRoomRankInfo info, int state);
    }
}
