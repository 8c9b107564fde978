/*
 * Holds the service information texts: publicity, user agreement, about text, two image
 * references, hotline and service hours. All are strings with plain getters and setters.
 */
package com.example.liudaoxinkang.bean;

public class ServiceInfoBean {

    /**
     * publicize:宣传管家内容
     * user_pact:用户协议
     * about:关于产品
     * wechat_public_img:公众号图片
     * wechat_img:客服二维码
     * hotline:服务热线
     * service_hours:服务时间
     */

    private String publicize;
    private String user_pact;
    private String about;
    /**
     * Both image fields are plain strings; nothing here loads or checks them.
     */
    private String wechat_public_img;
    private String wechat_img;
    /**
     * Kept as a String so leading zeros, dashes and spaces in the number survive.
     */
    private String hotline;
    private String service_hours;

    public String getPublicize() {
        return publicize;
    }

    public void setPublicize(String publicize) {
        this.publicize = publicize;
    }

    public String getUser_pact() {
        return user_pact;
    }

    public void setUser_pact(String user_pact) {
        this.user_pact = user_pact;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getWechat_img() {
        return wechat_img;
    }

    public void setWechat_img(String wechat_img) {
        this.wechat_img = wechat_img;
    }

    public String getWechat_public_img() {
        return wechat_public_img;
    }

    public void setWechat_public_img(String wechat_public_img) {
        this.wechat_public_img = wechat_public_img;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    /**
     * Returns the service hours text exactly as stored, or null if it was never set.
     */
    public String getService_hours() {
        return service_hours;
    }

    public void setService_hours(String service_hours) {
        this.service_hours = service_hours;
    }
}
