package unnamed;

import com.dft.hb.frame.HBMain;

public final class ChangePasswordDialog implements ActionListener, Callback
{
    private static int confirmCommand = 1;
    private String oldPassword;
    private String newPassword;
    private String repeatPassword;

    /**
     * Constructing the dialog shows it immediately.
     */
    public ChangePasswordDialog()
    {
        this.showDialog();
    }

    public final void showDialog()
    {
        MenuModel form;
        (form = new MenuModel()).title = "修改密码";
        form.addItem(2, "0", "旧密码", "", 8);
        form.addItem(2, "1", "新密码", "", 8);
        form.addItem(2, "2", "确认新密码", "", 8);
        ButtonBar buttons;
        (buttons = new ButtonBar()).addButton(confirmCommand, "", "确定", -1);
        buttons.addButton(-201, "", "返回", 1);
        HBMain.instance.screen.showForm(form, buttons, this);
    }

    public final void start(ResponseInfo response)
    {
    }

    public final void execute()
    {
        CallEngine engine = new CallEngine();
        CallParams params = new CallParams();
        CallMessage message = new CallMessage();
        int result;
        // repeatPassword is sent as the new password; the checks in onDialogAction ensure it
        // equals newPassword.
        if ((result = engine.changePassword(this.oldPassword, this.repeatPassword, params, message)) == 0)
        {
            HBMain.instance.screen.showMessage(message.text);
        }
        else
        {
            NoticeBar.showErrorWithListener(result, message.text, this);
        }
    }

    public final void onDialogAction(MenuModel form, int command)
    {
        if (command == confirmCommand)
        {
            this.oldPassword = form.getItem(0).getValue();
            this.newPassword = form.getItem(1).getValue();
            this.repeatPassword = form.getItem(2).getValue();
            // Checks run in order and stop at the first failure: login, old password present and
            // equal to AccountStore.getBackupEmail(), new password present and digits only, then
            // repeat matching. The change is posted only after all of them pass.
            if (AccountStore.getStatus() != 0)
            {
                MainCanvas.checkLogin();
            }
            else if (this.oldPassword.equals(""))
            {
                HBMain.instance.screen.showAlert("旧密码不能为空！", this);
            }
            else if (!this.oldPassword.equals(AccountStore.getBackupEmail()))
            {
                HBMain.instance.screen.showAlert("旧密码错误！", this);
            }
            else if (this.newPassword.equals(""))
            {
                HBMain.instance.screen.showAlert("新密码不能为空！", this);
            }
            else if (!Dialer.isDigits(this.newPassword))
            {
                HBMain.instance.screen.showAlert("您的输入信息中存在非法字符，输入内容只能为数字，请重新输入。", this);
            }
            else if (!this.newPassword.equals(this.repeatPassword))
            {
                HBMain.instance.screen.showAlert("两次输入新密码不一致！", this);
            }
            else
            {
                HBMain.instance.taskRunner.post(this);
            }
        }
    }
}
