/*
 * Collects the old password, a new password and its repeat in a three-field form, and checks them
 * when the confirm command arrives. When every check passes, it posts itself to HBMain's task
 * runner so that execute sends the change through CallEngine. onCommand stores the three values in
 * fields, and execute reads them later, so those fields must be set before the post. Constructing
 * the object shows the form at once.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

public final class ChangePasswordDialog implements MenuListener, ActionCallback
{
    /**
     * Command id given to the confirm button and matched in onCommand; the back button's -201
     * matches nothing there.
     */
    private static int confirmCommand = 1;
    private String oldPassword;
    private String newPassword;
    private String repeatPassword;

    public ChangePasswordDialog()
    {
        this.onSecondaryAction();
    }

    public final void onSecondaryAction()
    {
        MenuModel form;
        (form = new MenuModel()).title = "修改密码";
        // Items are added in the order 0, 1, 2, and onCommand reads them back by those positions.
        form.addItem(2, "0", "旧密码", "", 8);
        form.addItem(2, "1", "新密码", "", 8);
        form.addItem(2, "2", "确认新密码", "", 8);
        ButtonBar buttons;
        (buttons = new ButtonBar()).addButton(confirmCommand, "", "确定", -1);
        buttons.addButton(-201, "", "返回", 1);
        HBMain.instance.canvas.showDialog(form, buttons, this);
    }

    public final void onSelect(ResponseInfo response)
    {
    }

    public final void execute()
    {
        CallParams params = new CallParams();
        CallMessage message = new CallMessage();
        int result;
        // repeatPassword is sent as the new password; the checks in onCommand ensure it
        // equals newPassword.
        if ((result = CallEngine.changePassword(this.oldPassword, this.repeatPassword, params, message)) == 0)
        {
            // A zero result shows the server's message text; any other result goes to NoticeBar
            // with this object as listener.
            HBMain.instance.canvas.showMessage(message.text);
        }
        else
        {
            NoticeBar.showErrorWithListener(result, message.text, this);
        }
    }

    public final void onCommand(MenuModel form, int command)
    {
        if (command == confirmCommand)
        {
            // Read by position, so the form's item order must match the addItem calls above.
            this.oldPassword = form.getItem(0).getValue();
            this.newPassword = form.getItem(1).getValue();
            this.repeatPassword = form.getItem(2).getValue();
            // Checks run in order and stop at the first failure: login, old password present and
            // equal to AccountStore.getPassword(), new password present and digits only, then
            // repeat matching. The change is posted only after all of them pass.
            if (AccountStore.getStatus() != 0)
            {
                MainCanvas.checkLogin();
            }
            else if (this.oldPassword.equals(""))
            {
                HBMain.instance.canvas.showPrompt("旧密码不能为空！", this);
            }
            else if (!this.oldPassword.equals(AccountStore.getPassword()))
            {
                HBMain.instance.canvas.showPrompt("旧密码错误！", this);
            }
            else if (this.newPassword.equals(""))
            {
                HBMain.instance.canvas.showPrompt("新密码不能为空！", this);
            }
            else if (!Dialer.isAllDigits(this.newPassword))
            {
                // Only digits pass, so an input such as "12a4" stops here and nothing is posted.
                HBMain.instance.canvas.showPrompt("您的输入信息中存在非法字符，输入内容只能为数字，请重新输入。", this);
            }
            else if (!this.newPassword.equals(this.repeatPassword))
            {
                HBMain.instance.canvas.showPrompt("两次输入新密码不一致！", this);
            }
            else
            {
                // The task runner calls execute later, which uses the values stored above.
                HBMain.instance.taskRunner.post(this);
            }
        }
    }
}
