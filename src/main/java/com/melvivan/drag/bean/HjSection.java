/*
 * Section list entry for an Integer item: either a header row built from a title string, or an
 * item row wrapping a value.
 */
package com.melvivan.drag.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

//分区类
public class HjSection extends SectionEntity<Integer> {
    public HjSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HjSection(Integer integer) {
        super(integer);
    }
}
