package com.ixvavel.sixninexiu.bean;

/**
 * An error reply: only the envelope's code and message.
 */
public class ErrorResponse extends BaseResultInfo {
}
