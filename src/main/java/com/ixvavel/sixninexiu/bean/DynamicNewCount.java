package com.ixvavel.sixninexiu.bean;

/**
 * Reply of the count of new dynamics from followed users: code, message and the count.
 */
public class DynamicNewCount extends BaseResultInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String count;

        public String getCount() {
            return count;
        }
    }
}
