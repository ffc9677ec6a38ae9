/*
 * Checks whether a list holds an int array with the same length and elements, compared with
 * Arrays.equals.
 */
package com.solrira.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ArrayListUtils {
    //判断某个数组是否包含在队列中
    public static boolean contains(ArrayList<int[]> sets, int[] set) {
        boolean contains = false;
        for (int[] s : sets) {
            if (Arrays.equals(s, set)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
