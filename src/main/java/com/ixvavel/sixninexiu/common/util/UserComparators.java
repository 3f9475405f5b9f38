/*
 * Orders UserBase objects by weight, highest first, through one shared comparator that is created
 * on the first getInstance call.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.Comparator;

public class UserComparators implements Comparator<UserBase> {

    private static UserComparators instance;

    private UserComparators(){

    }

    public static UserComparators getInstance(){
        if(instance==null){
            instance = new UserComparators();
        }
        return instance;
    }

    /** 按权重从高到低排序 */
    @Override
    public int compare(UserBase o1, UserBase o2) {

        // Equal weights give 0, so a stable sort such as List.sort leaves users of equal weight in
        // their existing order.
        if (o1.getWeight() > o2.getWeight())
        {
            return -1;
        }
        else if (o1.getWeight() < o2.getWeight())
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

}
