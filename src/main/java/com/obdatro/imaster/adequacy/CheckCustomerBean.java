package com.obdatro.imaster.adequacy;

import java.io.Serializable;

/**
 * 适当性校验时随页面传递的客户信息。
 */
public class CheckCustomerBean implements Serializable {
}
