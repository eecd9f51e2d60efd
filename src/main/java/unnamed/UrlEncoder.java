/*
 * Percent-encodes a string for form submission. Letters, digits, space and - _ . * pass through,
 * with space turned into +, while other characters are converted to bytes in the requested charset
 * and written as %XX with uppercase hex. A lookup table and a default charset are filled on the
 * first call and shared by later calls through static fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {
    private static boolean[] safeChars;
    private static String defaultEncoding = "";

    /**
     * True until the first encode call builds the table and the default charset.
     */
    private static boolean initialized = true;

    private UrlEncoder() {
    }

    public static String encode(String str, String encoding) {       
        if(initialized){
            safeChars = new boolean[256];
            for (int i=97;i<123;i++)// [a,z]
                safeChars[i] = true;

            for (int i=65;i<91;i++)// [A,Z]
                safeChars[i] = true;

            for (int i=48;i<58;i++)// [0,9]
                safeChars[i] = true;

            safeChars[32] = true; // space

            // these are the other unreserved chars
            safeChars[45] = true; // -
            safeChars[95] = true; // _
            safeChars[46] = true; // .
            safeChars[42] = true; // *

            // try to get the default encoding
            defaultEncoding = System.getProperty("microedition.encoding");
            // A missing or blank microedition.encoding property falls back to UTF-8.
            if ((defaultEncoding == null) || (defaultEncoding.trim().length()==0)) {
                defaultEncoding = "UTF-8";
            }
            initialized = false;
        }
        boolean okEncoding = false;
        boolean needToChange = false;
        StringBuffer out = new StringBuffer(str.length());
        ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;

        try {
            writer = new OutputStreamWriter(buf, encoding);
        }
        catch (UnsupportedEncodingException ex) {
            // If the requested charset is unknown, the default is tried, and later writers use it
            // too; if that also fails, writer stays null.
            encoding = defaultEncoding;
            try {
                writer = new OutputStreamWriter(buf, encoding);
            }
            catch (UnsupportedEncodingException ex2) {
            }
        }

        for (int i = 0; i < str.length(); i++) {
            int c = str.charAt(i);
            // Checking c >= 0x100 first keeps the 256-entry table index in range; for example 'é'
            // (0xE9) is in range but not marked safe, so in UTF-8 it becomes %C3%A9.
            if ((c >= 0x100) || !safeChars[c]) {
                try {
                    // avoid getting the encoder all the time...
                    if (okEncoding) {
                        // okEncoding turns true after each passed-through character, so the writer
                        // is recreated at the start of each new run of encoded characters.
                        writer = new OutputStreamWriter(buf, encoding);
                        okEncoding = false;
                    }
                    if (writer != null) {
                        writer.write(c);
                    }
                    
                    // add support for surrogates
                    if ((c>= 0xd800) && (c <= 0xdbff)) {
                        // A high surrogate followed by a low one is written as a pair so the
                        // charset sees the whole code point.
                        if ( (i+1) < str.length()) {
                        int d = str.charAt(i+1);
                        if ( (d>= 0xdc00) && (d<=0xdfff)) {
                            writer.write(d);
                            i++;
                        }
                    }
                    }
                    
                    // Flushing moves the encoded bytes into buf so toByteArray below sees them.
                    writer.flush();
                }
                catch(IOException ex) {
                    // On a write failure the partial bytes are dropped, and the character adds
                    // nothing to the output.
                    buf.reset();
                    continue;
                }
                byte []bytes = buf.toByteArray();
                for (int j=0; j<bytes.length; j++) {
                    out.append('%');
                    // The mask after the shift removes sign extension, so byte 0xC3 (-61) gives
                    // digits c and 3, uppercased to "C3".
                    char ch = toHexDigit((bytes[j] >> 4) & 0x0F,16);
                    // converting to use uppercase letter as part of
                    // the hex value if ch is a letter.
                    if (isAsciiLetter(ch)) {
                        ch-=32;
                    }
                    out.append(ch);
                    ch = toHexDigit(bytes[j] & 0x0F,16);
                    if (isAsciiLetter(ch)) {
                        ch-=32;
                    }
                    out.append(ch);
                }
                buf.reset();
                needToChange = true;
            }
            else {
                if (c == ' ') {
                    c = '+';
                    needToChange = true;
                }
                out.append((char)c);
                okEncoding = true;
            }
        }

        // When nothing changed, str itself is returned, so input made only of safe non-space
        // characters comes back as the same object.
        return (needToChange? out.toString() : str);
    }

    private static boolean isAsciiLetter(char c) {
        if ((c >= 'a') && (c <= 'z') || ((c >= 'A') && (c <= 'Z'))) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Maps 0 to 15 to '0' to '9' and 'a' to 'f', and returns char 0 outside that range.
     */
    private static char toHexDigit(int digit, int base) {
        if (digit >= 16 || digit < 0) {
            return 0;
        }
        if (digit < 10) {
            return (char)('0' + digit);
        }
        else {
            return (char)('a' - 10 + digit);
        }
    }

}
