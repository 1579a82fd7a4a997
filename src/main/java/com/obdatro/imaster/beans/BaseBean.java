package com.obdatro.imaster.beans;

import java.io.Serializable;

/**
 * 由 Gson 填充的数据对象的基类。
 */
public class BaseBean implements Serializable {
}
