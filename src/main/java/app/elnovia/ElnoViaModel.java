/*
 * Model contract for the ElnoVia screen: submit a new password and supply resources.
 */
package app.elnovia;

import app.ui.contract.ResourceProvider;

public interface ElnoViaModel extends ResourceProvider {

    void changePassword(String newPassword);
}
