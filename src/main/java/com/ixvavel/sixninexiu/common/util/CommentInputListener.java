/*
 * Single-method callback that receives a Dynamic paired with a DynamicCommentSimple.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;


public  interface CommentInputListener {
        void onDynamicComment(Dynamic mDynamic, DynamicCommentSimple comment);
}
