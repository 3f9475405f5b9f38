package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/** The phone number's operator and region as getFlowList reports them. */
public class PhoneMessageInfo implements Serializable {
}
