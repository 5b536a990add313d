/*
 * Callback with two argument-less actions that an implementer supplies.
 */
package com.pa.auroracast.mapInterface;

public interface OnFragmentInteractionListener {

    void buyNow();

    void doNotShowReminder();
}
