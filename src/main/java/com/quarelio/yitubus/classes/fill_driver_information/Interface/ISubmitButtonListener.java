/*
 * Callback for the finish button, receiving the built submit parameters.
 */
package com.quarelio.yitubus.classes.fill_driver_information.Interface;

import java.util.Map;

public interface ISubmitButtonListener {

    public abstract void onSubmitButtonClick(Map<String, Object> data);

}
