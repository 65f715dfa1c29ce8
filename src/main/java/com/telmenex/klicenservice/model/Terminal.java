/*
 * A plain holder of a terminal's id and display name, filled through setters; only the name can be
 * read back.
 */
package com.telmenex.klicenservice.model;

/**
 * A terminal bound to a VIP vehicle.
 */
public class Terminal {

    private int id;
    private String terminalName;

    public void setId(int id) {
        this.id = id;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }
}
