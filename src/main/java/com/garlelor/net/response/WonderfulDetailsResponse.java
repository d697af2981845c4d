/*
 * Describes one detail item: a title, image paths in big, small and list form, a sort order, a
 * creation time and a read count. It implements MultiItemEntity from the
 * BaseRecyclerViewAdapterHelper library, so a multi-type list adapter can choose each row's layout
 * from imgStatus. Id and sort are stored as ints but exposed as Integer.
 */
package com.garlelor.net.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class WonderfulDetailsResponse implements MultiItemEntity {


    /**
     * id : 4
     * title : string
     * imgUrlPaths : [{"imgPath":"string"}]
     * imgUrlPathBig : string
     * imgUrlPathSmall : string
     * imgStatus : 1
     * sort : 1
     * readVolume : 1
     */

    private int id;
    private String title;
    /**
     * Each entry wraps a single imgPath string in the nested ImgUrlPathsBean.
     */
    private List<ImgUrlPathsBean> imgUrlPaths;
    private String imgUrlPathBig;
    private String imgUrlPathSmall;
    //0-文本，1-图文
    private int imgStatus;
    private int sort;
    private String createTime;
    private String readVolume;

    /**
     * Returns imgStatus as the adapter view type, so 0 selects the text layout and 1 selects the
     * image-and-text layout. Any other value needs a layout registered for it in the adapter.
     */
    @Override
    public int getItemType() {
        return imgStatus;
    }

    /**
     * Boxes the stored int, so this never returns null. An unset id reads as 0.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImgUrlPathsBean> getImgUrlPaths() {
        return imgUrlPaths;
    }

    public void setImgUrlPaths(List<ImgUrlPathsBean> imgUrlPaths) {
        this.imgUrlPaths = imgUrlPaths;
    }

    public String getImgUrlPathBig() {
        return imgUrlPathBig;
    }

    public void setImgUrlPathBig(String imgUrlPathBig) {
        this.imgUrlPathBig = imgUrlPathBig;
    }

    public String getImgUrlPathSmall() {
        return imgUrlPathSmall;
    }

    public void setImgUrlPathSmall(String imgUrlPathSmall) {
        this.imgUrlPathSmall = imgUrlPathSmall;
    }

    public int getImgStatus() {
        return imgStatus;
    }

    public void setImgStatus(int imgStatus) {
        this.imgStatus = imgStatus;
    }

    public Integer getSort() {
        return sort;
    }

    /**
     * Unboxes like setId, so a null argument throws NullPointerException.
     */
    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReadVolume() {
        return readVolume;
    }

    public void setReadVolume(String readVolume) {
        this.readVolume = readVolume;
    }

    /**
     * Wraps one image path. The list of these sits in imgUrlPaths.
     */
    public static class ImgUrlPathsBean {
        /**
         * imgPath : string
         */

        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }
}
