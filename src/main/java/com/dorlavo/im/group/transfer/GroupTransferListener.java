/*
 * Callback interface with one method that receives a selected user's name and id.
 */
package com.dorlavo.im.group.transfer;

public interface GroupTransferListener {

    void onGroupTransferUserSelected(String userName, long userId);

}
