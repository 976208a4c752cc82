/*
 * A unit of work that runs when execute is called.
 */
package com.lanvevo.presenter;

public interface Task {

    void execute();

}
