/*
 * Callback interface whose single method receives an adapter position as an int.
 */
package com.lanrelia.cmd.listener;

public interface DeleteListener {

    public void onDeleteListener(int adapterPostion);
}
