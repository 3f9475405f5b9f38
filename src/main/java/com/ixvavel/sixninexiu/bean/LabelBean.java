/*
 * Carries a label item: id, image URL, name, type and an int video flag, plus two booleans that
 * start false. It implements IPickerViewData from the contrarywind picker library, so a picker can
 * list these items and show each one by its name.
 */
package com.ixvavel.sixninexiu.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class LabelBean implements Serializable, IPickerViewData {
    private String id;
    private String imageurl;
    private int isvideo;
    private String name;
    private String type;
    /**
     * Both booleans change only through setSelect and setLabel. Those setters drop the "is" prefix
     * that the getters keep.
     */
    private boolean isSelect;
    private boolean isLabel;

    public String getId() {
        return this.id;
    }

    public String getImageurl() {
        return this.imageurl;
    }

    public int getIsvideo() {
        return this.isvideo;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public boolean isLabel() {
        return this.isLabel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setIsvideo(int isvideo) {
        this.isvideo = isvideo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public void setLabel(boolean select) {
        this.isLabel = select;
    }

    /**
     * Returns name directly, so an item with a null name gives the picker null text.
     */
    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
