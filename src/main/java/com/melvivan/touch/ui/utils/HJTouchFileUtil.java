/*
 * Loads and saves per-game touch parameter files under melvivan/touchdata/<gameId>/ on external
 * storage, with SdCardFileIo doing the text I/O. A base file a.d and a customized file ad.d each
 * hold a list of ParamsFileBean records: ParamsFileBean.getParamsFromFile parses them, and
 * toFileString output joined together writes them back. Preset lookups read the base file and keep
 * only the records whose resolution matches "width*height" in either orientation. A separate
 * last.txt holds one string per game, and two existence checks test the base and customized files
 * directly.
 */
package com.melvivan.touch.ui.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.touch.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class HJTouchFileUtil {

    /**
     * 加载参数
     */
    public static List<ParamsFileBean> loadParams(String gameId, boolean customized) {

        // Starts as an empty list, so callers get an empty list rather than null when readText
        // returns null or empty text.
        List<ParamsFileBean> paramsFileBeanList = new ArrayList<>();
        // customized picks ad.d, otherwise the base a.d, both under melvivan/touchdata/<gameId>/ on
        // external storage.
        String params = SdCardFileIo.readText("melvivan/touchdata/" + gameId + "/" + (customized ? "ad.d" : "a.d"));
        if (!TextUtils.isEmpty(params)) {
            paramsFileBeanList = ParamsFileBean.getParamsFromFile(params);
        }
        return paramsFileBeanList;
    }

    /**
     * 加载预设值
     */
    public static List<ParamsFileBean> loadPreParams(String gameId, String resolution) {

        // Always reads the base a.d, never ad.d, so presets are unaffected by customized data.
        List<ParamsFileBean> paramsFileBeanList = loadParams(gameId, false);
        List<ParamsFileBean> resultList = new ArrayList<>();
        for (ParamsFileBean parFileBean : paramsFileBeanList) {
            // TextUtils.equals treats two nulls as equal, so a null resolution argument matches
            // only beans whose resolution is also null.
            if (TextUtils.equals(parFileBean.resolution, resolution)) {
                resultList.add(parFileBean);
            }
        }
        return resultList;
    }

    public static List<ParamsFileBean> loadPreParams(String gameId, int width, int height) {
        // Tries both orientations. For example, 1920 and 1080 query "1920*1080" and then
        // "1080*1920", and the base file is read once for each query.
        List<ParamsFileBean> parFileBeans = loadPreParams(gameId, width + "*" + height);
        parFileBeans.addAll(loadPreParams(gameId, height + "*" + width));
        return parFileBeans;
    }

    public static boolean recLast(String gameId,String lastBind){
       // Returns writeText's result, and the new value replaces the file's whole previous content.
       return SdCardFileIo.writeText("melvivan/touchdata/" + gameId + "/last.txt",lastBind);
    }

    public static String getLast(String gameId){
        // Null when last.txt is missing, storage isn't mounted or reading fails, because readText
        // returns null in all those cases.
        return SdCardFileIo.readText("melvivan/touchdata/" + gameId + "/last.txt");
    }



    /**
     * 写入完整的参数到SD卡
     */
    public static boolean writeParams2SD(String gameId,boolean customized,List<ParamsFileBean> paramsFileBeanList){
        String path = "melvivan/touchdata/" + gameId + "/" + (customized ? "ad.d" : "a.d");
        boolean result;
        // A null list leaves the file untouched and returns false. An empty list writes an empty
        // string, which empties the existing file.
        if (paramsFileBeanList == null) {
            LogUtils.logInfo("list:null");
            result = false;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // No separator is added between records, so any delimiting between them comes from
            // toFileString itself.
            for (ParamsFileBean parFileBean : paramsFileBeanList) {
                stringBuilder.append(parFileBean.toFileString());
            }
            String params = stringBuilder.toString();
            LogUtils.logInfo("params全部数据：" + params);
            result = SdCardFileIo.writeText(path, params);
        }
       return result;
    }

    /**
     * 确定触屏基础数据文件是否存在
     */
    public static boolean sureTouchData(String gameId) {
        String path = "melvivan/touchdata/" + gameId + "/a.d";
        // Checks presence only, without the mounted-state check that readText makes.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + path);
        return file.exists();
    }

    /**
     * 确定自定义的触屏数据文件否存在
     */
    public static boolean sureCustomTouch(String gameId) {
        String path = "melvivan/touchdata/" + gameId + "/ad.d";
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + path);
        return file.exists();
    }
}
