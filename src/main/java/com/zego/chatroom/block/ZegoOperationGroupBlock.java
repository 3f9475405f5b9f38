/*
 * No-argument hook with no result; one method, so a lambda fits.
 */
package com.zego.chatroom.block;

/**
 * 座位操作组：execute() 中调用的座位操作合并为一次提交
 */
public interface ZegoOperationGroupBlock {
    void execute();
}
