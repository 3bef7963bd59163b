/*
 * Maps push action strings to the three enum constants, each holding its lowercase action string.
 */
package com.quanolor.model;

public enum PushActionEnum {
    GO_PRO("go_pro"),
    LINK("link"),
    SHARE("share");

    private String action;

    PushActionEnum(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * Scans the constants and compares strings exactly: "link" returns LINK, while "Link", an
     * unknown string or null throws IllegalArgumentException.
     */
    public static PushActionEnum fromAction(String action) {
        for (PushActionEnum pushAction : PushActionEnum.values()) {
            if (pushAction.getAction().equals(action))
                return pushAction;
        }
        throw new IllegalArgumentException(action);
    }
}
