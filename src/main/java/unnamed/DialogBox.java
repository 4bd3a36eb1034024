/*
 * Shows one modal message at a time. It is either a centred box that closes itself after a fixed
 * number of updates, or a two-line box docked at the screen bottom whose text is typed into an
 * off-screen buffer one character per draw call and paged with a confirm key. show lays out the
 * box and parses the options, update handles the timer, keys, selection and closing, and draw
 * renders the portrait, slot overlays, text, option row and continue arrow. show raises the
 * owner's dialogDepth and modalCount, and the close path in update lowers them again, so both stay
 * raised only while the box is open. The chosen option index is handed back through
 * owner.lastSelection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DialogBox {

    private GameLoop owner;
    private boolean active = false;
    private int textX;
    private int textY;
    private int textWidth;
    private int textHeight;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private String text;
    private String options;
    /**
     * Option labels split out of the options string by show, in their written order.
     */
    private Vector items = new Vector();
    private int selectedIndex;
    private boolean autoClose;
    private int iconId;
    /**
     * True while the current page is still being revealed. Confirm and selection keys are read
     * only once it turns false, at a page break or at the end of the text.
     */
    private boolean typing;
    /**
     * Counts every update while active. draw uses tick % 4 to make the continue arrow bob.
     */
    private int tick;
    private int timer;
    private int lineCount;
    /**
     * False means draw must clear and reframe the buffer before typing onto it. It is reset by
     * show and again at every page turn.
     */
    private boolean layoutDone = false;
    /**
     * Index of the last character drawn, or of the undrawn character where a page broke, which the
     * next page starts from.
     */
    private int charIndex = 0;
    private int cursorX = 0;
    private int lineY = 0;
    private int textLength = 0;
    /**
     * Number of line wraps on the current page. A page ends when the second wrap is needed.
     */
    private int lineTotal = 0;
    private int textColor = 0;

    private static byte MAX_SLOTS = 3;
    private int[] slotIcons = new int[MAX_SLOTS];
    /**
     * Each slot animation cell is held for this many updates.
     */
    private int speedDivisor = 2;
    private int[] slotDelay = new int[MAX_SLOTS];
    private int[] slotFrame = new int[MAX_SLOTS];
    private boolean hasSlots = false;


    /**
     * The buffer height is two padded lines plus 14, the same as getHeight and the bottom box
     * height, so a two-line page fits with 7 pixel margins.
     */
    public DialogBox(GameLoop owner) {
        this.owner = owner;
        int textAreaHeight = GameConfig.paddedSize << 1;
        Draw.createBuffer(GameConfig.screenWidth, textAreaHeight + 14);
    }

    public final boolean isClosed() {
        if (!active) {
            return true;
        }
        return false;
    }

    /**
     * Ignored while a message is open, so the owner's counters are never raised twice. text must
     * not be null because its length is read.
     */
    public final void show(String title, int iconId, String text, String options, boolean autoClose) {
        if (active) {
            return;
        }
        this.iconId = iconId;
        ++owner.dialogDepth;
        ++owner.modalCount;
        StringBuffer buffer = new StringBuffer();

        // The title is wrapped in parentheses because draw's typing loop switches to colour 28903
        // at '(' and back to 0 at ')'. The title is therefore drawn in its own colour, and the
        // parentheses themselves are never drawn.
        if (title != null) {
            buffer.append('(').append(title).append('\uff1a').append(')');
        }

        if (text.length() > 0) {
            buffer.append(text);
        }

        this.text = buffer.toString();
        this.options = options;
        this.autoClose = autoClose;
        typing = true;
        active = true;
        timer = 0;
        textLength = this.text.length();
        lineTotal = 0;
        charIndex = 0;
        cursorX = 0;
        layoutDone = false;
        textColor = 0;
        lineY = 0;
        if (autoClose) {
            lineCount = Draw.lineCount(text, GameConfig.screenWidth - 8);
            if (lineCount > 1) {
                textWidth = GameConfig.screenWidth - 16;
                textHeight = lineCount * GameConfig.paddedSize;
            } else {
                textWidth = Draw.textWidth(text);
                textHeight = GameConfig.paddedSize;
            }
            boxWidth = textWidth + 16;
            boxHeight = textHeight + 14;
            boxX = (GameConfig.screenWidth - boxWidth) / 2;
            boxY = (GameConfig.screenHeight - boxHeight) / 2;
            textX = boxX + 8;
            textY = boxY + 7;
        } else {
            // The bottom box is always full width and two lines tall. textWidth leaves Draw.gap
            // plus 8 pixels free at the right.
            textHeight = GameConfig.paddedSize << 1;
            boxHeight = textHeight + 14;
            boxWidth = GameConfig.screenWidth;
            textWidth = boxWidth - Draw.gap - 8;
            boxX = 0;
            boxY = GameConfig.screenHeight - boxHeight;
            textX = boxX + 8;
            textY = boxY + 7;
        }

        if (options != null) {
            // In single-SMS mode the body becomes a key prompt chosen by swapKeys, and update then
            // confirms with key 0 instead of key 6.
            if (Prefs.singleSms) {
                if (GameConfig.swapKeys) {
                    this.text = Resources.getString(Resources.TEXT_KEYS_SWAPPED);
                } else {
                    this.text = Resources.getString(Resources.TEXT_KEYS_DEFAULT);
                }
                textLength = this.text.length();
            }

            // Splits on '|': "Yes|No" gives two items, "A||B" gives an empty middle item, and a
            // trailing '|' adds an empty last item. A string with no '|' gives one item.
            items.removeAllElements();
            int start = 0;

            for (int i = 0; i < options.length(); ++i) {
                if (options.charAt(i) == '|') {
                    items.addElement(options.substring(start, i));
                    start = i + 1;
                }
            }

            items.addElement(options.substring(start, options.length()));
            selectedIndex = 0;
        }
    }

    public final void update() {
        if (!active) {
            return;
        }
        boolean shouldClose = false;
        if (autoClose) {
            ++timer;
            // With fontHeight 12 the limit is (12 << 4) / 10 = 19, so the box closes on the 20th
            // update.
            if (timer > (GameConfig.fontHeight << 4) / 10) {
                shouldClose = true;
            }
        } else if (!typing) {
            int confirmKey = 6;
            if (options != null && Prefs.singleSms) {
                confirmKey = 0;
            }
            if (KeyInput.isPressed(confirmKey)) {
                typing = true;
                // If charIndex is already the last index, the whole text has been shown and the
                // box closes. Otherwise the next page starts at charIndex with the cursor and wrap
                // count reset.
                if (charIndex + 1 >= textLength) {
                    shouldClose = true;
                } else {
                    cursorX = 0;
                    lineY = 0;
                    lineTotal = 0;
                }
                layoutDone = false;
                // Clearing input keeps this one press from also being read by the later key checks
                // in this update.
                KeyInput.clear();
            }
            if (options != null) {
                // Keys 4 and 5 move the selection one item at a time. It is clamped at the first
                // and last item and does not wrap.
                if (KeyInput.isPressed(4)) {
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    KeyInput.clear();
                }
                if (KeyInput.isPressed(5)) {
                    ++selectedIndex;
                    if (selectedIndex >= items.size()) {
                        selectedIndex = items.size() - 1;
                    }
                    KeyInput.clear();
                }
            }
        }
        if (shouldClose) {
            // lastSelection is written only for boxes that had options, so a plain message leaves
            // the previous value in place.
            if (options != null) {
                owner.lastSelection = selectedIndex;
            }
            active = false;

            // Slot icons are cleared so the next message shows no overlays unless setSlot is
            // called again.
            if (hasSlots) {
                for (int slot = 0; slot < MAX_SLOTS; ++slot) {
                    slotIcons[slot] = 0;
                }
            }
            --owner.dialogDepth;
            --owner.modalCount;
        }
        ++tick;
        // Each active slot counts down its delay and then advances its frame. draw wraps the frame
        // and sets the next delay.
        if (hasSlots) {
            for (int slot = 0; slot < MAX_SLOTS; ++slot) {
                if (slotIcons[slot] != 0) {
                    if (slotDelay[slot] > 0) {
                        --slotDelay[slot];
                    } else {
                        ++slotFrame[slot];
                    }
                }
            }
        }
    }

    public final void draw(Graphics g) {
        if (!active) {
            return;
        }
        int x;
        int y;
        Graphics buffer = Draw.buffer;
        // The buffer is cleared once per page: filled, filled again with colour 0 inset by 3
        // pixels, then framed.
        if (!layoutDone) {
            Draw.fillRect(buffer, 0, 0, Draw.frameWidth, Draw.frameHeight);
            Draw.fillRect(buffer, 3, 3, Draw.frameWidth - 6, Draw.frameHeight - 6, 0);
            Draw.drawFrame(buffer, 0, 0, Draw.frameWidth, Draw.frameHeight, 0);
            layoutDone = true;
        }
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The portrait comes from sheet 3000 + iconId. Ids above 10 are drawn against the right
        // edge and the rest against the left, with the portrait's bottom resting on the box top.
        if (iconId > 0) {
            TileSheet portrait = Resources.sheet(3000 + iconId);
            int portraitX = (iconId > 10 ? GameConfig.screenWidth - portrait.getCellWidth() : 0);
            int portraitY = boxY - portrait.getCellHeight();
            portrait.drawImage(g, portraitX, portraitY);
            if (hasSlots) {
                for (int i = 0; i < MAX_SLOTS; ++i) {
                    int icon;
                    TileSheet slotSheet;
                    if ((icon = slotIcons[i]) != 0 && (slotSheet = Slots.get(icon)) != null) {
                        x = Slots.offsetX(icon);
                        y = Slots.offsetY(icon);
                        int frameCount = Slots.frameCount(icon);
                        int firstCell = Slots.firstCell(icon);
                        // Example with frameCount 4 and speedDivisor 2: slotFrame 0 to 7 shows
                        // cells firstCell to firstCell + 3, each for two updates. At 8 it resets
                        // and waits 2 * fontHeight plus a random(3) extra updates.
                        if (slotFrame[i] / speedDivisor >= frameCount) {
                            slotFrame[i] = 0;
                            slotDelay[i] = 2 * GameConfig.fontHeight + TileMap.random(3);
                        }
                        slotSheet.drawCell(g, firstCell + slotFrame[i] / speedDivisor, portraitX + x, portraitY + y);
                    }
                }
            }
        }
        g.setColor(0);
        // An auto-close box draws its whole text at once with the frame on top, and never types or
        // pages.
        if (autoClose) {
            Draw.drawBuffer(g, boxX, boxY, boxX, boxY, boxWidth, boxHeight);
            Draw.drawText(text, textWidth + 8, 0, lineCount, g, textX, textY, true);
            Draw.drawFrame(g, boxX, boxY, boxWidth, boxHeight, 0);
            return;
        }
        if (typing) {
            // Marker characters take no time: the loop keeps going through them until one visible
            // character is drawn or a page break occurs. '|' pushes the cursor past textWidth so
            // the next visible character wraps.
            label: for (int i = charIndex; i < textLength; ++i) {
                char ch;
                switch (ch = text.charAt(i)) {
                    case '(':
                        textColor = 28903;
                        break;
                    case ')':
                        textColor = 0;
                        break;
                    case '|':
                        cursorX += textWidth;
                        break;
                    case '\"':
                        break;
                    default:
                        // wrap to the next line; stop after two lines
                        if (cursorX + GameConfig.borderSize > textWidth) {
                            if (++lineTotal >= 2) {
                                // charIndex is left on this undrawn character so the next page
                                // begins with it.
                                charIndex = i;
                                typing = false;
                                break label;
                            }
                            cursorX = 0;
                            lineY += GameConfig.paddedSize;
                        }
                        buffer.setColor(textColor);

                        // An image glyph is tried first, and the font character is drawn only if
                        // no image was drawn.
                        if (!Draw.drawCharImage(ch, buffer, cursorX + 8, lineY + 7, true)) {
                            Draw.drawChar(buffer, ch, cursorX + 8, lineY + 7, true);
                        }
                        cursorX += Draw.charWidth(ch, true);
                        charIndex = i;
                        // Leaving the loop here reveals exactly one visible character per draw
                        // call.
                        break label;
                }
            }
        }
        // Moves past the character just drawn. At the last index typing ends with charIndex still
        // on it, which update's charIndex + 1 >= textLength test treats as the end of the text.
        if (typing) {
            if (charIndex < textLength - 1) {
                ++charIndex;
            } else {
                typing = false;
            }
        }
        Draw.drawBuffer(g, boxX, boxY, boxX, boxY, boxWidth, boxHeight);
        if (!typing && options != null) {
            // Options sit one line below the current text line, side by side, each advancing x by
            // its width plus 4 pixels.
            y = textY + lineY + GameConfig.paddedSize;
            x = textX;
            for (int i = 0; i < items.size(); ++i) {
                String item = (String) items.elementAt(i);
                int itemWidth = Draw.textWidth(item);
                if (i == selectedIndex) {
                    g.setColor(8196220);
                    // The colour read here is restored after the two highlight rectangles are
                    // drawn.
                    int previousColor = g.getColor();
                    g.setColor(15848201);
                    g.drawRect(x + 2 - 3, y - 1, itemWidth + 6, GameConfig.paddedSize);
                    g.setColor(9080070);
                    g.drawRect(x + 2 - 2, y, itemWidth + 4, GameConfig.paddedSize);
                    g.setColor(previousColor);
                }
                Draw.drawLabel(g, item, x + 2, y, GameConfig.outlinedText);
                g.setColor(0);
                x += itemWidth + 4;
            }
        }
        // The arrow appears only on a bottom box with no options whose page is fully shown. tick %
        // 4 moves it 0 to 3 pixels down.
        if (!autoClose && !typing && options == null) {
            TileSheet arrow = Resources.sheet(6030);
            arrow.drawImage(g, GameConfig.screenWidth - 20, GameConfig.screenHeight - arrow.getCellHeight() - 5 + tick % 4);
        }
    }

    /**
     * Equals the bottom box height and the buffer height set in the constructor.
     */
    public static int getHeight() {
        return (GameConfig.paddedSize << 1) + 14;
    }

    /**
     * sub must be 0 to MAX_SLOTS - 1. A non-zero icon switches slot handling on, and nothing in
     * this class switches it off. Resetting the delay and frame makes the new icon animate from
     * its first cell at once. Slots are drawn only when a portrait is shown, because they are
     * placed relative to it.
     */
    public final void setSlot(int sub, int iconId) {
        slotIcons[sub] = iconId;
        if (iconId != 0) {
            hasSlots = true;
        }
        slotDelay[sub] = 0;
        slotFrame[sub] = 0;
    }
}
