/*
 * Changes the account's calling number in two stages: stage 1 requests a verification code for a
 * new number, and stage 0 submits that number with the code. stage is set before each dialog opens
 * and tells execute which CallEngine call to make. newNumber carries the number from the first
 * stage into the second. SettingsStore's stored number links the stages across visits, and the
 * static notice decides whether a selection opens the dialogs or posts a StartChangeAction.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

public final class MainNumberChange implements MenuListener, ActionCallback
{
    /**
     * 1 while requesting a code, 0 while submitting the change.
     */
    private int stage = 0;
    private String newNumber = "";
    private String verifyCode;
    /**
     * Shared by all instances; set through setNotice and shown as the hint of the request dialog.
     */
    private static String notice = "";

    private void showVerifyDialog()
    {
        MenuModel form;
        (form = new MenuModel()).title = "获取验证码";
        form.addItem(3, "", "请输入新的主叫号码", "", 16);
        form.hint = notice;
        ButtonBar buttons;
        (buttons = new ButtonBar()).addButton(100022, "", "提交", -1);
        buttons.addButton(-201, "", "返回", 1);
        HBMain.instance.canvas.showDialog(form, buttons, this);
    }

    private void showChangeDialog()
    {
        MenuModel form;
        (form = new MenuModel()).title = "更改主叫";
        form.addItem(3, "", "请输入新的主叫号码", this.newNumber, 16);
        form.addItem(2, "", "请输入验证码", "", 16);
        ButtonBar buttons;
        (buttons = new ButtonBar()).addButton(100022, "", "提交", -1);
        // 100021 drops the stored number and returns to the request dialog.
        buttons.addButton(100021, "", "获取验证码", 1);
        HBMain.instance.canvas.showDialog(form, buttons, this);
    }

    public final void onSecondaryAction()
    {
        // SettingsStore keeps the number a code was last requested for. While it is set, the
        // request step is skipped and that number is the one submitted.
        if ("".equals(SettingsStore.getVerifyNumber()))
        {
            this.stage = 1;
            this.showVerifyDialog();
        }
        else
        {
            this.stage = 0;
            this.newNumber = SettingsStore.getVerifyNumber();
            this.showChangeDialog();
        }
    }

    public final void onSelect(ResponseInfo response)
    {
        // Only the row with id 28742 acts. A non-empty notice opens the dialogs directly; an empty
        // one hands the start to StartChangeAction on the task runner.
        if (response.ids[response.selectedRow] == 28742)
        {
            if (!notice.equals(""))
            {
                this.onSecondaryAction();
            }
            else
            {
                HBMain.instance.taskRunner.post(new StartChangeAction(this));
            }
        }
    }

    public final void execute()
    {
        CallParams params = new CallParams();
        CallMessage message = new CallMessage();
        int result;
        if (this.stage == 1)
        {
            result = CallEngine.requestVerifyCode(this.newNumber, params, message);
        }
        else
        {
            result = CallEngine.changeMainNumber(this.newNumber, this.verifyCode, params, message);
        }

        if (result == 0)
        {
            if (this.stage == 1)
            {
                // Storing the number lets a later onSecondaryAction skip the request step. Button 200 on
                // this notice leads to the change dialog.
                SettingsStore.setVerifyNumber(this.newNumber);
                ButtonBar buttons;
                (buttons = new ButtonBar()).addButton(200, "1", "确定", 1);
                HBMain.instance.canvas.showCommands(message.text, buttons, this);
            }
            else
            {
                // On success the account phone is updated and the stored number cleared, so the
                // next visit starts at the request step.
                AccountStore.setPhone(this.newNumber);
                SettingsStore.setVerifyNumber("");
                this.newNumber = "";
            }
        }
        else
        {
            NoticeBar.showErrorWithListener(result, message.text, this);
        }
    }

    public final void onCommand(MenuModel form, int command)
    {
        switch (command)
        {
            case 100021:
                SettingsStore.setVerifyNumber("");
                this.newNumber = "";
                this.stage = 1;
                this.showVerifyDialog();
                return;
            case 100022:
                // Both submit paths need the user to be logged in first.
                if (AccountStore.getStatus() != 0)
                {
                    MainCanvas.checkLogin();
                    return;
                }

                // Empty input posts nothing and reaches the break, leaving the dialog open.
                if (this.stage == 1)
                {
                    this.newNumber = form.getItem(0).getValue();
                    if (!"".equals(this.newNumber))
                    {
                        HBMain.instance.taskRunner.post(this);
                        return;
                    }
                }
                else
                {
                    this.verifyCode = form.getItem(1).getValue();
                    // The number submitted is newNumber, from storage or the last request, not the
                    // form's first field, so editing that field has no effect here.
                    if (!"".equals(this.newNumber) && !"".equals(this.verifyCode))
                    {
                        HBMain.instance.taskRunner.post(this);
                        return;
                    }
                }
                break;
            // 200 is the button on the notice shown after a successful code request.
            case 200:
                this.stage = 0;
                this.showChangeDialog();
                return;
        }

    }

    static void setNotice(String text)
    {
        notice = text;
    }
}
