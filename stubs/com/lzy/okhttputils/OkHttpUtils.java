// Stand-in for okhttputils' com.lzy.okhttputils.OkHttpUtils (not served by a registry): the same entry point
// as a_2 (its obfuscated name in another build): a(url) = GET, b(url) = POST.
package com.lzy.okhttputils;

public class OkHttpUtils extends a_2 {
}
