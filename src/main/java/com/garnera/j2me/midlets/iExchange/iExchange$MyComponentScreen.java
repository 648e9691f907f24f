package com.garnera.j2me.midlets.iExchange;

import com.motorola.lwt.ComponentScreen;
import com.motorola.lwt.TextField;

import javax.microedition.lcdui.Canvas;

/**
 * <code>MyComponentScreen</code> is the component screen that normalizes the
 * number fields when the focus moves.
 */
class iExchange$MyComponentScreen extends ComponentScreen {

	private final iExchange exchange;

	public iExchange$MyComponentScreen(iExchange exchange) {
		this.exchange = exchange;
	}

	/**
	 * Reformats the focused text field before the focus moves up or down and
	 * clears the placeholder zeros of the newly focused one.
	 * 
	 * @param keyCode
	 *            key code generated
	 */
	protected void keyPressed(int keyCode) {
		// Runs while focus is still on the field being left.
		if ((keyCode == getKeyCode(Canvas.UP)) || (keyCode == getKeyCode(Canvas.DOWN))) {
			validateTextField();
		}

		super.keyPressed(keyCode);

		// After super has moved focus, this clears the placeholder in the field that gained it.
		if ((keyCode == getKeyCode(Canvas.UP)) || (keyCode == getKeyCode(Canvas.DOWN))) {
			validateFocusComponent();
		}
	}

	public void validateTextField() {
		// The exact class-name match skips TextField subclasses.
		if (getFocusOwner().getClass().getName().equals("com.motorola.lwt.TextField")) {
			TextField tf = (TextField) getFocusOwner();
			// tfrate also has a limit of 4, so the rate-decimal field is told apart by reference.
			if ((tf.getLengthLimit() == 2) || (tf == iExchange.getRateDecimalField(this.exchange))) {
				iExchange.formatDecimal(this.exchange, tf);
			}
			else {
				iExchange.formatInteger(this.exchange, tf);
			}
		}
	}

	public void validateFocusComponent() {
		if (getFocusOwner().getClass().getName().equals("com.motorola.lwt.TextField")) {
			TextField tf = (TextField) getFocusOwner();
			// The final "0" check applies to fields of any length.
			if ((tf.getLengthLimit() == 2) && (tf.getText().equals("00"))) {
				tf.setText("");
			}
			else if ((tf.getLengthLimit() == 4) && (tf.getText().equals("0000"))) {
				tf.setText("");
			}
			else if (tf.getText().equals("0")) {
				tf.setText("");
			}
		}
	}

}
