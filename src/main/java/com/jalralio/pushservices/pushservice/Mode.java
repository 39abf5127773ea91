/*
 * Maps notification reply modes to the lowercase words written on the wire, and parses those words
 * back into modes.
 */
package com.jalralio.pushservices.pushservice;

/**
 * Notifications mode
 */
public enum Mode {
    NON_REPLY("noreply"), REPLY("reply");
    final String value;
    private Mode(String val) {
        this.value = val;
    }
    @Override
    public String toString() {
        return value;
    }
    /**
     * Unknown text is printed and treated as REPLY, and a null argument throws
     * NullPointerException from the string switch.
     */
    public static Mode getMode(String mode){
        switch(mode){
            case "reply"    : return REPLY;
            case "noreply"  : return NON_REPLY;
            default:
                System.out.println("no encontrado: " + mode);
                return REPLY;
        }
    }
}
