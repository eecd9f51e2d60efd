/*
 * Fetches the user's profile, shows it in an edit dialog, and sends changes back. The
 * awaitingConfirm flag decides what execute does. When false, it fetches with getProfile, keeps
 * the result in the static currentUser and opens the dialog. When true, it sends the fields
 * captured by onCommand through updateProfile. onSelect starts the fetch, and the confirm button
 * starts the update.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

public final class ProfileEditor implements MenuListener, ActionCallback {
    /**
     * This is static and shared. It stays null until a fetch succeeds, and onSecondaryAction does
     * nothing while it is null.
     */
    private static UserProfile currentUser;
    private boolean awaitingConfirm;
    private String nickname;
    private String birthday;
    private String city;
    private String signature;
    private String gender;

    public final void onSecondaryAction() {
        if (currentUser != null) {
            String nameText = currentUser.getNickname();
            String genderText = currentUser.getGender();
            String birthdayText = currentUser.getBirthday();
            String cityText = currentUser.getCity();
            String signatureText = currentUser.getSignature();

            // Cut to 64 characters so the text fits the maximum length of 64 given to the item
            // below.
            if (nameText.length() > 64) {
                nameText = nameText.substring(0, 64);
            }

            // Type 4 opens the date editor, which slices the value at fixed offsets, so any value
            // that is not 10 characters long is replaced with a valid default.
            if (birthdayText.length() != 10) {
                birthdayText = "1970-01-31";
            }

            if (signatureText.length() > 64) {
                signatureText = signatureText.substring(0, 64);
            }

            // Index 0 is "女" and index 1 is "男", the same order as the option texts below. Any
            // other gender leaves both boxes unchecked.
            boolean[] genderChecked = new boolean[2];

            if ("男".equals(genderText)) {
                genderChecked[1] = true;
            } else if ("女".equals(genderText)) {
                genderChecked[0] = true;
            }

            MenuModel form = new MenuModel();
            form.title = "个人信息设置";
            form.addItem(0, "0", "昵称：", nameText, 64);
            form.addCheckItem(1, "0", "性别：", new String[] { "0", "1" }, new String[] { "女", "男" }, genderChecked);
            form.addItem(4, "1", "生日：", birthdayText, 18);
            form.addItem(0, "2", "城市：", cityText, 64);
            form.addItem(0, "3", "签名：", signatureText, 64);

            ButtonBar buttons = new ButtonBar();
            // Code 100065 is the one code that onCommand handles.
            buttons.addButton(100065, "", "确认", -1);
            buttons.addButton(-201, "", "返回", 1);

            HBMain.instance.canvas.showDialog(form, buttons, this);
        }
    }

    public final void onSelect(ResponseInfo info) {
        awaitingConfirm = false;
        enqueueSelf();
    }

    private void enqueueSelf() {
        HBMain.instance.taskRunner.post(this);
    }

    public final void execute() {
        CallParams params = new CallParams();
        CallMessage context = new CallMessage();
        UserProfile profile = new UserProfile();

        try {
            if (!awaitingConfirm) {
                int resultCode = CallEngine.getProfile(params, context, AccountStore.getAccount(), profile);

                if (resultCode == 0) {
                    // Code 0 with no nickname is still treated as a failed fetch.
                    if (profile.getNickname() == null) {
                        HBMain.instance.canvas.showMessage("网络繁忙,请稍后再试！");
                        return;
                    }

                    currentUser = profile;
                    this.onSecondaryAction();
                    HBMain.instance.canvas.hideBusy();
                    return;
                } else {
                    NoticeBar.showError(resultCode, context.text);
                    return;
                }
            }

            profile.setUserId(AccountStore.getAccount());
            profile.setNickname(nickname);
            profile.setGender(gender);
            profile.setBirthday(birthday);
            profile.setCity(this.city);
            profile.setSignature(signature);

            int resultCode = CallEngine.updateProfile(params, context, profile);

            if (resultCode == 0) {
                HBMain.instance.canvas.showMessage(context.text);
                return;
            }

            NoticeBar.showError(resultCode, context.text);
        } catch (Exception ex) {
            HBMain.instance.canvas.showMessage("网络繁忙,请稍后再试！");
        }
    }

    public final void onCommand(MenuModel form, int commandCode) {
        if (commandCode == 100065) {
            awaitingConfirm = true;
            nickname = form.getItem(0).getValue();
            // The stored gender is the option text at the checked index: "男" when index 1 is
            // checked.
            gender = form.getItem(1).getOptionTexts()[MenuModel.getCheckedIndex(form.getItem(1))];
            birthday = form.getItem(2).getValue();
            city = form.getItem(3).getValue();
            signature = form.getItem(4).getValue();

            // When the status is not 0, the captured fields are kept but nothing is queued;
            // checkLogin takes over.
            if (AccountStore.getStatus() != 0) {
                MainCanvas.checkLogin();
                return;
            }

            awaitingConfirm = true;
            enqueueSelf();
        }
    }
}
