/*
 * Response wrapper that adds a single CeremonyBean payload to the fields inherited from
 * BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class CeremonyDataBean extends BaseResultInfo implements Serializable {

    private CeremonyBean data;

    public CeremonyBean getData() {
        return data;
    }

    public void setData(CeremonyBean data) {
        this.data = data;
    }
}
