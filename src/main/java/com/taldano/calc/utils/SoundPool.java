/*
 * Wraps Android's SoundPool, which plays up to 5 streams on the music stream, and maps app keys to
 * the sound IDs that load returns; the constructor loads the keypad tip under CALC_BTN_TIP.
 */
package com.taldano.calc.utils;

import android.content.Context;
import android.media.AudioManager;

import com.taldano.tiku.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPool {
	private android.media.SoundPool soundPool;
	private Map<Integer, Integer> soundPoolMap;
	private Context context;
	
	public static final int CALC_BTN_TIP = 1;
	
	public SoundPool(Context c){
		this.context = c;
		init();
	}
	
	public void init(){
		soundPool = new android.media.SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		load(R.raw.sound_tip, CALC_BTN_TIP);
	}
	
	public void load(int rawId, int key){
		soundPoolMap.put(key, this.soundPool.load(context, rawId, 1));
	}
	
	/**
	 * A key that was never loaded gives null from the map, which fails when unboxed.
	 */
	public void play(int key){
		soundPool.play(soundPoolMap.get(key), 1f, 1f, 0, 0, 1f);
	}
}
