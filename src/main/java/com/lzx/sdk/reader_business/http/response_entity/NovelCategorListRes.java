/*
 * Response body for category lists: its data object keeps the categories in three separate lists,
 * cartoon, man and woman, each with its own getter and setter.
 */
package com.lzx.sdk.reader_business.http.response_entity;

import com.lzx.sdk.reader_business.entity.Category;
import com.lzx.sdk.reader_business.http.contact.ResponseFormat;

import java.util.List;

public class NovelCategorListRes extends ResponseFormat {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The three lists are independent, and each stays null until its own setter runs, so one group
     * can be present while another is absent.
     */
    public static class DataBean {
        private List<Category> cartoon;
        private List<Category> man;
        private List<Category> woman;

        public List<Category> getCartoon() {
            return cartoon;
        }

        public List<Category> getMan() {
            return man;
        }

        public List<Category> getWoman() {
            return woman;
        }

        public void setCartoon(List<Category> cartoon) {
            this.cartoon = cartoon;
        }

        public void setMan(List<Category> man) {
            this.man = man;
        }

        public void setWoman(List<Category> woman) {
            this.woman = woman;
        }
    }
}
