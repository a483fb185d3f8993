/*
 * Skill, certificate and salary-expectation fields held by AuntInfo.skills; every scalar value,
 * including salary bounds and flags, is a string.
 */
package com.bm001.ehome.bean;

import java.util.List;

public class AuntInfoSkills
{

    /**
     * 期望薪资类型（0：不限，1：自定义）
     */
    public String expectSalaryType;

    /**
     * Salary bounds are strings, so numeric comparison or arithmetic must parse them first.
     */
    public String minExpectSalary;

    public String maxExpectSalary;

    public String expectSalaryShowFlag;

    /**
     * 证照
     */
    public List<String> auntCert;

    public String sittingMonthNum;

    public String workingLife;

    /**
     * 技能
     */
    public List<String> composite;

    /**
     * 薪资档次
     */
    public String salaryLevelValue;
    /**
     * 薪资档次是否向阿姨隐藏[1:是,0:否]
     */
    public String salaryLevelShowFlag;
}
