/*
 * Lets callers choose the action string under which results are posted.
 */
package com.telmenex.engineertools.logic;

public interface EventBusActionInterface {
    void setEventBusAction(String action);
}
