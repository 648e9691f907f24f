package com.garnera.iden.t9;

/**
 * Text entry from the phone keys. In the letter mode, keys 2 to 9 cycle through their letters and
 * key 1 through punctuation: a key pressed again within a second replaces the letter it just typed
 * with its next one, and any other key, or a pause, keeps it. The '*' key deletes the letter
 * before the cursor, which stays at the end of the text. Other keys are ignored.
 */
public class T9 {

    /** Letters, one key after another */
    public static final int MODE_ALPHA = 2;

    /** How long a key may wait to cycle its last letter, in ms */
    static final long CYCLE_TIME = 1000;

    private static final String[] LETTERS = { ".,?!'\":/-", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };

    private StringBuffer text;
    private int maxLength;
    private int mode = MODE_ALPHA;
    private T9Listener listener;
    private int lastKey;
    private int letterIndex;
    private long lastTime;

    /**
     * @param maxLength the most characters the text may hold
     * @param initial the text to start with
     */
    public T9(int maxLength, String initial) throws T9Exception {
        if (initial.length() > maxLength) {
            throw new T9Exception("Text longer than " + maxLength);
        }
        this.maxLength = maxLength;
        text = new StringBuffer(initial);
    }

    public void setMode(int mode) throws T9Exception {
        this.mode = mode;
    }

    public void setT9Listener(T9Listener listener) {
        this.listener = listener;
    }

    public void handleKeyEvent(int keyCode) throws T9Exception {
        long now = System.currentTimeMillis();
        if (keyCode == '*') {
            lastKey = 0;
            if (text.length() > 0) {
                text.setLength(text.length() - 1);
                changed();
            }
        } else if (keyCode >= '1' && keyCode <= '9') {
            String letters = LETTERS[keyCode - '1'];
            if (keyCode == lastKey && now - lastTime < CYCLE_TIME) {
                letterIndex = (letterIndex + 1) % letters.length();
                text.setCharAt(text.length() - 1, letters.charAt(letterIndex));
            } else {
                if (text.length() >= maxLength) {
                    lastKey = 0;
                    throw new T9Exception("Text is full at " + maxLength);
                }
                letterIndex = 0;
                text.append(letters.charAt(0));
            }
            lastKey = keyCode;
            lastTime = now;
            changed();
        }
    }

    private void changed() {
        if (listener != null) {
            listener.processT9StateChange(text.length());
        }
    }

    public String getString() {
        return text.toString();
    }

    /**
     * Returns the insertion point, in characters from the start.
     */
    public int getCursorPosition() {
        return text.length();
    }
}
