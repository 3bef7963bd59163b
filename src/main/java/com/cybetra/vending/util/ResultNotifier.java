/*
 * Delivers a stored inventory result and inventory to the owning runnable's listener when the
 * Handler runs it.
 */
package com.cybetra.vending.util;

class ResultNotifier implements Runnable {
	final InventoryQueryRunnable owner;

	final IabResult result;

	final Inventory inventory;

	ResultNotifier(InventoryQueryRunnable owner, IabResult result, Inventory inventory) {
		this.owner = owner;
		this.result = result;
		this.inventory = inventory;
	}

	public void run() {
		owner.listener.onQueryInventoryFinished(this.result, this.inventory);
	}
}
