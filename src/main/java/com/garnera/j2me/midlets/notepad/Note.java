package com.garnera.j2me.midlets.notepad;

/**
 * A note: the title is its key in the store, the text is its body.
 */
public class Note
{

    private String title;

    private String text;

    /**
     * A note known by its title alone, as used to find or delete the stored one.
     */
    public Note(String title)
    {
        this.title = title;
    }

    public Note(String title, String text)
    {
        this.title = title;
        this.text = text;
    }

    public String getTitle()
    {
        return title;
    }

    public String getText()
    {
        return text;
    }
}
