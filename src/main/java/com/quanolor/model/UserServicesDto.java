/*
 * Serializable service entry for one user, with campaign type, status and extras; Lombok generates
 * its accessors.
 */
package com.quanolor.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserServicesDto implements Serializable {
    private String userId;
    private String campaignType;
    private String status;
    private String extras;
    private String moreExtras;
}
