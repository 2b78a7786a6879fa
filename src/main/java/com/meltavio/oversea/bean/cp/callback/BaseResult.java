/*
 * Empty base class extended by LoginResult, with no fields or methods.
 */
package com.meltavio.oversea.bean.cp.callback;

public class BaseResult {

}
