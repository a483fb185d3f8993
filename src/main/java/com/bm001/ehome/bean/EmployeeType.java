/*
 * A job position as a string id and name pair.
 */
package com.bm001.ehome.bean;

/**
 * 员工职位数据
 */
public class EmployeeType
{

    public String id;

    /**
     * 名称：招聘、老板、财务、主管、保洁、阿姨、保姆、厨师、营业员、店长、其他、保安、
     */
    public String name;
}
