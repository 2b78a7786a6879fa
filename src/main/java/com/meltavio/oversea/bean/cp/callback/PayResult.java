/*
 * Holds the message of a pay callback, set once in the constructor and only read afterwards.
 */
package com.meltavio.oversea.bean.cp.callback;

public class PayResult extends BaseResult {
    private String msg;

    public PayResult(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
