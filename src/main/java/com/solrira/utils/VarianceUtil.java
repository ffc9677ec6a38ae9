package com.solrira.utils;

import java.util.List;

public class VarianceUtil {

    /**
     * 方差
     * @param x 总的数据
     * @param la 平均数
     * @return
     */
    public  static double getFangCha(List<Integer> x,double la){
        double fangcha=0;//方差
        int n = x.size();
        for (int i = 0; i < x.size(); i++) {
            fangcha += (x.get(i) - la) * (x.get(i) - la);
        }
        // Population variance: divides by n, not n-1. An empty list gives NaN.
        return fangcha / n;
    }


    /**
     * 方差
     * @param x 总的数据
     * @return
     */
    public  static double getFangCha(List<Integer> x){
        double ss=0;//总数
        int n = x.size();
        for (int i = 0; i < x.size(); i++) {
            ss+=x.get(i);
        }
        double la=ss / n;//平均数

        return getFangCha(x,la);
    }
    /**
     * 标准差
     * @param x 总的数据
     * @return
     */
    public  static double getBZCha(List<Integer> x) {

        return Math.sqrt(getFangCha(x));
    }
    /**
     * 变异系数
     * @param x 总的数据
     * @return
     */
    public  static double getCV(List<Integer> x) {
        double ss=0;//总数
        int n = x.size();
        for (int i = 0; i < x.size(); i++) {
            ss+=x.get(i);
        }
        double la=ss / n;//平均数
        MelvivanLog.i("testres: avg:"+la);
        // Standard deviation over mean, e.g. {2, 4} gives 1/3. A zero mean gives infinity or NaN.
        return Math.sqrt(getFangCha(x,la))/la;
    }

    /**
     * 平均数
     * @param x
     * @return
     */
    public  static double getAverage(List<Double> x) {
        double ss=0;//总数
        for (int i = 0; i < x.size(); i++) {
            ss+=x.get(i);
        }
        // An empty list gives NaN.
       return ss / x.size();//平均数
    }
}
