package com.android.jalvirex.framework.bean.parameter;

/**
 * 服务请求基类
 * 其他服务请求继承该类
 * 如果有相同参数 则写在该类里
 *
 */
public class BasicServiceParameter {
}
