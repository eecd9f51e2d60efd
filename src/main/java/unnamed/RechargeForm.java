/*
 * Drives the recharge screens. onSelect resolves a command and either builds a form through
 * onSecondaryAction or shows fixed help text. The form's button reaches onCommand, which reads the
 * entered values by position, checks them against the rules for card recharge or another method,
 * records the action and posts this object to the task runner. The runner later calls execute,
 * which picks the service type from the page title and calls CallEngine.recharge or
 * CallEngine.submitFill. All steps share state through request, the entered values and the name
 * and value vectors.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Vector;

/**
 * 充值页面:充值卡充值、其他方式充值及充值说明
 * */
public final class RechargeForm implements MenuListener, ActionCallback {

    /**
     * Holds the page info from the last onSelect; onSecondaryAction, onCommand and execute all read
     * its title, selectedRow, items and options, so onSelect must run before any of them.
     */
    private ResponseInfo request = null;
    /**
     * 充值卡号
     */
    private String cardNumber;
    /**
     * 充值密码
     */
    private String cardPassword;
    /**
     * 充值面额
     */
    private String amount;
    /**
     * 所选菜单项的命令值
     */
    private int command;
    /**
     * 表单提交时的动作值
     */
    private int action;
    /**
     * Field definitions for the chosen other method, taken from OtherFillTask by selectedRow;
     * entries of kind 2 become input items keyed by their index, and any other kind supplies the
     * hint text.
     */
    private FormField[] fields;
    /**
     * 提交给后台的字段名
     */
    private Vector fieldNames;
    /**
     * 提交给后台的字段值
     */
    private Vector fieldValues;
    /**
     * 替他人充值的账号或手机号码
     */
    private String phoneNumber;
    /**
     * 再次输入的替他人充值的账号或手机号码
     */
    private String repeatPhoneNumber;
    /**
     * 0:本机充值 1:替人充值
     */
    private int serviceType;

    // 根据所选菜单项显示充值页面或说明
    public final void onSelect(ResponseInfo info) {

        request = info;
        // With no ids, the selected index is the command itself; otherwise selectedRow picks the command
        // out of ids.
        if (request.ids == null) {
            command = request.handlerId;
        } else {
            command = request.ids[request.selectedRow];
        }
        // Commands 24640, 24770 and 24771 build a form, 24642 and 80104 show fixed text, and any
        // other command does nothing.
        switch (command) {
        case 24640:
        case 24770:
        case 24771:
            onSecondaryAction();
            break;
        case 24642:
            HBMain.instance.canvas.showMessage("****充值卡充值方式****\n"
                    + "一、我要充值\n"
                    + "1.充值卡号：序列号\n"
                    + "例如神州行面值100元充值示范:07325192294592005\n"
                    + "2.充值密码：神州行充值卡密码\n"
                    + "3.充值面额：神州行充值卡上面的金额，例如30,50,100等\n"
                    + "二、替人充值\n"
                    + "1.替人充值的卡号或手机号码：您要替他人充值的省钱王账号或手机号码\n"
                    + "2.充值卡号、充值密码、充值面额（同上）\n"
                    + "注:充值成功后,请等待3—5分钟后查询余额");
            break;
        case 80104:
            HBMain.instance.canvas.showMessage("1、国内不分长短途,统一资费, 每分钟0.15元，相比其它通讯费更便宜；省钱王更好的是，它可以多方群聊，最多可10人同时进行通话，计费标准是按人数倍率计算，且仅对发起方收取通话费用，其它参与方不进行收费。\n"
                    + "2、使用本功能前，请先确认你的SIM卡是否已开通GPRS（无线上网功能）；呼叫发起时会产生少量的GPRS流量费（约1KB，1-3分钱左右，省份有差异），呼叫成功后就不再使用GPRS流量，建议使用当地的GPRS包月套餐，关于如何开通GPRS包月，请拨打当地的免费电话：移动—10086、联通—10010咨询。\n"
                    + "3、使用本功能前，需要先取得省钱王账号：你可以在初次安装的【省钱王】主菜单里操作：获取免费体验账号（仅限一次）,进行呼叫体验（1-10分钟）或者购买省钱王开户卡；如果需要继续使用本业务，请购买中国移动神州行充值卡或【省钱王】充值卡充值。\n"
                    + "4、进入省钱王主菜单，在【账户】→【账号设置】里设置本机号码（为初次打开省钱王填入的本手机号码，不需要填入）、账户、密码，以便进行拨打电话和查询账户余额等功能的操作；【系统】→【网络设置】：可以在cmwap和cmnet代理连接间选择，默认cmnet。\n"
                    + "5、此时可以操作【查询余额】核对开户卡里的话费余额。\n"
                    + "6、使用【省钱王】拨打电话的操作方法：\n"
                    + "1）用户正确设置好账户和密码后，可以通过选择【双方通话】或【多方群聊】来操作发起电话呼叫。\n"
                    + "2）在进行多方群聊过程中，呼叫发起人可以操作＊对方电话号码＃来增加或减少参与通话方。\n"
                    + "3）注意：使用【省钱王】拨打固定电话，号码前需要加区号。\n"
                    + "7、充值说明：\n"
                    + "1）【省钱王】支持使用全国通用的中国移动充值卡充值。\n"
                    + "2）打开【省钱王】，在主菜单【充值】里选择对应的充值卡，然后在对应栏里填入充值卡卡号、密码、面额，操作完成后请等待2—5分钟后查询余额，核对【省钱王】账户卡里的话费余额即充值成功。\n"
                    + "最新优惠消息、本业务详细信息或有疑难问题，请访问业务主页：http://wap.service.example/，客服电话: 010-5550100，投诉热线: 010-5550101，QQ:100000001。");
            break;
        default:
            break;
        }
    }

