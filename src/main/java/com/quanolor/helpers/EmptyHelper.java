package com.quanolor.helpers;

/**
 * Has no members and is visible only inside com.quanolor.helpers.
 */
class EmptyHelper {
}
