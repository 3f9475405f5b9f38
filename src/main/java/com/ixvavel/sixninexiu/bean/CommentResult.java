package com.ixvavel.sixninexiu.bean;

/**
 * Reply of a comment, delete or blacklist action on a dynamic: code and message only.
 */
public class CommentResult extends BaseResultInfo {
}
