/*
 * Serializable user record holding email, registration id, id and service entries, with
 * Lombok-generated accessors.
 */
package com.quanolor.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class UserDataDto implements Serializable {
    String email;
    String regId;
    String id;
    List<UserServicesDto> services;
}
