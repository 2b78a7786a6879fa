/*
 * Holds the message of an init callback, set once in the constructor and only read afterwards.
 */
package com.meltavio.oversea.bean.cp.callback;

public class InitResult extends BaseResult {
    private String msg;

    public InitResult(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
