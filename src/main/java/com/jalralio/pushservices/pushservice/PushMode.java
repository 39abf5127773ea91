/*
 * Maps delivery filters to the one-letter codes written in serialized notifications, and parses
 * codes back.
 */
package com.jalralio.pushservices.pushservice;

/**
 * Filters
 */
public enum PushMode {

    IGNORING("I"),
    FILTERING("F"),
    ALL("A");// DEFAULT

    final String value;

    private PushMode(String val) {
        this.value = val;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Unknown codes are printed and fall back to ALL, so a notification built from an unrecognized
     * code is treated as unfiltered.
     */
    public static PushMode get(String state) {

        switch (state) {
            case "F": {
                return FILTERING;
            }

            case "I": {
                return IGNORING;
            }

            case "A": {
                return ALL;
            }


            default: {
                System.out.println("PushMode WTF? : " + state);
                return ALL;
            }

        }
    }

}
