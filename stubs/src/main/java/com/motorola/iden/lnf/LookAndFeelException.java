// Stand-in for the iDEN handset's look-and-feel API (com.motorola.iden.lnf), which
// can't be had here: thrown for a look-and-feel state the handset does not have.
package com.motorola.iden.lnf;

public class LookAndFeelException extends Exception {
    public LookAndFeelException(String message) {
        super(message);
    }
}
