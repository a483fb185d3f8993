/*
 * One work-history entry; startTime is a long, while endTime is a string.
 */
package com.bm001.ehome.bean;

public class AuntWorkingExperiences
{

    public long workMonths;

    public String experienceDiscription;

    public String serviceName;

    public String selfDefineTime;

    public long startTime;

    public String endTime;
}
