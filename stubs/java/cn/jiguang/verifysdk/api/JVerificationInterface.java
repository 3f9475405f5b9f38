// Stand-in for the JiGuang one-key sign-in SDK: it is never initialised here.
package cn.jiguang.verifysdk.api;

public class JVerificationInterface {
    private static boolean initSuccess;

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}
