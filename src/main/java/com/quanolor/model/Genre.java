/*
 * Plain data holder with Lombok accessors and both constructors; the all-args order is id, name,
 * imageUrl. It is Serializable, so it can go through Java serialization whole.
 */
package com.quanolor.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A radio genre (Radio-Type). Equality and hash use name only, so a probe such as
 * new Genre(1234, "Favourites", null) finds the genre of that name whatever its id.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(of = "name")
public class Genre implements Serializable {

    private long id;
    private String name;
    private String imageUrl;

}
