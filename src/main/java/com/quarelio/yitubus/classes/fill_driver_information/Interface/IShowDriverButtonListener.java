/*
 * Callback for a row's show-driver-list button, given the row position.
 */
package com.quarelio.yitubus.classes.fill_driver_information.Interface;

public interface IShowDriverButtonListener {

    public abstract void onShowListButtonClick(int position);
}
