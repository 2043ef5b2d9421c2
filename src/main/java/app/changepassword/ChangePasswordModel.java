/*
 * Model contract for the password-change screen: submits a password change, sends a broadcast
 * under a given key, and supplies resources.
 */
package app.changepassword;

import android.content.Context;

import app.ui.contract.ResourceProvider;

public interface ChangePasswordModel extends ResourceProvider {

    void changePassword(String oldPassword, String newPassword);

    void sendBroadcast(Context context, String session_closed_intent_key);

}