    // 生成页面
    public final void onSecondaryAction() {

        // Builds the card form for 24640 and the other-method form for 24770 or 24771; any other
        // command value returns to the main panel.
        if (command == 24640) {
            /*
             * ---------------------------------------------------------------
             * 充值卡充值 ---------------------------------------------------------------
             */
            MenuModel menu = new MenuModel();
            menu.title = request.items[request.selectedRow];
            menu.hint = "所填写充值金额必须与卡面金额一致,否则若由此带来的损失,本公司概不负责";

            // Guest titles put two phone fields first, which moves card number, password and
            // amount from indexes 0..2 to 2..4; onCommand reads the fields in this same order.
            if (request.title.equals("HBGuestFill")
                    || request.title.equals("202")) {
                // The 16-character limit on both phone items pairs with the 8 to 16 length check
                // in onCommand.
                menu.addItem(2, "3", "请输入充值账号或手机号码", "", 16);
                menu.addItem(2, "4", "确认充值账号或手机号码", "", 16);
            }
            //充值卡号
            menu.addItem(2, "0", "充值卡号(序列号)", "",
                    30);
            // 充值密码
            menu.addItem(2, "1", "充值卡密码",
                    "", 30);
            // 充值面额
            menu.addItem(2, "2", "充值卡面额", "",
                    4);

            // The limits of 30, 30 and 4 above bound typing only; onCommand still requires 8 to 30
            // characters for card number and password and an amount from its fixed list.
            ButtonBar buttons = new ButtonBar();
            // Action 100018 sends onCommand to the card checks and execute to recharge.
            buttons.addButton(100018, "",
                    "充值", -1);
            buttons.addButton(-201, "", "返回", 1);
            HBMain.instance.canvas.showDialog(menu, buttons, this);
        } else if (command == 24770
                || command == 24771) {
            /*
             * --------------------------------------------------------------
             * ----------------- 其他充值方式 -----------------
             * --------------------------------
             * ------------------------------------------------
             */
            if (command == 24770) {
                // selectedRow indexes both the stored field list and request.items, so the two lists
                // must stay aligned.
                fields = (FormField[]) OtherFillTask.localAppList.elementAt(request.selectedRow);
            } else if (command == 24771) {
                fields = (FormField[]) OtherFillTask.guestAppList.elementAt(request.selectedRow);
            }
            MenuModel menu = new MenuModel();
            menu.title = request.items[request.selectedRow];
            // Each field either adds an input item keyed by its index i, so keys can skip indexes
            // used by hint fields, or replaces the hint; with several non-input fields only the
            // last label stays as the hint.
            for (int i = 0, count = fields.length; i < count; i++) {
                if (fields[i].equals(null) && fields[i].equals("")) {
                    System.out.println("...........");
                    return;
                }
                if (fields[i].kind == 2) {
                    // 为页面添加输入框, secret为1时使用状态2
                    menu.addItem(
                            (fields[i].secret == 1 ? 2 : 0),
                            new StringBuffer().append(i).toString(),
                            fields[i].label,
                            "",
                            fields[i].maxLength);
                } else {
                    // 为页面底部提示框设置提示信息内容
                    menu.hint = fields[i].label;
                }
            }
            ButtonBar buttons = new ButtonBar();
            // Action 100019 sends onCommand to the other-method checks and execute to
            // submitFill.
            buttons.addButton(100019, "",
                    "充值", -1);
            buttons.addButton(-201, "", "返回", 1);
            HBMain.instance.canvas.showDialog(menu, buttons, this);
        } else {
            HBMain.instance.canvas.showMainPanel();
        }
    }

