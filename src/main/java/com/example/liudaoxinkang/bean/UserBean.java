/*
 * Persisted login profile. Extending LitePalSupport lets LitePal map each field to a column of a
 * local table, and instances are saved and queried through LitePal's inherited methods. The
 * snake_case field names match the JSON keys one to one, which a reflective parser such as Gson
 * needs to fill them. Server-issued fields such as token, relative_token, mobile, expired_time,
 * secret_key, look_code and invite_code have getters only, so local code cannot change them
 * through this class; profile fields the user can edit have setters.
 */
package com.example.liudaoxinkang.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 本地保存的登录用户（LitePal表），字段与登录/注册/自动登录接口返回一致
 */
public class UserBean extends LitePalSupport {
    private String token;
    /**
     * relative_token is a separate value from token; MainModel reads its relative token from
     * SpHelper, not from this table.
     */
    private String relative_token;
    private String mobile;
    private String name;
    private int gender;
    private String birthday;
    /**
     * Height and body weight are kept as strings, so any numeric use must parse them and handle
     * null or empty values.
     */
    private String height;
    private String body_weight;
    private String email;
    private String contact_email;
    private String avatar_url;
    private String sort_avatar;
    private String expired_time;
    private int push_state;
    private String secret_key;
    private String look_code;
    private String invite_code;

    public String getToken() {
        return token;
    }

    public String getRelative_token() {
        return relative_token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBody_weight() {
        return body_weight;
    }

    public void setBody_weight(String body_weight) {
        this.body_weight = body_weight;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getSort_avatar() {
        return sort_avatar;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public int getPush_state() {
        return push_state;
    }

    public void setPush_state(int push_state) {
        this.push_state = push_state;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public String getLook_code() {
        return look_code;
    }

    public String getInvite_code() {
        return invite_code;
    }
}
