// Stand-in for iConomy's event: an economy account's balance has changed.
package com.iCo6.system.events;

import org.bukkit.event.Event;

public class HoldingsUpdate extends Event {

	private final String account;
	private final double balance;

	public HoldingsUpdate(String account, double balance) {
		this.account = account;
		this.balance = balance;
	}

	public String getAccountName() {
		return account;
	}

	public double getBalance() {
		return balance;
	}
}
