package com.torvotra.ui.broker;

import java.util.List;

/**
 * One province of the branch list (role/rolelist): its cities, each with its branches.
 */
public class DepartmentData {
    public String province_name;
    public List<Cities> cities;

    public static class Cities {
        public String city_name;
        public List<Departments> departments;

        public static class Departments {
            /** the branch's code (roleCode) */
            public String sidi_id;
            /** the branch's role id (role) */
            public String role_id;
            public String name;
        }
    }
}