    // 发送表单
    public final void execute() {
        // Runs on the task runner after onCommand has stored action and the entered values; result
        // starts at -1, so an action other than 100018 or 100019 reaches NoticeBar.showError
        // instead of the success path.
        CallParams params = new CallParams();
        CallMessage message = new CallMessage();
        int result = -1;
        // If the title is in neither group, serviceType keeps its previous value, which starts at
        // 0.
        if (request.title.equals("HBLocalOtherFillApp")
                || request.title.equals("HBLocalFill")
                || request.title.equals("201")) {
            serviceType = 0;
        }
        if (request.title.equals("HBGuestOtherFillApp")
                || request.title.equals("HBGuestFill")
                || request.title.equals("202")) {
            serviceType = 1;
        }
        int method = 0;
        if (action == 100019) {
            // The selected option must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise; it is parsed only for other-method submits.
            method = Integer.parseInt(request.options[request.selectedRow]);
        }
        switch (action) {
        // phoneNumber is assigned only in onCommand for guest titles.
        case 100018:// 充值卡充值
            // selectedRow + 1 is passed, so menu position 0 goes out as 1.
            result = CallEngine.recharge(serviceType, 0, phoneNumber, request.selectedRow + 1,
                            cardNumber, cardPassword, amount, params, message);
            break;
        case 100019:// 其他充值方式提交
            // fieldNames and fieldValues were rebuilt by onCommand just before it posted this
            // task, in matching order.
            result = CallEngine.submitFill(serviceType, 0, method, fieldNames,
                    fieldValues, params, message);
            break;
        default:
            break;
        }
        // 显示结果
        if (result == 0) {
            HBMain.instance.canvas.showMessage(message.text);
        } else {
            NoticeBar.showError(result, message.text);
        }
    }

