package com.ixvavel.sixninexiu.bean;

/** The answer of the operation-gift and guide-report requests: code and message only. */
public class OperationGiftResultInfo extends BaseResultInfo {
}
