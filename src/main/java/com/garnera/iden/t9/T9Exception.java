package com.garnera.iden.t9;

/**
 * Thrown when T9 can't take a key or a text, for example beyond its length limit.
 */
public class T9Exception extends Exception {

    public T9Exception(String message) {
        super(message);
    }
}
