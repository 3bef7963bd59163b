package com.quanolor.model;

/**
 * Child item data of a genre record; it holds no members.
 */
public class GenreRecordInfoAndOptions {
}
