package com.ixvavel.sixninexiu.bean;

/**
 * Reply of the video comment list: code, message and one comment page.
 */
public class AnchorViedoCommentDatas extends BaseResultInfo {
    private AnchorViedoCommentData data;

    public AnchorViedoCommentData getData() {
        return data;
    }

    public void setData(AnchorViedoCommentData data) {
        this.data = data;
    }
}
