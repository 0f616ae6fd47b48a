/*
 * Signed-in user data, kept by PreferencesSessionIdCache as JSON whose keys are these field names;
 * renaming a field drops that value from users already saved.
 */
package com.caldenex.drug.engine.account;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Fixed so Java serialization of this class stays compatible across builds while its fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userid;
    private String nickname;
    private String photo;
    private boolean supportChangePsw;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isSupportChangePsw() {
        return supportChangePsw;
    }

    public void setSupportChangePsw(boolean supportChangePsw) {
        this.supportChangePsw = supportChangePsw;
    }
}
