package com.telmenex.engineertools.v2.model;

/**
 * The three kinds of ticket. The declaration order is the server's numeric type: 0 install,
 * 1 repair, 2 remove (the ticket JSON "type" compared with getIndex()).
 */
public enum TicketType {
    INSTALL(0),
    REPAIR(1),
    REMOVE(2);

    private final int index;

    TicketType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The list query sends this as its type value (?type=0/1/2), the same number the tickets
     * carry in their "type" field.
     */
    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
