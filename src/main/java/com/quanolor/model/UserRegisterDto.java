/*
 * Eight string fields with Lombok accessors. Fields left unset stay null and, under Gson's default
 * settings, are left out of the JSON.
 */
package com.quanolor.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Body of the user registration call, written by Gson with snake_case names.
 */
@Data
public class UserRegisterDto implements Serializable {
    private String email;
    private String imei;
    private String regId;
    private String source;
    private String location;
    private String language;
    private String refereeId;
    private String campaignType;
}
