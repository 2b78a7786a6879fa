/*
 * Adds no fields, so it carries only what BaseRequestContent holds.
 */
package com.meltavio.oversea.bean.request;

public class ReqInitBody extends BaseRequestContent {
}
