/*
 * A page result that keeps only its records list; each RecordsBean carries an id, title, author,
 * creation time and cover URL, all read-only.
 */
package com.garlelor.net.response;

import java.util.List;

/**
 * 行业分析 / 法律法规 / 项目回放 分页列表
 */
public class HomeIndustryResponse {

    /**
     * Null if the data omits records, so callers must check before iterating or handing it to an
     * adapter.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        /**
         * id : 201
         * title : 文章标题
         * author : 作者
         * createTime : 2024-06-01 08:00:00
         * pictureUrl : 封面地址
         */
        private int id;
        private String title;
        private String author;
        private String createTime;
        private String pictureUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }
    }
}
