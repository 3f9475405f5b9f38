package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * The noble shop's price list: the guard kinds and the purchase terms of the normal and the
 * higher guards.
 */
public class NobelInfo {
    public Data data;

    public static class Data {
        public List<Nobel> guardlist;
        public List<Nobel> nbuytimelist;
        public List<Nobel> hbuytimelist;
    }
}
