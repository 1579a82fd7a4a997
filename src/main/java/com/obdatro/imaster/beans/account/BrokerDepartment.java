/*
 * A serializable holder of seven public strings: a role with its code and name, plus province,
 * city, district and address.
 */
package com.obdatro.imaster.beans.account;

import java.io.Serializable;

/**
 * 服务人员所属营业部。
 */
public class BrokerDepartment implements Serializable {
    public String role;
    public String roleCode;
    public String roleName;
    public String province;
    public String city;
    public String district;
    public String address;
}
