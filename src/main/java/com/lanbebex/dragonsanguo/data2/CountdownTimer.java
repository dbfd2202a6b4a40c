/*
 * Counts down whole seconds of wall-clock time. start records the count and the current second,
 * and every query runs tick first, which subtracts the seconds elapsed since the last tick and
 * stops the timer at zero.
 */
package com.lanbebex.dragonsanguo.data2;

public final class CountdownTimer {
	
	private void tick() {
		if (run) {
			long currentSeconds = System.currentTimeMillis() / 1000L;
			if (currentSeconds != lastTime) {
				remainingTime -= currentSeconds - lastTime;
				lastTime = currentSeconds;
				if (remainingTime < 0) {
					remainingTime = 0;
					run = false;
				}
			}
		}
	}
	
	public void start(int time) {
		this.remainingTime = time;
		this.run = true;
		lastTime = System.currentTimeMillis() / 1000L;
	}
	
	public boolean isRunning() {
		this.tick();
		return run;
	}
	
	public void stop() {
		this.tick();
		this.run = false;
	}
	
	public int getRemainingSeconds() {
		this.tick();
		return remainingTime;
	}
	
	private long lastTime;
	private int remainingTime;
	private boolean run = false;
	
}
