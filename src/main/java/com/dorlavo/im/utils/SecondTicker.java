/*
 * Lazily created singleton whose start method runs the given task at once and then every 1000 ms.
 * Each call creates its own Timer, which the caller must cancel.
 */
package com.dorlavo.im.utils;

import java.util.Timer;
import java.util.TimerTask;

public class SecondTicker {
	private int tickCount = 0;
	private static SecondTicker instance;

	public static SecondTicker getInstance(){
		if(instance == null){
			instance = new SecondTicker();
		}
		return instance;
	}
	
	private SecondTicker(){
	}
	
	public Timer start(TimerTask task){
		Timer timer = new Timer();
		timer.schedule(task, 0, 1000);
		return timer;
		
	}
	
}
