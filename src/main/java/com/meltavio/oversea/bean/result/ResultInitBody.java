package com.meltavio.oversea.bean.result;

/**
 * @描述 初始化
 */
public class ResultInitBody {
}
