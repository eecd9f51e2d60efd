/*
 * Shows a dialog of phone-number fields, checks what was typed, and posts itself to the task
 * runner so that execute places the call. onSelect and onSecondaryAction build the dialog, while
 * onCommand, or collectNumbers for a supplied vector, fill the shared phoneNumbers vector that
 * execute reads later. Because of this, the numbers must be checked and stored before the post. On
 * a successful dial, execute saves the user level, records the numbers and refreshes the dialer
 * and notice bar; otherwise it passes the result code to NoticeBar.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

public final class PhoneCallController implements MenuListener, ActionCallback {
    
    /**
     * Holds checked numbers with '#' turned into ','. It is cleared at the start of each pass and
     * again on the first bad entry, so a rejected pass leaves nothing for execute.
     */
    private Vector phoneNumbers = new Vector();
    private String prefix = "";
    
    /**
     * When null, onSecondaryAction falls back to the main panel's current node.
     */
    private ResponseInfo context;
    
    public final void onSelect(ResponseInfo c) {
        context = c;
        onSecondaryAction();
    }
    
    public final void onSecondaryAction() {
        MenuModel menu = new MenuModel();
        menu.title = "我要通话";

        if (context == null) {
           context = HBMain.instance.canvas.mainPanel.getCurrentNode();
        }
        if (context.options != null) {
            // An "HBManyCall" option gives ten fields keyed "0" to "9" and labelled 1 to 10; any
            // other option gives one field prefilled with prefix. selectedRow must index into
            // options.
            if ("HBManyCall".equals(context.options[context.selectedRow])) {
                for (int i = 0; i < 10; i++) {
                    menu.addItem(3, i+"", "对方号码"+(i+1), "", 16);
                }
            } else {
                menu.addItem(3, "0", "对方号码", prefix, 16);
            }
        } else {
            menu.addItem(3, "0", "对方号码", prefix, 16);
        }
        
        ButtonBar buttons = new ButtonBar();
        // onCommand acts only on this id, so the two must change together.
        buttons.addButton(100039, "", "呼叫", -1);
        buttons.addButton(-201, "", "返回", 1);
        HBMain.instance.canvas.showDialog(menu, buttons, this);
    }

    /**
     * Elements must be non-null Strings, since trim is called on each one. Blank entries are
     * skipped, so {" ", "12#3"} yields ["12,3"].
     */
    public final void collectNumbers(Vector vector) {
        String phoneNumber;
        int length = vector.size();
        phoneNumbers.removeAllElements();
        for (int i = 0; i < length; i++) {
            phoneNumber = (String)vector.elementAt(i);
            if (!"".equals(phoneNumber.trim())){
                if (!Dialer.isAllDigits(phoneNumber)) {
                    phoneNumbers.removeAllElements();
                    HBMain.instance.canvas.showMessage("电话号码输入不规范,请重新输入！");
                    return;
                } else {
                    phoneNumbers.addElement(phoneNumber.replace('#', ','));
                }
            }
        }
        if (phoneNumbers.size() == 0) {
            HBMain.instance.canvas.showMessage("电话号码不能为空,请重新输入！");
            return;
        }
        // With a non-zero account status, a login check runs instead of the call, and the numbers
        // stay stored.
        if (AccountStore.getStatus() != 0) {
            MainCanvas.checkLogin();
            return;
        }
        HBMain.instance.taskRunner.post(this);
    }
    
    public final void execute() {
        CallParams callParams = new CallParams();
        UserProfile profile = new UserProfile();
        Vector notices = new Vector();
        CallMessage message = new CallMessage();
        String[] numbers = new String[phoneNumbers.size()];

        int length = phoneNumbers.size();
        for (int i = 0; i < length; i++) {
            numbers[i] = (String)phoneNumbers.elementAt(i);
        }
        
        
        // Sends "1" only while firstLogin is set; a successful dial clears the flag, so later
        // calls send "0".
        String first = "0";
        
        if (HBMain.instance.firstLogin) {
            first = "1";
        }
        // callParams, profile, notices and message are filled by the dial; a result of 0 means
        // success.
        int result = CallEngine.dial(0, numbers, first, callParams, profile, notices, message);
        
        if (result == 0) {
            HBMain.instance.firstLogin = false;
            
            // 滚屏
            ScrollBar.update(notices, false);
            //保存帐户余额
            SettingsStore.setUserLevel(profile.getStatus()+"");
            HBMain.instance.userLevel = SettingsStore.getUserLevel();
            CacheUtil.addRecords(numbers);
            // The dial pad reads the records again, so the call shows in its list.
            HBMain.instance.canvas.dialer.layout();
            HBMain.instance.canvas.noticeBar.refresh();
            HBMain.instance.canvas.showMessage(message.text);
        } else {
            // Passing this as the listener lets the error notice call back into this controller.
            NoticeBar.showErrorWithListener(result, message.text, this);
        }
    }
    
    public final void onCommand(MenuModel menu, int action) {
        switch(action) {
            case 100039:
                phoneNumbers.removeAllElements();
                int phoneNumberItemCount = menu.items.size();
                for (int index = 0; index < phoneNumberItemCount; index++) {
                    String phoneNumber = menu.getItem(index).getValue();
                    if (!"".equals(phoneNumber.trim())){
                        if (!Dialer.isAllDigits(phoneNumber)) {
                            phoneNumbers.removeAllElements();
                            HBMain.instance.canvas.showPrompt("电话号码输入不规范,请重新输入！", this);
                            return;
                        } else {
                            phoneNumbers.addElement(menu.getItem(index).getValue().replace('#', ','));
                        }
                    }
                }
                int phoneNumberCount = phoneNumbers.size();
                if (phoneNumberCount == 0) {
                    HBMain.instance.canvas.showPrompt("电话号码不能为空,请重新输入！", this);
                    return;
                }

                if (AccountStore.getStatus() != 0) {
                    MainCanvas.checkLogin();
                    return;
                }
                HBMain.instance.taskRunner.post(this);
            // After the post, control falls through to default, which only breaks.
            default:
                break;
        }
    }
}
