/*
 * A full-screen splash shown while the main loader works. The constructor picks a random tip,
 * loads the background and scales it to the screen, works out the layout, makes itself current and
 * starts its own thread. run steps a 50-cell progress bar every 100 ms until loader.isDone().
 * Along the way it starts a MainRefreshTask, then lays out the main canvas and hands over to the
 * main panel. paint draws white, then the image, then the centred text lines, then the bar.
 */
package unnamed;

import com.dft.hb.frame.HBMain;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {
    private final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int frameCounter = 0;
    /**
     * With a screen 240 wide, each cell is (240-20)/50 = 4 pixels, so 50 cells cover 200 pixels
     * starting at x = 10.
     */
    private final int cellWidth;
    private final int barY;
    private String tipText = "";
    /**
     * These lines are counted in the layout but never drawn.
     */
    private final String[] messages = new String[] { "请耐心等待十秒，精彩即刻呈现。" };
    private int textX;
    private int textY;
    private final int lineHeight;
    private Image backgroundImage;

    public SplashCanvas() {
        String[] tips = new String[] { "1", "2", "3" };
        int maxInterval = 0;
        Random random = new Random();

        // Only the last value survives the loop, so maxInterval is 3 and tipIndex is 0, 1 or 2.
        for (int idx = 0; idx < tips.length; idx++) {
            maxInterval = Integer.parseInt(tips[idx]);
        }

        int tipIndex = random.nextInt(maxInterval);

        if (tipIndex == 0) {
            tipText = "打电话最酷最实惠";
        } else if (tipIndex == 1) {
            tipText = "充得多送得多请看[优惠]";
        } else if (tipIndex == 2) {
            tipText = "贵宾用户夜间免费通话";
        }

        String[] helpLines = new String[] {
            "欢迎使用省钱王,请稍等...",
            tipText,
            "http://wap.example"
        };

        this.setFullScreenMode(true);

        try {
            ImageTools imageTools = new ImageTools();
            backgroundImage = imageTools.loadImage(25993);

            // A mismatched image is stretched to the full screen with nearest-pixel sampling
            // (quality 0).
            if (backgroundImage.getWidth() != this.getWidth() ||
                backgroundImage.getHeight() != this.getHeight()) {
                backgroundImage = imageTools.scaleImage(
                    backgroundImage,
                    this.getWidth(),
                    this.getHeight(),
                    0
                );
            }
        } catch (Exception ex) {
        }

        cellWidth = (this.getWidth() - 20) / 50;
        textX = 0;
        lineHeight = labelFont.getHeight() + 6;

        int lineCount = helpLines.length;
        // The main canvas gets the splash's full-screen size before it lays itself out.
        HBMain.instance.canvas.height = this.getHeight();
        HBMain.instance.canvas.width = this.getWidth();

        // Text block is centred in the space below the image header, above the progress bar
        int availableSpace = this.getHeight() - backgroundImage.getHeight() * 29 / 320 - 24;
        textY = backgroundImage.getHeight() * 29 / 320;
        textY += (availableSpace - (lineCount + messages.length) * lineHeight - 20) / 2;
        barY = textY + (lineCount + messages.length) * lineHeight;

        Display display = Display.getDisplay(HBMain.instance);
        display.setCurrent(this);

        Thread thread = new Thread(this);
        thread.start();
    }

    public final void paint(Graphics graphics) {
        String[] helpLines = new String[] {
            "欢迎使用省钱王,请稍等...",
            tipText,
            "http://wap.example"
        };

        graphics.setFont(labelFont);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

        if (backgroundImage != null) {
            graphics.drawImage(backgroundImage, 0, 0, 0);
        }

        int lineCount = helpLines.length;

        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int textWidth = labelFont.stringWidth(helpLines[lineIndex]);

            if (textWidth < labelFont.stringWidth(helpLines[lineIndex])) {
                textWidth = labelFont.stringWidth(helpLines[lineIndex]);
            }

            // A line at least as wide as the screen is not drawn.
            if (textWidth < this.getWidth()) {
                textX = (this.getWidth() - textWidth) / 2;
                String lineText = helpLines[lineIndex];

                if (lineIndex == 0) {
                    String prefix = "尊敬的";
                    // Levels 0 to 4 each get their own title, 5 and above share the top title, and
                    // a negative level gets the level-0 text.
                    int userLevel = Integer.parseInt(HBMain.instance.userLevel);

                    if (userLevel == 0) {
                        lineText = new StringBuffer(String.valueOf(prefix)).append("省钱农民,欢迎您...").toString();
                    } else if (userLevel == 1) {
                        lineText = new StringBuffer(String.valueOf(prefix)).append("省钱村长,欢迎您...").toString();
                    } else if (userLevel == 2) {
                        lineText = new StringBuffer(String.valueOf(prefix)).append("省钱镇长,欢迎您...").toString();
                    } else if (userLevel == 3) {
                        lineText = new StringBuffer(String.valueOf(prefix)).append("省钱县长,欢迎您...").toString();
                    } else if (userLevel == 4) {
                        lineText = new StringBuffer(String.valueOf(prefix)).append("省钱市长,欢迎您...").toString();
                    } else if (userLevel >= 5) {
                        lineText = new StringBuffer(String.valueOf(prefix)).append("省钱省长，欢迎您...").toString();
                    } else {
                        lineText = new StringBuffer(String.valueOf(prefix)).append("省钱农民,欢迎您...").toString();
                    }
                }

                graphics.drawString(
                    lineText,
                    textX,
                    textY + lineIndex * lineHeight,
                    0
                );
            }
        }

        drawProgress(graphics);
    }

    private void drawProgress(Graphics graphics) {
        graphics.setColor(16777090);

        // frameCounter runs from 0 to 49, so between 0 and 49 cells are filled.
        for (int segment = 0; segment < frameCounter; segment++) {
            graphics.fillRect(
                10 + segment * cellWidth,
                barY,
                cellWidth - 1,
                20
            );
        }
    }

    public final void run() {
        while (!HBMain.instance.loader.isDone()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            frameCounter++;

            // The counter wraps after 49, so this runs once per 50 steps, about every 5 seconds,
            // for as long as loading goes on.
            if (frameCounter == 10 && !HBMain.instance.loader.isDone()) {
                new Thread(new MainRefreshTask(this)).start();
            }

            if (frameCounter > 49) {
                frameCounter = 0;
            }

            this.repaint();
        }

        HBMain.instance.canvas.layoutWidgets();
        this.repaint();
        MainCanvas mainCanvas = HBMain.instance.canvas;
        ResponseInfo response = HBMain.instance.canvas.mainPanel.getCurrentNode();
        // The main panel's current node is set back to itself before the main canvas repaints.
        mainCanvas.mainPanel.setCurrentNode(response);
        mainCanvas.repaint();
        this.repaint();
        HBMain.instance.canvas.showMainPanel();
        // Drops the image once the splash is no longer needed.
        backgroundImage = null;
    }
}
