package com.garnera.j2me.midlets.iExchange;

import com.garnera.iden.math.Float;

public class iExchange$SaveRateThread extends Thread {

	private final iExchange exchange;

	public iExchange$SaveRateThread(iExchange exch) {
		this.exchange = exch;
	}

	public void run() {
		// Normalises the rate to four decimals, e.g. "1" and "25" give "1.2500".
		Float.setPrecision(4);
		String newrate = (new Float(iExchange.getRateField(exchange).getText() + "."
				+ iExchange.getRateDecimalField(exchange).getText())).toString();
		// The table is written only when the rate changed; the mirrored cell gets the reciprocal,
		// e.g. 1.2500 stores 0.8000.
		if (!newrate.equals(CurrencyRate.currencyrate[iExchange.getFromList(this.exchange).getSelection()][iExchange.getToList(this.exchange).getSelection()])) {
			CurrencyRate.currencyrate[iExchange.getFromList(this.exchange).getSelection()][iExchange.getToList(this.exchange).getSelection()] = newrate;
			// When from equals to, this overwrites the same cell; calc has already forced 1.0000,
			// so the result stays 1.
			CurrencyRate.currencyrate[iExchange.getToList(this.exchange).getSelection()][iExchange.getFromList(this.exchange).getSelection()] = Float.divide(
					"1", newrate);
			iExchange.getCurrencyRate(this.exchange).setRate(iExchange.getFromList(this.exchange).getSelection());
			iExchange.getCurrencyRate(this.exchange).setRate(iExchange.getToList(this.exchange).getSelection());
		}
	}
}
