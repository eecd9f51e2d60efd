/*
 * Background task for a family-number settings screen. In editing mode it saves the five family
 * numbers; otherwise it dials the selected numbers. On success it shows the server's message text.
 * A failed save or dial reaches the shared error notice at the end, with the owner as its
 * listener.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

final class LoginAction implements ActionCallback {
    private FamilyCallSettings owner;

    public LoginAction(FamilyCallSettings owner) {
        this.owner = owner;
    }

    public final void execute() {
        CallParams params = new CallParams();
        Vector notices = new Vector();
        CallMessage message = new CallMessage();
        int resultCode = 0;

        if (FamilyCallSettings.isEditing(owner)) {
            // Empty slots are sent as a placeholder number
            for (int i = 0; i < 5; i++) {
                if (FamilyCallSettings.getNumbers(owner)[i].equals("")) {
                    FamilyCallSettings.getNumbers(owner)[i] = "00000000000";
                }
            }

            resultCode = CallEngine.saveFamilyNumbers(
                FamilyCallSettings.getNumbers(owner),
                params,
                message
            );

            if (resultCode == 0) {
                // The saved copy keeps the placeholders for slots that were empty.
                FamilyCallSettings.setSavedNumbers(FamilyCallSettings.getNumbers(owner));
                HBMain.instance.canvas.showMessage(message.text);
                return;
            } else {
                // After a failed save, the owner's secondary action runs and the method goes on.
                // Unless that call ends editing mode, the error notice below is shown.
                owner.onSecondaryAction();
            }
        }

        // Checked again because the failed-save path above falls through to here.
        if (!FamilyCallSettings.isEditing(owner)) {
            UserProfile profile = new UserProfile();
            String[] selectedNumbers = new String[FamilyCallSettings.getSelected(owner).size()];

            for (int idx = 0; idx < selectedNumbers.length; idx++) {
                selectedNumbers[idx] = (String)FamilyCallSettings.getSelected(owner).elementAt(idx);
            }

            String first = "0";

            // The flag is "1" only on a first login, and it is cleared only after a successful
            // dial.
            if (HBMain.instance.firstLogin) {
                first = "1";
            }

            resultCode = CallEngine.dial(
                0,
                selectedNumbers,
                first,
                params,
                profile,
                notices,
                message
            );

            if (resultCode == 0) {
                HBMain.instance.firstLogin = false;
                ScrollBar.update(notices, false);
                // The profile's status becomes the user level, stored as text and then read back
                // into HBMain.
                SettingsStore.setUserLevel(String.valueOf(profile.getStatus()));
                HBMain.instance.userLevel = SettingsStore.getUserLevel();
                HBMain.instance.canvas.showMessage(message.text);
                return;
            }
        }

        NoticeBar.showErrorWithListener(resultCode, message.text, owner);
    }
}
