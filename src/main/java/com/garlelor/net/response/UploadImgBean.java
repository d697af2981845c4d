/*
 * Pairs an image path with its sort position. The static helper builds a list of these pairs from
 * a plain list of path strings.
 */
package com.garlelor.net.response;

import java.util.ArrayList;
import java.util.List;

public class UploadImgBean {

    private String imgPath;  //图片路径
    private int imgSort;  //图片排序

    public UploadImgBean(String imgPath, int imgSort) {
        this.imgPath = imgPath;
        this.imgSort = imgSort;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getImgSort() {
        return imgSort;
    }

    public void setImgSort(int imgSort) {
        this.imgSort = imgSort;
    }

    /**
     * Uses each path's list index as its sort value, so ["a","b"] gives (a,0) and (b,1). Null or
     * empty input returns a new empty list, never null.
     */
    public static List<UploadImgBean> stringList2ImgBeanList(List<String> pictures) {
        List<UploadImgBean> uploadImgBeans;

        if (pictures != null && pictures.size() != 0) {
            uploadImgBeans = new ArrayList<>(pictures.size());
            for (int i = 0; i < pictures.size(); i++) {
                uploadImgBeans.add(new UploadImgBean(pictures.get(i), i));
            }

        } else {
            uploadImgBeans = new ArrayList<>(0);
        }
        return uploadImgBeans;
    }
}
