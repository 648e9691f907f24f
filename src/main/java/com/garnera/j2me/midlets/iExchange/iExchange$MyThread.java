package com.garnera.j2me.midlets.iExchange;

// Builds the main screen in the background and then shows it.
public class iExchange$MyThread extends Thread {

	/**
	 * Both fields refer to the same instance, since the constructor is passed this twice.
	 */
	iExchange	iExchangeThread;
	private final iExchange exchange;

	public iExchange$MyThread(iExchange exchange, iExchange iExchangeThread) {
		this.exchange = exchange;
		this.iExchangeThread = iExchangeThread;
	}

	/**
	 * The screen must be built before the look is applied and mainScreen is shown.
	 */
	public void run() {
		iExchange.buildMainScreen(iExchangeThread);
		iExchange.applyComponentScreenLookAndFeel(exchange);
		iExchange.getDisplay(iExchangeThread).setCurrent(iExchangeThread.mainScreen);
	}

}
