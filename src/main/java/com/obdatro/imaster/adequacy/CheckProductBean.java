package com.obdatro.imaster.adequacy;

import java.io.Serializable;

/**
 * 适当性校验的产品信息，按产品代码缓存。
 */
public class CheckProductBean implements Serializable {
}
