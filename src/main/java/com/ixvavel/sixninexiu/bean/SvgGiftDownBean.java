/*
 * Response bean extending BaseResultInfo. Its data holds two lists of gift records: giftList of
 * GiftListBean and svgaList of SvgaListBean. The two record classes declare the same string
 * fields, getters and setters, so a record is read the same way from either list, as in
 * getData().getSvgaList().get(0).getPrice(). Both are non-static inner classes of DataBean, which
 * is itself a non-static inner class, so each record keeps references to its enclosing DataBean
 * and SvgGiftDownBean.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class SvgGiftDownBean extends BaseResultInfo implements Serializable {


        /**
         * The only field this class adds to BaseResultInfo. getData returns null until setData
         * runs, and walking the lists before that throws NullPointerException.
         */
        private DataBean data;

       public DataBean getData() {
        return data;
       }

       public void setData(DataBean data) {
        this.data = data;
       }

       /**
        * Non-static inner class, so plain construction needs an enclosing instance, as in
        * outer.new DataBean(). Serializing a DataBean also serializes the SvgGiftDownBean it
        * belongs to.
        */
       public class DataBean implements Serializable {
        /**
         * Two lists with the same element layout. Nothing here ties an entry in one list to an
         * entry in the other, so a given gid can appear in either list or both.
         */
        private List<GiftListBean> giftList;
        private List<SvgaListBean> svgaList;

        /**
         * Returns the stored list reference itself, so changes the caller makes to it show up in
         * this bean; getSvgaList behaves the same way.
         */
        public List<GiftListBean> getGiftList() {
            return giftList;
           }

        public List<SvgaListBean> getSvgaList() {
            return svgaList;
               }

        /**
         * Stores the caller's list without copying, so later changes to that list show through
         * getGiftList; setSvgaList does the same.
         */
        public void setGiftList(List<GiftListBean> giftList) {
               this.giftList = giftList;
              }

        public void setSvgaList(List<SvgaListBean> svgaList) {
               this.svgaList = svgaList;
              }

        /**
         * Every field in this class is a String. The numeric values in the sample below, such as
         * price 1 and profit 0.1, arrive as text and must be parsed before any arithmetic.
         */
        public class GiftListBean implements Serializable {
        /**
            * addtime :
            * desc :比心
            * gid : 1
            * isshow : 0
            * issvg : 0
            * name :比心
            * newtab :
            * position :
            * price : 1
            * profit : 0.1
            * quantity :
            * restype : 0
            * show_time :
            * sort :
            * streamer_level : 1
            * streamer_num : 0
            * tab : 性感
            * target : 0
            * type : 0
            * updatetime :
            * usemeans : 2
            */

        private String addtime;
        private String desc;
        /**
         * gid is a String even though the sample value is 1, so matching gifts by id uses equals,
         * not ==.
         */
        private String gid;
        /**
         * isshow and issvg are stored as strings such as "0", so a flag test compares text, for
         * example "0".equals(getIssvg()), not an int.
         */
        private String isshow;
        private String issvg;
        private String name;
        private String newtab;
        private String position;
        /**
         * price and profit are decimal-looking strings. With price "1" and profit "0.1",
         * Double.parseDouble gives 1.0 and 0.1, and sums or products must use those parsed values.
         */
        private String price;
        private String profit;
        private String quantity;
        private String restype;
        private String show_time;
        private String sort;
        /**
         * streamer_level and streamer_num follow the same rule: sample values 1 and 0 arrive as
         * "1" and "0" and need Integer.parseInt before any numeric comparison.
         */
        private String streamer_level;
        private String streamer_num;
        private String tab;
        private String target;
        /**
         * type, target, restype and usemeans are code-like strings ("0" and "2" in the sample)
         * with no meaning defined in this class, so they are compared as text.
         */
        private String type;
        private String updatetime;
        private String usemeans;

        /**
         * Every getter in this class returns its field as stored, with no parsing or defaulting,
         * so an unset field comes back null.
         */
        public String getAddtime() {
            return addtime;
            }

        public String getDesc() {
            return desc;
            }

        public String getGid() {
            return gid;
            }

        public String getIsshow() {
            return isshow;
            }

        public String getIssvg() {
            return issvg;
            }

        public String getName() {
            return name;
            }

        public String getNewtab() {
            return newtab;
            }

        public String getPosition() {
            return position;
            }

        public String getPrice() {
            return price;
            }

        public String getProfit() {
            return profit;
            }

        public String getQuantity() {
            return quantity;
            }

        public String getRestype() {
            return restype;
            }

        public String getShow_time() {
            return show_time;
            }

        public String getSort() {
            return sort;
            }

        public String getStreamer_level() {
            return streamer_level;
            }

        public String getStreamer_num() {
            return streamer_num;
            }

        public String getTab() {
            return tab;
            }

        public String getTarget() {
            return target;
            }

        public String getType() {
            return type;
            }

        public String getUpdatetime() {
            return updatetime;
            }

        public String getUsemeans() {
            return usemeans;
            }

        /**
         * Every setter stores its value unchanged; nothing checks that the numeric fields actually
         * hold numbers.
         */
        public void setAddtime(String addtime) {
            this.addtime = addtime;
           }

        public void setDesc(String desc) {
            this.desc = desc;
           }

        public void setGid(String gid) {
            this.gid = gid;
           }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
           }

        public void setIssvg(String issvg) {
            this.issvg = issvg;
           }

        public void setName(String name) {
            this.name = name;
           }

        public void setNewtab(String newtab) {
            this.newtab = newtab;
           }

        public void setPosition(String position) {
            this.position = position;
           }

        public void setPrice(String price) {
            this.price = price;
           }

        public void setProfit(String profit) {
            this.profit = profit;
           }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
           }

        public void setRestype(String restype) {
            this.restype = restype;
           }

        public void setShow_time(String show_time) {
            this.show_time = show_time;
           }

        public void setSort(String sort) {
            this.sort = sort;
           }

        public void setStreamer_level(String streamer_level) {
            this.streamer_level = streamer_level;
           }

        public void setStreamer_num(String streamer_num) {
            this.streamer_num = streamer_num;
           }

        public void setTab(String tab) {
            this.tab = tab;
           }

        public void setTarget(String target) {
            this.target = target;
           }

        public void setType(String type) {
            this.type = type;
           }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
           }

        public void setUsemeans(String usemeans) {
            this.usemeans = usemeans;
           }
           }

        /**
         * Same fields, sample and accessors as GiftListBean, but a distinct type. A list of
         * GiftListBean cannot be assigned to svgaList without copying each entry into a new
         * SvgaListBean.
         */
        public class SvgaListBean implements Serializable {
        /**
            * addtime :
            * desc :比心
            * gid : 1
            * isshow : 0
            * issvg : 0
            * name :比心
            * newtab :
            * position :
            * price : 1
            * profit : 0.1
            * quantity :
            * restype : 0
            * show_time :
            * sort :
            * streamer_level : 1
            * streamer_num : 0
            * tab : 性感
            * target : 0
            * type : 0
            * updatetime :
            * usemeans : 2
            */

        private String addtime;
        /**
         * The fields match GiftListBean one for one, including price and profit kept as strings,
         * so the same parsing rules apply here.
         */
        private String desc;
        private String gid;
        private String isshow;
        private String issvg;
        private String name;
        private String newtab;
        private String position;
        private String price;
        private String profit;
        private String quantity;
        private String restype;
        private String show_time;
        private String sort;
        private String streamer_level;
        private String streamer_num;
        private String tab;
        private String target;
        /**
         * As in GiftListBean, type and the other code-like fields are plain text and are compared
         * with equals.
         */
        private String type;
        private String updatetime;
        private String usemeans;

        /**
         * Getters return fields as stored, and an unset field reads as null.
         */
        public String getAddtime() {
            return addtime;
            }

        public String getDesc() {
            return desc;
            }

        public String getGid() {
            return gid;
            }

        public String getIsshow() {
            return isshow;
            }

        public String getIssvg() {
            return issvg;
            }

        public String getName() {
            return name;
            }

        public String getNewtab() {
            return newtab;
            }

        public String getPosition() {
            return position;
            }

        public String getPrice() {
            return price;
            }

        public String getProfit() {
            return profit;
            }

        public String getQuantity() {
            return quantity;
            }

        public String getRestype() {
            return restype;
            }

        public String getShow_time() {
            return show_time;
            }

        public String getSort() {
            return sort;
            }

        public String getStreamer_level() {
            return streamer_level;
            }

        public String getStreamer_num() {
            return streamer_num;
            }

        public String getTab() {
            return tab;
            }

        public String getTarget() {
            return target;
            }

        public String getType() {
            return type;
            }

        public String getUpdatetime() {
            return updatetime;
            }

        public String getUsemeans() {
            return usemeans;
            }

        /**
         * Setters store values unchanged, with no validation.
         */
        public void setAddtime(String addtime) {
            this.addtime = addtime;
           }

        public void setDesc(String desc) {
            this.desc = desc;
           }

        public void setGid(String gid) {
            this.gid = gid;
           }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
           }

        public void setIssvg(String issvg) {
            this.issvg = issvg;
           }

        public void setName(String name) {
            this.name = name;
           }

        public void setNewtab(String newtab) {
            this.newtab = newtab;
           }

        public void setPosition(String position) {
            this.position = position;
           }

        public void setPrice(String price) {
            this.price = price;
           }

        public void setProfit(String profit) {
            this.profit = profit;
           }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
           }

        public void setRestype(String restype) {
            this.restype = restype;
           }

        public void setShow_time(String show_time) {
            this.show_time = show_time;
           }

        public void setSort(String sort) {
            this.sort = sort;
           }

        public void setStreamer_level(String streamer_level) {
            this.streamer_level = streamer_level;
           }

        public void setStreamer_num(String streamer_num) {
            this.streamer_num = streamer_num;
           }

        public void setTab(String tab) {
            this.tab = tab;
           }

        public void setTarget(String target) {
            this.target = target;
           }

        public void setType(String type) {
            this.type = type;
           }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
           }

        public void setUsemeans(String usemeans) {
            this.usemeans = usemeans;
           }
           }
       }
}
