/*
 * Runs in the background for FamilyCallSettings and takes one of two paths, depending on whether
 * an edit is pending. With none pending, it fetches the family numbers into a vector, requires
 * exactly five, and copies them into the saved-number array. It then dispatches on the selected
 * page option. With an edit pending, it fetches the notice text, stores it with a prefix, and
 * shows it with one confirm button bound to the edit action. A nonzero result from either fetch
 * falls through to NoticeBar.showError with the message text.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

/**
 * Background task for FamilyCallSettings: it fetches the numbers when no edit is pending, and
 * otherwise the notice shown before the edit form.
 */
final class FamilyNumberTask implements ActionCallback {

    private FamilyCallSettings parent;

    public FamilyNumberTask(FamilyCallSettings parent) {
        this.parent = parent;
    }

    public final void execute() {
        CallParams params = new CallParams();
        CallMessage message = new CallMessage();
        Vector numbers = new Vector();
        int result;
        if (!FamilyCallSettings.isPending(parent)) {

            if ((result = CallEngine.fetchFamilyNumbers(params,
                    numbers, message)) == 0) {
                // Mode is reset only after a successful fetch; a failing fetch leaves it as it was
                // and goes to the error notice at the end.
                FamilyCallSettings.setMode(0);
                int size = numbers.size();
                // Any count other than five, an empty vector included, is treated as failure, so
                // the loop below only ever writes saved slots 0 to 4.
                if (size != 5) {
                    // 失败信息
                    HBMain.instance.canvas.showPrompt("获取亲情号码失败！", parent);
                    return;
                }
                for (int i = 0; i < size; i++) {
                    // An entry equal to this placeholder string leaves that saved slot holding its
                    // previous value instead of overwriting it.
                    if (!"00000000000"
                            .equals(numbers.elementAt(i))) {
                        FamilyCallSettings.getSavedNumbers()[i] = (String) (numbers
                                .elementAt(i));
                    }
                }

                // The page option picks the next step: HBFamilyCall checks the numbers,
                // HBFamilySet marks an edit pending and fetches its notice, and any other value ends
                // silently.
                if (FamilyCallSettings.getPage(parent).options[FamilyCallSettings.getPage(
                        parent).selectedRow]
                        .equals("HBFamilyCall")) {
                    FamilyCallSettings.checkNumbersOf(parent);
                    return;
                }
                /* 设置亲情号码 */
                if (FamilyCallSettings.getPage(parent).options[FamilyCallSettings.getPage(
                        parent).selectedRow]
                        .equals("HBFamilySet")) {
                    HBMain.instance.taskRunner.active = true;
                    FamilyCallSettings.markPendingAndFetch(parent);
                    return;
                }
                return;
            }
        } else {// 亲情号码修改完成
            if ((result = CallEngine.fetchFamilyNotice(params, message)) == 0) {
                FamilyCallSettings.setMode(0);
                FamilyCallSettings.setNotice("设置须知： " + message.text);
                ButtonBar buttons = new ButtonBar();
                buttons.addButton(FamilyCallSettings.getEditAction(), "", "确定", 1);
                HBMain.instance.canvas.showCommands(message.text, buttons, parent);
                return;
            }
        }
        /* 提示消息 */
        NoticeBar.showError(result, message.text);
    }

}
