// Stand-in for GuideView's BuildException under its obfuscated name a_2.
package com.blog.www.guideview;

public class a_2 extends RuntimeException {
    public a_2(String message) {
        super(message);
    }
}
