/*
 * Stand-in for the J2EE engine bean com.sap.engine.interfaces.webservices.uddi.UserAccount:
 * a UDDI user account as the engine's administration sees it.
 */
package com.sap.engine.interfaces.webservices.uddi;

public class UserAccount {

    private String username;
    private String fullName;
    private String language;
    private String phone;
    private String email;
    private String address;
    private int level;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
