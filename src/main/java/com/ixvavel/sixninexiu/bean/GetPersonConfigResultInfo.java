/*
 * Extends the reply envelope with a list of tag groups; each PersonConfigInfo pairs a group name
 * with its LabelBean tags.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * userPerson/getPersonConfig 的返回: 每组标签一项 (name 为 label、watch、eat、play、listen 或职业), list 为该组的标签。
 */
public class GetPersonConfigResultInfo extends BaseResultInfo {

    private List<PersonConfigInfo> data;

    public List<PersonConfigInfo> getData() {
        return data;
    }

    /**
     * Has getters only, so the name and list stay as they were read and are null when absent.
     */
    public static class PersonConfigInfo {
        private String name;
        private List<LabelBean> list;

        public String getName() {
            return name;
        }

        public List<LabelBean> getList() {
            return list;
        }
    }
}
