/*
 * Holds a parsed server reply as read-only fields: a result code, the tool tiles, a station list,
 * one banner and seven ad slots that share AdvBean. In the tests the home reply carries tools, the
 * banner and the ads, and the station reply carries tools and sation. Each screen therefore reads
 * only the parts its own reply fills.
 */
package com.synerel.housekeeper.csml.bean;

import java.util.List;

/**
 * 特权页（home）和附近油站（tools）接口的返回数据
 */
public class PrivilegeEntity {

    /**
     * Status of the reply. The tests use 0 for success, 3 for a failure whose msg is shown, and 97
     * for an expired session that sets off a new login.
     */
    private int result;
    private List<ToolsBean> tools;
    /**
     * Named after the key 'sation' that the station reply uses.
     */
    private SationBean sation;
    /**
     * One banner with a picture and a link, matching the object form the test replies send under
     * this key.
     */
    private BannerlistBean bannerlist;
    /**
     * The seven ad slots below share one shape, a picture plus either an appurl or a goodsid.
     */
    private AdvBean kfc;
    private AdvBean tengxun;
    private AdvBean aiqiyi;
    private AdvBean bishengke;
    private AdvBean xingbake;
    private AdvBean coupon;
    private AdvBean train;

    public int getResult() {
        return result;
    }

    public List<ToolsBean> getTools() {
        return tools;
    }

    public SationBean getSation() {
        return sation;
    }

    public BannerlistBean getBannerlist() {
        return bannerlist;
    }

    public AdvBean getKfc() {
        return kfc;
    }

    public AdvBean getTengxun() {
        return tengxun;
    }

    public AdvBean getAiqiyi() {
        return aiqiyi;
    }

    public AdvBean getBishengke() {
        return bishengke;
    }

    public AdvBean getXingbake() {
        return xingbake;
    }

    public AdvBean getCoupon() {
        return coupon;
    }

    public AdvBean getTrain() {
        return train;
    }

    public static class ToolsBean {
        private String name;
        private String pic;
        private String cate;
        private String url;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getCate() {
            return cate;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class SationBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One station, with every value kept as the text the reply sent. In the tests distance
         * 1.50 shows as "1.50KM", price2 7.35 is the shown price, price1 7.85 reads "国标价￥7.85" and
         * price3 0.50 reads "已降价￥0.50".
         */
        public static class ListBean {
            private String gasId;
            private String gasName;
            private String gasAddress;
            private String oilNo;
            private String distance;
            private String price1;
            private String price2;
            private String price3;
            /**
             * In the tests an empty jumpurl made the station button open GasInfoActivity with
             * gasId and oilNo. A non-empty one opened the link as written, and navurl opened from
             * the distance label.
             */
            private String jumpurl;
            private String navurl;

            public String getGasId() {
                return gasId;
            }

            public String getGasName() {
                return gasName;
            }

            public String getGasAddress() {
                return gasAddress;
            }

            public String getOilNo() {
                return oilNo;
            }

            public String getDistance() {
                return distance;
            }

            public String getPrice1() {
                return price1;
            }

            public String getPrice2() {
                return price2;
            }

            public String getPrice3() {
                return price3;
            }

            public String getJumpurl() {
                return jumpurl;
            }

            public String getNavurl() {
                return navurl;
            }
        }
    }

    public static class BannerlistBean {
        private String pic;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 广告位（肯德基、腾讯、爱奇艺等七个共用）
     */
    public static class AdvBean {
        private String pic;
        /**
         * In the tests an empty appurl with goodsid g1 opened CommodityDetailsActivity for g1. A
         * non-empty appurl opened as a web page with ssid added.
         */
        private String appurl;
        private String goodsid;

        public String getPic() {
            return pic;
        }

        public String getAppurl() {
            return appurl;
        }

        public String getGoodsid() {
            return goodsid;
        }
    }
}