    /**
     * A nonzero account status sends the user to the login check before any field is read. Values
     * are read by position, so their order must match the items added in onSecondaryAction.
     */
    public final void onCommand(MenuModel menu, int action) {
        if (AccountStore.getStatus() != 0) {
            MainCanvas.checkLogin();
            return;
        }

        // position is the field position; the guest titles here also include HBGuestOtherFillApp.
        int position = 0;
        if (request.title.equals("HBGuestFill")
                || request.title.equals("HBGuestOtherFillApp")
                || request.title.equals("202")) {
            // The number must be 8 to 16 characters and equal its confirmation exactly; a
            // 7-character entry is rejected here even if both inputs match.
            phoneNumber = menu.getItem(position++).getValue();
            repeatPhoneNumber = menu.getItem(position++).getValue();
            if (phoneNumber.equals("")) {
                HBMain.instance.canvas.showPrompt("请输入您要替人充值的账号或手机号码！", this);
                return;
            } else if (phoneNumber.length() < 8 || phoneNumber.length() > 16) {
                HBMain.instance.canvas.showPrompt("请输入正确的充值账号或手机号码！", this);
                return;
            } else if (!phoneNumber.equals(repeatPhoneNumber)) {
                HBMain.instance.canvas.showPrompt("您两次输入的替人充值的账号或手机号码不一致，请重新输入！", this);
                return;
            }
        }

        // For card recharge these are the card number, password and amount; for other methods they
        // are simply the next three inputs, whatever their labels say.
        cardNumber = menu.getItem(position++).getValue();
        cardPassword = menu.getItem(position++).getValue();
        amount = menu.getItem(position++).getValue();

        // Stored so the background execute picks the matching call.
        this.action = action;
        switch (action) {
        case 100018:
            /* 充值确认 */
            // 判断充值卡号
            if (cardNumber.length() < 8 || cardNumber.length() > 30) {
                HBMain.instance.canvas.showPrompt("请输入正确的充值卡号！", this);
                return;
            }
            // 判断充值卡密码
            if (cardPassword.length() < 8 || cardPassword.length() > 30) {
                HBMain.instance.canvas.showPrompt("请输入正确的充值卡密码！", this);
                return;
            }
            // The amount must be one of nine exact strings, so "50.0" or " 50" is rejected even
            // though the value is the same.
            if (!("10".equals(amount) || "20".equals(amount)
                    || "30".equals(amount) || "50".equals(amount)
                    || "100".equals(amount) || "200".equals(amount)
                    || "300".equals(amount) || "500".equals(amount) || "1000"
                    .equals(amount))) {
                HBMain.instance.canvas.showPrompt("充值面额只能为:10、20、30、50、100、200、300、500、1000", this);
                return;
            }
            // The task runner runs execute only after every check has passed.
            HBMain.instance.taskRunner.post(this);
            break;
        // Other methods use looser bounds: card number 1 to 19 characters, password 1 to 18 and
        // amount 1 to 3, so "1000" fails while "999" passes, and the amount is not checked against
        // a list.
        case 100019:
            /*
             * 支付确认
             * */
            // 判断充值卡号
            if (cardNumber.length() > 19 || cardNumber.length() <= 0) {
                HBMain.instance.canvas.showPrompt("请输入正确的充值卡号！", this);
                return;
            }
            // 判断充值卡密码
            if (cardPassword.length() > 18 || cardPassword.length() <= 0) {
                HBMain.instance.canvas.showPrompt("请输入正确的充值卡密码！", this);
                return;
            }
            // 判断充值面额
            if (amount.length() > 3 || amount.length() <= 0) {
                HBMain.instance.canvas.showPrompt("请输入正确的金额！", this);
                return;
            }

            // The vectors are created together on first use and cleared on later submits, so
            // entries from an earlier submit are dropped before this one is built.
            if (fieldNames != null) {
                fieldNames.removeAllElements();
                fieldValues.removeAllElements();
            } else {
                fieldNames = new Vector();
                fieldValues = new Vector();
            }

            // Names and values are appended in the same order, so index i in fieldNames pairs
            // with index i in fieldValues; the field labels serve as the names.
            int namePosition = 0;
            if (request.title.equals("HBGuestFill")
                    || request.title.equals("HBGuestOtherFillApp")
                    || request.title.equals("202")) {
                fieldNames.addElement(menu.getItem(namePosition++).getKey());
                fieldValues.addElement(phoneNumber);
                // The confirmation field only repeats the number, so its name is skipped too.
                namePosition++;
            }

            // Three more names follow, one per card value, so both vectors hold three entries for
            // a local title and four for a guest title.
            fieldNames.addElement(menu.getItem(namePosition++).getKey());
            fieldNames.addElement(menu.getItem(namePosition++).getKey());
            fieldNames.addElement(menu.getItem(namePosition++).getKey());
            fieldValues.addElement(cardNumber);
            fieldValues.addElement(cardPassword);
            fieldValues.addElement(amount);

            HBMain.instance.taskRunner.post(this);
            break;
        default:
            break;
        }
    }
}
