package com.telmenex.loginservice;

/**
 * Answer of the login call. code 0 means success; then ticket is the session token and user /
 * person describe the account (either may be missing).
 */
public class LoginResponse {

    private int code;
    private String msg;
    private String ticket;
    private UserInfo user;
    private Person person;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTicket() {
        return ticket;
    }

    public UserInfo getUser() {
        return user;
    }

    public Person getPerson() {
        return person;
    }

    /** The "user" object: the account's id, type and login name. */
    public static class UserInfo {
        private int user_id;
        private int type;
        private String name;

        public int getUser_id() {
            return user_id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    /** The "person" object: the company and the person's own name. */
    public static class Person {
        private String company;
        private String name;

        public String getCompany() {
            return company;
        }

        public String getName() {
            return name;
        }
    }
}
