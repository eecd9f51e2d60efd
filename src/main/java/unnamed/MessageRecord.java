package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The popular messages: 7 groups of 10, kept in record 1 of the record store storeName as 70 UTF
 * strings, group by group. Until an update replaces them, each message names its group, which is
 * how MsgUpdatePrompt knows a group is stale.
 */
public final class MessageRecord {
    private static final String[] GROUPS = {"节日祝福", "生日祝福", "爱情短信", "友情短信", "幽默笑话", "问候关怀", "商务短信"};

    public final String storeName = "HBRainbowMsg";
    private final String[][] messages = new String[7][10];

    public MessageRecord() {
        for (int g = 0; g < 7; g++) {
            for (int i = 0; i < 10; i++) {
                messages[g][i] = GROUPS[g] + (i + 1) + "：请先更新";
            }
        }
    }

    public final void load(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        for (int g = 0; g < 7; g++) {
            for (int i = 0; i < 10; i++) {
                messages[g][i] = in.readUTF();
            }
        }
    }

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int g = 0; g < 7; g++) {
            for (int i = 0; i < 10; i++) {
                out.writeUTF(messages[g][i]);
            }
        }
        return bytes.toByteArray();
    }

    public final String getMessage(int group, int i) {
        return messages[group][i];
    }

    public final void set(int group, int i, String text) {
        messages[group][i] = text == null ? "" : text;
    }
}
