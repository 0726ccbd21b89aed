// Stand-in for the Umeng feedback SDK's com.umeng.fb.model.UserInfo (not served): the user's
// contact details sent with feedback.
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }

    @Override
    public String toString() {
        return "UserInfo{contact=" + contact + "}";
    }
}
