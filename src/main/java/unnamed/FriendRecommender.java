/*
 * Lets a logged-in user send a recommendation text message to a friend's number. On the first
 * selection, execute fetches the message text from the server on the task runner and keeps it in a
 * static field. Later selections see that text and open the number dialog straight away. The
 * confirmed flag decides what execute does: when false it fetches the text, and when true it sends
 * an SMS to the number captured in onCommand.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class FriendRecommender implements MenuListener, ActionCallback {
    /**
     * This is static, so every instance shares it. An empty string means the text has not been
     * fetched yet.
     */
    private static String messageText = "";
    private boolean confirmed;
    private String phoneNumber;

    public final void onSecondaryAction() {
        MenuModel form = new MenuModel();
        form.title = "推荐好友";
        form.hint = messageText;
        // Input type 3 makes the field editor open a phone-number text box, capped at 16
        // characters.
        form.addItem(3, "0", "好友电话", "", 16);

        ButtonBar buttons = new ButtonBar();
        // Code 200 is the only code that onCommand acts on.
        buttons.addButton(200, "", "确认", -1);
        buttons.addButton(-201, "", "返回", 1);

        HBMain.instance.canvas.showDialog(form, buttons, this);
    }

    public final void onSelect(ResponseInfo info) {
        if (!"".equals(messageText)) {
            onSecondaryAction();
            return;
        }

        // Cleared so that the queued run fetches the text instead of sending a message.
        confirmed = false;

        // Any status other than 0 goes to MainCanvas.checkLogin, and nothing is queued.
        if (AccountStore.getStatus() != 0) {
            MainCanvas.checkLogin();
            return;
        }

        HBMain.instance.taskRunner.post(this);
    }

    public final void execute() {
        CallParams params = new CallParams();
        CallMessage context = new CallMessage();

        if (!confirmed) {
            int resultCode = CallEngine.getRecommendText(params, context);

            // On success the text is cached, so the next onSelect skips this fetch, and the dialog
            // opens at once.
            if (resultCode == 0) {
                messageText = context.text;
                HBMain.instance.canvas.hideBusy();
                this.onSecondaryAction();
                return;
            } else {
                NoticeBar.showError(resultCode, context.text);
                return;
            }
        }

        try {
            // The address is the number exactly as typed. A failed send is printed and the user
            // is told the request could not be made.
            MessageConnection connection = (MessageConnection) Connector.open(
                new StringBuffer("sms://").append(phoneNumber).toString()
            );
            try {
                TextMessage message = (TextMessage)connection.newMessage("text");
                message.setPayloadText(messageText);
                connection.send(message);
            } finally {
                connection.close();
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
            HBMain.instance.onRequestFailed();
        } catch (Exception ex) {
            ex.printStackTrace();
            HBMain.instance.onRequestFailed();
        }
    }

    public final void onCommand(MenuModel form, int commandCode) {
        switch (commandCode) {
            case 200:
                phoneNumber = form.getItem(0).getValue();

                // Only an exactly empty number is rejected; a number made only of spaces goes
                // through.
                if ("".equals(phoneNumber)) {
                    HBMain.instance.canvas.showPrompt(
                        "好友电话号码,请重新输入",
                        this
                    );
                } else {
                    // The flag must be set before execute is called, because execute runs directly
                    // on this thread and reads it to choose sending over fetching.
                    confirmed = true;
                    HBMain.instance.canvas.showMainPanel();
                    HBMain.instance.taskRunner.active = false;
                    execute();
                }
                break;
        }
    }
}
