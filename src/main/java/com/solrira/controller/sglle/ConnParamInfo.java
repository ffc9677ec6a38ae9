/*
 * Holds the last preset sent, the parameters read back and the auto-test intervals; getInfo prints
 * all three, showing null for unset fields.
 */
package com.solrira.controller.sglle;

import java.util.Arrays;
import java.util.List;

public class ConnParamInfo{
	public  int[] current;
	public  int[] preset;
	public List<Integer> blanks;
	
	public String getInfo() {
		StringBuilder b = new StringBuilder();
		b.append("preset:");
		b.append(Arrays.toString(preset));
		b.append(" current:");
		b.append(Arrays.toString(current));
		b.append(" \r\nblanks:");
		b.append(Arrays.toString(blanks == null ? null : blanks.toArray()));
		return b.toString();
	}
}
