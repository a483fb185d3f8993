/*
 * Holds customerName and auntName strings for one contract.
 */
package com.bm001.ehome.bean;

/**
 * 雇主合同对象
 */
public class ContractInfo
{

    public String customerName;

    public String auntName;
}
