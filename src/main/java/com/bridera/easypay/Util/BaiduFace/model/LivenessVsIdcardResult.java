/*
 * Holds the score that the identity verification reply carries under result.score.
 */
package com.bridera.easypay.Util.BaiduFace.model;

/**
 * 说明：公安身份核实结果
 */
public class LivenessVsIdcardResult {
    private double score;//相似度，按服务器给的数值

    public LivenessVsIdcardResult(double score) {
        this.score = score;
    }

    public double getScore() {
        return score;
    }
}
