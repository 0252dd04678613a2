/*
 * The logged-in user record that BaseActivity reads through SPUtils under the key usermodel. It is
 * Serializable so it can be stored as an object, it has no setters, and its fields keep snake_case
 * names.
 */
package cn.solmetor.kehu.model;

import java.io.Serializable;

public class UserModel implements Serializable {

    private String user_id;
    private String mobile;
    private String nickname;
    private String user_type;
    private String alipay;

    public String getUser_id() {
        return user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getAlipay() {
        return alipay;
    }
}
