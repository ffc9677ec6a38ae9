package com.solrira;

// 模拟 AAPT 生成的 R 类，用于引用资源文件中的字符串（如 app_name）
public final class R {
    public final static class string {
        public final static int app_name = 0x7f070051;
    }
}
