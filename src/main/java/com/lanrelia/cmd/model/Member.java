/*
 * Holds a member's profile as strings: access token, type, email, name, age, gender, description,
 * id, promo code and image. Each field is set and read exactly as given, with no parsing or
 * validation.
 */
package com.lanrelia.cmd.model;

public class Member {

    private String accessToken;
    /**
     * Constants.userType lists the member types the web service knows, "user" and "vendor";
     * nothing here checks that this value is one of them.
     */
    private String type;
    private String emailId;
    private String name;
    /**
     * Kept as text, so a value such as "25" stays unparsed and non-numeric text is accepted too.
     */
    private String age;
    private String gender;
    private String memberDes;
    private String memberId;
    private String promoCode;
    private String memberImg;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMemberDes() {
        return memberDes;
    }

    public void setMemberDes(String memberDes) {
        this.memberDes = memberDes;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }
}
