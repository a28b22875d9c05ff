/*
 * Callback contract through which a key click is reported with a string argument.
 */
package com.zenmelia.dbdoctor.utils.widget;

public interface KeyListener {
    void keyClickedIndex(String etName);
}
