/*
 * Carries one social identity as four strings (the provider kind, the provider's id for the user,
 * a nickname and an avatar address) through getters and setters that check nothing, so any field
 * may be null.
 */
package com.zenrodor.formhabit.bean;

import java.io.Serializable;

/**
 * An identity from a social sign-in (QQ, WeChat or Weibo), sent to ApiClient.socialLogin.
 */
public class SocialAccount implements Serializable {
    /**
     * Free text; no set of allowed provider values is enforced here.
     */
    private String socialType;
    private String socialId;
    private String socialNickName;
    private String socialAvatarUrl;

    public String getSocialType() {
        return socialType;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialNickName() {
        return socialNickName;
    }

    public void setSocialNickName(String socialNickName) {
        this.socialNickName = socialNickName;
    }

    public String getSocialAvatarUrl() {
        return socialAvatarUrl;
    }

    public void setSocialAvatarUrl(String socialAvatarUrl) {
        this.socialAvatarUrl = socialAvatarUrl;
    }
}
