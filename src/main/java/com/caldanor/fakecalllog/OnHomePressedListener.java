package com.caldanor.fakecalllog;

/**
 * Receives short and long presses of the Home key.
 */
public interface OnHomePressedListener {

	public void onHomeLongPressed();
	public void onHomePressed();

}
