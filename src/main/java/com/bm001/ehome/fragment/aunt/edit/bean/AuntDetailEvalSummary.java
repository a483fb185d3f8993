/*
 * Evaluation section of AuntDetail, holding integer evalAvgScore and evalNum.
 */
package com.bm001.ehome.fragment.aunt.edit.bean;

public class AuntDetailEvalSummary {
    public int evalAvgScore;
    public int evalNum;
}
