/*
 * Holds integer result codes as public static final constants, each named after its own value,
 * with CODE_NEG_33 standing for -33. As compile-time constants, they are copied into the classes
 * that use them when those classes are compiled. Changing a value here therefore takes effect only
 * after the users are rebuilt as well. All values are distinct, so any of them can share one
 * switch statement as case labels.
 */
package com.ixvavel.sixninexiu.common.util;

/**
 * 业务错误码/结果码常量定义
 */
public class ResultCodes {

    /**
     * Declaration order does not follow value order; small codes such as 19 sit between larger
     * ones such as 1007, so look a code up by name rather than by position.
     */
    public static final int CODE_19 = 19;
    public static final int CODE_1007 = 1007;
    public static final int CODE_20 = 20;
    public static final int CODE_212 = 212;
    public static final int CODE_21 = 21;
    public static final int CODE_210 = 210;
    public static final int CODE_22 = 22;
    public static final int CODE_74 = 74;
    public static final int CODE_23 = 23;
    public static final int CODE_86 = 86;
    public static final int CODE_24 = 24;
    public static final int CODE_135 = 135;
    public static final int CODE_25 = 25;
    public static final int CODE_221 = 221;
    public static final int CODE_26 = 26;
    public static final int CODE_222 = 222;
    public static final int CODE_78 = 78;
    public static final int CODE_317 = 317;
    public static final int CODE_27 = 27;
    public static final int CODE_318 = 318;
    public static final int CODE_31 = 31;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_201 = 201;
    public static final int CODE_38 = 38;
    public static final int CODE_39 = 39;
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_49 = 49;
    public static final int CODE_48 = 48;
    public static final int CODE_45 = 45;
    public static final int CODE_46 = 46;
    public static final int CODE_47 = 47;
    public static final int CODE_51 = 51;
    /**
     * CODE_1 through CODE_27 each appear exactly once, interleaved with the higher codes.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_56 = 56;
    public static final int CODE_1000 = 1000;
    public static final int CODE_50 = 50;
    public static final int CODE_1001 = 1001;
    public static final int CODE_57 = 57;
    public static final int CODE_1100 = 1100;
    public static final int CODE_59 = 59;
    public static final int CODE_1101 = 1101;
    public static final int CODE_61 = 61;
    public static final int CODE_2 = 2;
    public static final int CODE_62 = 62;
    public static final int CODE_1002 = 1002;
    public static final int CODE_63 = 63;
    public static final int CODE_3 = 3;
    public static final int CODE_219 = 219;
    /**
     * This is the only negative value; the NEG prefix takes the place of a minus sign, which a
     * Java name cannot contain.
     */
    public static final int CODE_NEG_33 = -33;
    public static final int CODE_71 = 71;
    /**
     * CODE_3001 and CODE_4001 are the largest values defined.
     */
    public static final int CODE_3001 = 3001;
    public static final int CODE_79 = 79;
    public static final int CODE_4 = 4;
    public static final int CODE_82 = 82;
    public static final int CODE_4001 = 4001;
    public static final int CODE_90 = 90;
    public static final int CODE_5 = 5;
    public static final int CODE_94 = 94;
    public static final int CODE_6 = 6;
    public static final int CODE_200 = 200;
    public static final int CODE_7 = 7;
    public static final int CODE_95 = 95;
    public static final int CODE_8 = 8;
    public static final int CODE_96 = 96;
    public static final int CODE_9 = 9;
    public static final int CODE_97 = 97;
    public static final int CODE_10 = 10;
    public static final int CODE_92 = 92;
    public static final int CODE_11 = 11;
    public static final int CODE_93 = 93;
    public static final int CODE_12 = 12;
    public static final int CODE_98 = 98;
    public static final int CODE_13 = 13;
    public static final int CODE_99 = 99;
    public static final int CODE_14 = 14;
    public static final int CODE_1008 = 1008;
    public static final int CODE_15 = 15;
    public static final int CODE_1009 = 1009;
    public static final int CODE_16 = 16;
    public static final int CODE_1006 = 1006;
    public static final int CODE_17 = 17;
    public static final int CODE_80 = 80;
    public static final int CODE_18 = 18;
    /**
     * Adding a code that repeats an existing value would break any switch that lists both, since
     * duplicate case labels do not compile.
     */
    public static final int CODE_81 = 81;
}
